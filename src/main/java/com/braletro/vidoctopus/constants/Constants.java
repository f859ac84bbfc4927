/*
 * Collects the app's shared constants: server URL prefixes, string keys, size and duration limits,
 * result codes, and the PremiumType tiers for Google Play in-app products. PremiumType ties each
 * tier to a storage figure, a default price, a product key and a display title. Its getPrice reads
 * a price saved through PreferenceHelper under the tier's key, so a stored price replaces the
 * hard-coded default. Two static lookups turn a product key or a stored int back into a tier,
 * falling back to free. getName turns a service id from the ACTION_ group into a display name.
 */
package com.braletro.vidoctopus.constants;

import com.braletro.vidoctopus.helpers.PreferenceHelper;

public class Constants {

	// Google Play in-app product IDs
	public static String[] inappProductIds = { "basic", "bronze", "silver",
			"gold", "platinum", "pro_vidoctopus_3", "pro_vidoctopus_1",
			"pro_vidoctopus_2" };

	/**
	 * Each tier stores its int code, a storage figure, a default price, the key used both for
	 * billing and as the preference key for its price, and a title. The int codes run 0 to 6 in
	 * declaration order and must match the cases in getPurchasesTypeFromIntValue.
	 */
	public enum PremiumType {
		/**
		 * These entries name KEY_* constants declared further down the outer class; this works
		 * because they are compile-time constant Strings, inlined with no dependence on
		 * initialisation order. free uses Google Play billing's static test product id as both its
		 * key and its title.
		 */
		free(0, 2, "$0.99", "android.test.purchased",
				"android.test.purchased"), basic(1, 5, "$0.99", KEY_BASIC,
				KEY_BASIC_TITLE), bronze(2, 10, "$1.49", KEY_BRONZE,
				KEY_BRONZE_TITLE), silver(3, 20, "$1.99", KEY_SILVER,
				KEY_SILVER_TITLE), gold(4, 40, "$2.49", KEY_GOLD,
				KEY_GOLD_TITLE), platinum(5, 50, "$2.99", KEY_PLATINUM,
				KEY_PLATINUM_TITLE), subscription(6, -1, "$1.99",
				KEY_SUBSCRIPTION, KEY_SUBSCRIPTION_TITLE);

		private int value;
		/**
		 * Matches the quota in GB for the fixed tiers (free 2, up to platinum 50). subscription
		 * alone holds -1, so code doing arithmetic on this value must handle it separately. free's
		 * 2 mirrors FREE_QUOTA_LIMIT, which is kept apart and must be changed with it.
		 */
		private int gbSpace;
		private String premiunKey;
		private String price;
		private String title;

		PremiumType(int value, int gbSpace, String price,
				String premiunKey, String title) {
			this.value = value;
			this.gbSpace = gbSpace;
			this.premiunKey = premiunKey;
			this.price = price;
			this.title = title;
		}

		public int getIntValue() {
			return value;
		}

		public int getGbSpace() {
			return gbSpace;
		}

		public String getPremiunKey() {
			return premiunKey;
		}

		/**
		 * Looks up premiunKey in the shared preferences and returns the stored string, or the
		 * default price when no entry exists. For example, with nothing saved under "gold" it
		 * returns "$2.49". Once a price is saved under that key, the saved text wins. For free,
		 * the lookup uses the billing test id as its key.
		 */
		public String getPrice() {

			String savedPrice = PreferenceHelper.getInstance().getString(
					premiunKey, price);

			return savedPrice;
		}

		public String getTitle() {

			return title;
		}

		/**
		 * Compares case-insensitively against the six paid keys in turn, so "GOLD" gives gold. Any
		 * other string, including KEY_FREE, the two KEY_SUBSCRIPTION_PREV ids and the empty
		 * string, leaves the default free. A null argument throws NullPointerException, because
		 * equalsIgnoreCase is called on it.
		 */
		public static PremiumType getPurchasesTypeFromPrimiumKey(
				String premiumKey) {

			PremiumType type = free;

			if (premiumKey.equalsIgnoreCase(KEY_BASIC))
				type = basic;
			else if (premiumKey.equalsIgnoreCase(KEY_BRONZE))
				type = bronze;
			else if (premiumKey.equalsIgnoreCase(KEY_SILVER))
				type = silver;
			else if (premiumKey.equalsIgnoreCase(KEY_GOLD))
				type = gold;
			else if (premiumKey.equalsIgnoreCase(KEY_PLATINUM))
				type = platinum;
			else if (premiumKey.equalsIgnoreCase(KEY_SUBSCRIPTION))
				type = subscription;

			return type;
		}

		/**
		 * Reverses getIntValue for codes 1 to 6, e.g. 4 gives gold. Code 0 and any unlisted int
		 * fall through the switch with no default case, leaving free.
		 */
		public static PremiumType getPurchasesTypeFromIntValue(int type) {

			PremiumType premiumType = free;

			switch (type) {
			case 1:
				premiumType = basic;
				break;
			case 2:
				premiumType = bronze;
				break;
			case 3:
				premiumType = silver;
				break;
			case 4:
				premiumType = gold;
				break;
			case 5:
				premiumType = platinum;
				break;
			case 6:
				premiumType = subscription;
				break;
			}
			return premiumType;
		}
	}

	// Live
	private static final String LIVE_SERVER = "service.uploadhub.example/pre/";
	private static final String LOCAL_SERVER = "testbed.uploadhub.example/pre/";
	/**
	 * LIVE_SERVER ends with a slash, so both prefixes end with one. The scheme is the only
	 * difference between them. LOCAL_SERVER feeds neither.
	 */
	public static final String SERVER_URL_HTTP = "http://" + LIVE_SERVER;
	public static final String SERVER_URL_HTTPS = "https://" + LIVE_SERVER;
	public static final String SERVER_FILE_UPLOAD_URL = "/jsite_upload/jsite_json.php";

	public static String GETAG = "";

	public static final String KEY_LOGIN_TYPE = "login_type";

	public static final String KEY_IS_FACEBOOK_LOGIN = "is_fb_login";
	public static final String KEY_IS_DAILYMOTION_LOGIN = "is_dm_login";
	public static final String KEY_IS_GOOGLE_DRIVE_LOGIN = "is_gd_login";
	public static final String KEY_IS_YOUTUBE_LOGIN = "is_yt_login";

	public static final String KEY_IS_COPYRIGHT_MESSAGE_CHECKED = "is_copyright_msg_checked";
	public static final String KEY_IS_SUMMARY_CHECKED = "is_summary_checked";
	public static final String KEY_IS_HISTORY_DETAIL_FIRST_TIME = "is_history_detail_first_time";
	public static final String KEY_IS_SAVE_SETTINGS_FIRST_TIME = "is_save_settings_first_time";
	
	public static final String KEY_IS_TUTORIAL_FROM_MENU = "key_is_tutorial_from_menu";

	public static final String KEY_USER_SESSION_ID = "user_session_id";

	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_USER_AUTH_TOKEN = "user_auth_token";

	public static final String KEY_CONTENT_TYPE = "content_type";
	public static final String KEY_COMPAIGNS_TYPE = "compaigns_type";

	public static final String KEY_SUCCESS = "success";

	public static final String KEY_LANGUAGE = "language";
	public static final String KEY_LANGUAGE_CODE_ENGLISH = "en";
	public static final String KEY_LANGUAGE_CODE_ARABIC = "ar";

	public static final String KEY_ENTITY = "entity";
	public static final String KEY_PLATFORM = "platform";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_DISTANCE = "distance";
	public static final String KEY_PUBLIC = "public";
	public static final String KEY_PRIVATE = "private";

	public static final String KEY_YOUTUBE_DATE = "youtube_data";
	public static final String KEY_DAILYMOTION_DATE = "dailymotion_data";
	public static final String KEY_INSTAGRAM_DATE = "instagram_data";
	public static final String KEY_GOOGLEPLUS_DATE = "googleplus_data";
	public static final String KEY_VIMEO_DATE = "vimeo_data";
	public static final String KEY_VINE_DATE = "vine_data";
	public static final String KEY_DROPBOX_DATE = "dropbox_data";
	public static final String KEY_GOOGLEDRIVE_DATA = "googledrive_data";

	public static final String KEY_YOUTUBE_CATEGORIES = "key_youtube_categories";
	public static final String KEY_DAILYMOTION_CATEGORIES = "key_dailymotion_categories";
	public static final String KEY_FACEBOOK_PAGES = "key_facebook_pages";
	public static final String KEY_FACEBOOK_GROUPS = "key_facebook_groups";

	public static final String KEY_FACEBOOK_SELECTED_PAGES = "key_facebook_selected_pages";
	public static final String KEY_FACEBOOK_SELECTED_GROUPS = "key_facebook_selected_groups";

	public static final String KEY_YOUTUBE_SELECTED_CATEGORY = "key_youtube_selected_category";
	public static final String KEY_DAILYMOTION_SELECTED_CATEGORY = "key_dailymotion_selected_category";

	public static final String KEY_FACEBOOK_WALL_SHARE = "key_facebook_wall_share";

	public static final String KEY_TUTORIAL_IMAGE_ID = "key_tutorial_image_id";
	public static final String KEY_TUTORIAL_MESSAGE = "key_tutorial_message";
	public static final String KEY_TUTORIAL_TITLE = "key_tutorial_title";
	public static final String KEY_TUTORIAL_SHOW_BUTTON = "key_tutorial_show_button";

	public static final String KEY_IS_TUTORIAL_SHOWN = "is_tutorial_shown";

	public static final String KEY_POSITION_TOP_LEFT = "top-left";
	public static final String KEY_POSITION_TOP_RIGHT = "top-right";
	public static final String KEY_POSITION_BOTTOM_LEFT = "bottom-left";
	public static final String KEY_POSITION_BOTTOM_RIGHT = "bottom-right";

	public static final String KEY_PURCHASE_CYCLE_COMPLETED = "purchase_cycle";

	public static final String KEY_DAILYMOTION_USERNAME = "dm_username";
	public static final String KEY_DAILYMOTION_PASSWORD = "dm_password";

	// in app product IDs

	public static final String KEY_FREE = "free";
	/**
	 * These values must stay equal to the corresponding entries in inappProductIds and to the keys
	 * PremiumType compares against. A renamed product otherwise resolves to free, and its price is
	 * looked up under a different preference key.
	 */
	public static final String KEY_BASIC = "basic";
	public static final String KEY_BRONZE = "bronze";
	public static final String KEY_SILVER = "silver";
	public static final String KEY_GOLD = "gold";
	public static final String KEY_PLATINUM = "platinum";

	/**
	 * Only KEY_SUBSCRIPTION maps to PremiumType.subscription. The two older ids are listed for
	 * billing queries but resolve to free in getPurchasesTypeFromPrimiumKey.
	 */
	public static final String KEY_SUBSCRIPTION_PREV_1 = "pro_vidoctopus_1";
	public static final String KEY_SUBSCRIPTION_PREV_2 = "pro_vidoctopus_2";
	public static final String KEY_SUBSCRIPTION = "pro_vidoctopus_3";

	public static final String KEY_BASIC_TITLE = "Basic";
	public static final String KEY_BRONZE_TITLE = "Bronze";
	public static final String KEY_SILVER_TITLE = "Silver";
	public static final String KEY_GOLD_TITLE = "Gold";
	public static final String KEY_PLATINUM_TITLE = "Platinum";

	public static final String KEY_SUBSCRIPTION_TITLE = "Premium";

	/**
	 * The l suffix makes the products long. 1024 × 1024 × 400 = 419,430,400 bytes, and 800 gives
	 * 838,860,800, double the unsubscribed limit. Both are non-final statics, so they can be
	 * changed at runtime.
	 */
	public static long MAX_FILE_SIZE_UNSUBSCRIBED = 1024l * 1024l * 400l;
	public static long MAX_FILE_SIZE_SUBSCRIBED = 1024l * 1024l * 800l;

	/**
	 * Display text only: it is not derived from free's gbSpace and must be edited together with
	 * it.
	 */
	public static String FREE_QUOTA_LIMIT = "2 GB";
	
	/**
	 * Written as 1000 × seconds, so the values are milliseconds: 45 min = 2,700,000 and 100 min =
	 * 6,000,000. YouTube's 11 h = 39,600,000 is computed in int before widening, yet stays below
	 * Integer.MAX_VALUE.
	 */
	public static long DURATION_FACEBOOK = 1000 * 60 * 45;
	public static long DURATION_DAILYMOTION = 1000 * 60 * 100;
	public static long DURATION_YOUTUBE = 1000 * 60 * 60 * 11;
	/**
	 * Dropbox, Vimeo and Google Drive hold -1 instead of a duration, so readers must test for it
	 * before comparing lengths.
	 */
	public static long DURATION_DROPBOX = -1;
	public static long DURATION_TWITTER = 1000 * 30;
	public static long DURATION_VIMEO = -1;
	public static long DURATION_GOOGLE_DRIVE = -1;
	public static long DURATION_FLICKER = 1000 * 16;
	/**
	 * 6800 ms, i.e. 6.8 seconds, given directly instead of as a product like the others. Twitter
	 * is 30,000 and Flickr 16,000.
	 */
	public static long DURATION_VINE = 6800l;

	public static final String SCREEN_HOME = "Home Screen";
	public static final String SCREEN_SELECTION = "Selection Screen";
	public static final String SCREEN_SUMMARY = "Summary Screen";
	public static final String SCREEN_TRIM = "Trim Screen";

	public static final String ACTION_UNKNOWN = "unknown";
	public static final String ACTION_LOGIN = "login";
	public static final String ACTION_SHARE = "share";
	public static final String ACTION_CURRENT_CAMPAIGN = "currentCamp";
	public static final String ACTION_PREVIOUS_CAMPAIGN = "prvCamp";
	public static final String ACTION_CAMERA = "Camera";
	public static final String ACTION_GALLERY = "Gallery";
	public static final String ACTION_ENTER_URL = "Enter URL";
	public static final String ACTION_QR_SCAN = "QR Scan";
	public static final String ACTION_GOOGLE_DRIVE = "google-drive";
	public static final String ACTION_GOOGLE_DOCS = "docs";
	public static final String ACTION_DROPBOX = "dropbox";
	public static final String ACTION_INSTAGRAM = "instagram";
	public static final String ACTION_FACEBOOK = "facebook";
	public static final String ACTION_TWITTER = "twitter";
	public static final String ACTION_GOOGLE_PLUS = "google-plus";
	public static final String ACTION_VINE = "vine";
	public static final String ACTION_YOUTUBE = "youtube";
	public static final String ACTION_VIMEO = "vimeo";
	public static final String ACTION_DAILYMOTION = "dailymotion";
	public static final String ACTION_FLICKR = "flickr";

	public static final String ACTION_LOCAL_DEVICE = "local";

	public static final String ACTION_CONTACT_US = "Contact Us";
	public static final String ACTION_RATE_VID_OCTOPUS = "Rate Vid Octopus";
	public static final String ACTION_SHOW_ADVANCE_SETTINGS = "Show Advance Settings";
	public static final String ACTION_UPLOAD_VIDEO = "Upload Video";
	public static final String ACTION_TRIM = "Trim";
	public static final String ACTION_ADD_WATERMARK = "Add Watermark";
	public static final String ACTION_ADD_LOGO = "Add Logo";
	public static final String ACTION_SCHEDULED_VIDEOS = "Scheduled Videos";
	public static final String ACTION_MY_UPLOADS = "My Uploads";
	public static final String ACTION_PROCEED = "Proceed";
	public static final String ACTION_MENU = "Menu";
	public static final String ACTION_DISTRIBUTE_VIDEO = "Distribute Video";
	public static final String ACTION_SELECT_VIDEO_QUALITY = "Select Video Quality";
	public static final String ACTION_SELECT_VIDEO_PRIVACY = "Select Video Privacy";
	public static final String ACTION_SELECT_VIDEO_SCHEDULE = "Select Video Schedule";

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Consecutive indices 0 to 7, one per service. Inserting a service means renumbering the ones
	 * after it.
	 */
	public static final int ADVANCE_POSITION_FACEBOOK = 0;
	public static final int ADVANCE_POSITION_DAILYMOTION = 1;
	public static final int ADVANCE_POSITION_YOUTUBE = 2;
	public static final int ADVANCE_POSITION_DROPBOX = 3;
	public static final int ADVANCE_POSITION_TWITTER = 4;
	public static final int ADVANCE_POSITION_VIMEO = 5;
	public static final int ADVANCE_POSITION_GOOGLE_DRIVE = 6;
	public static final int ADVANCE_POSITION_FLICKR = 7;

	/**
	 * Distinct codes from 4000 (SUCCESS) to 4011. They are not in numeric order: 4009 and 4010
	 * appear after 4011, and SUCCESS is declared among them.
	 */
	public static final int EMPTY_COMPULSARY_FIELDS = 4001;
	public static final int INVALID_USERNAME = 4002;
	public static final int INVALID_EMAIL = 4003;
	public static final int INVALID_PHONE_NUMBER = 4004;
	public static final int INVALID_PASSWORD = 4005;
	public static final int PASSWORD_MISMATCH = 4006;
	public static final int USERNAME_INVALID_CHARACTERS_LENGTH = 4007;
	public static final int PASSWORD_INVALID_CHARACTERS_LENGTH = 4008;
	public static final int ADDRESS_INVALID_CHARACTERS_LENGTH = 4011;
	public static final int SUCCESS = 4000;
	public static final int EMPTY_EMAIL_FIELD = 4009;
	public static final int EMPTY_PASSWORD_FIELD = 4010;

	/**
	 * The three request values 1, 2 and 1001 all differ.
	 */
	public static final int PICK_FROM_CAMERA = 1;
	public static final int PICK_FROM_FILE = 2;
	public static final int MAP_ACIVITY_REQUEST_CODE = 1001;

	public static final int MAX_FETCH_COUNT = 10;

	public static String vidOctopusFolderName = "Vid Octopus";

	/**
	 * Matches the service ids case-insensitively against the ACTION_ constants and returns a
	 * display name, e.g. "YOUTUBE" gives "Youtube". A null type throws NullPointerException.
	 */
	public static String getName(String type) {

		String name = "";

		// There is no branch for ACTION_TWITTER itself; Twitter is the else case. Any unmatched
		// id, including ACTION_FLICKR, ACTION_LOCAL_DEVICE or an empty string, therefore returns
		// "Twitter".
		if (type.equalsIgnoreCase(ACTION_DAILYMOTION))
			name = "Dailymotion";
		else if (type.equalsIgnoreCase(ACTION_YOUTUBE))
			name = "Youtube";
		else if (type.equalsIgnoreCase(ACTION_DROPBOX))
			name = "Dropbox";
		else if (type.equalsIgnoreCase(ACTION_FACEBOOK))
			name = "Facebook";
		else if (type.equalsIgnoreCase(ACTION_GOOGLE_PLUS))
			name = "Google Plus";
		else if (type.equalsIgnoreCase(ACTION_INSTAGRAM))
			name = "Instagram";
		else if (type.equalsIgnoreCase(ACTION_VINE))
			name = "Vine";
		else if (type.equalsIgnoreCase(ACTION_VIMEO))
			name = "Vimeo";
		else if (type.equalsIgnoreCase(ACTION_GOOGLE_DRIVE))
			name = "Google Drive";
		else
			name = "Twitter";

		return name;
	}
}
