/*
 * Shows a summary of the pending video distribution held by the VideoDistributionRequest
 * singleton: title, scheduled time converted for display, quality, thumbnail and the list of
 * target platforms. Its buttons hand control back to the SelectionFragment it was opened from:
 * Distribute pops this screen and asks that fragment to check and show the ad screen, and a
 * platform's settings icon pops this screen and asks it to open that platform's advanced settings
 * page. A "don't show" toggle stores its state in the "is_summary_checked" preference. The
 * SelectionFragment comes from the constructor or, when the system rebuilds this fragment, from
 * the fragment manager tag "SelectionFragment".
 */
package com.braletro.vidoctopus.fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.helpers.GoogleAnalyticsHelper;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.PlatformInfoRequest;
import com.braletro.vidoctopus.requests.VideoDistributionRequest;
import com.braletro.vidoctopus.ui.adapters.ArrayListAdapter;
import com.braletro.vidoctopus.ui.viewbinders.SummaryPlatformBinder;
import com.braletro.vidoctopus.ui.viewholder.FragmentSummary;
import com.braletro.vidoctopus.ui.views.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class SummaryFragment extends BaseFragment implements View.OnClickListener {

	private MainActivity mainActObj;
	private TitleBar titleBar;
	private ArrayListAdapter<PlatformInfoRequest> adapter;
	private FragmentSummary viewHolder;
	/**
	 * Parses the stored schedule string; dstDateFormat formats the shifted time for display.
	 */
	private final SimpleDateFormat srcDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final SimpleDateFormat dstDateFormat = new SimpleDateFormat("dd MMM, yyyy HH:mm");
	private SelectionFragment selectionFragment;
	
	public SummaryFragment(SelectionFragment selectionFragment) {
		this.selectionFragment = selectionFragment;
	}

	/**
	 * For the system, which builds the fragment again when the activity is recreated; onCreate
	 * then finds the SelectionFragment by its tag.
	 */
	public SummaryFragment() {
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActObj = getMainActivity();
		if (selectionFragment == null)
			selectionFragment = (SelectionFragment) getFragmentManager().findFragmentByTag("SelectionFragment");
		// The binder gets this fragment as its listener, so each row's settings icon (imgSettings)
		// arrives at onClick with the row's entity in its tag.
		adapter = new ArrayListAdapter<PlatformInfoRequest>(mainActObj, new SummaryPlatformBinder(mainActObj, this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_summary, null);
		ViewFactory.getInstance().scaleView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Binding happens once per instance: the first onViewCreated creates viewHolder, and later
		// calls skip this whole block.
		if(viewHolder==null){
			viewHolder = new FragmentSummary(view);
			
			VideoDistributionRequest distributionRequest = VideoDistributionRequest.getInstance();
			
			viewHolder.txtTitle.setText(distributionRequest.getTitle());
			
			// A null or empty schedule shows the "scheduled" label followed by the "not set" text.
			if(Strings.isNullOrEmpty(distributionRequest.getSchedule()))
				viewHolder.txtSchedule.setText(getString(R.string.scheduled) + ": " + getString(R.string.not_set));
			else{
				try {
					// The schedule string parses in the device zone, then the zone's raw offset
					// plus its DST saving when the date falls in daylight time is added.
					// For example, in a +5 h zone with no DST, 12:00:00 is shown as 17:00.
					Date date=srcDateFormat.parse(distributionRequest.getSchedule());
					long localTime=date.getTime()+(TimeZone.getDefault().getRawOffset()+ (TimeZone.getDefault().inDaylightTime(date) ? TimeZone.getDefault().getDSTSavings() : 0));
					String dateStr = dstDateFormat.format(new Date(localTime));
					viewHolder.txtSchedule.setText(getString(R.string.scheduled) + ": " + dateStr);
				} catch (ParseException e) {
					// If the schedule cannot be parsed, the schedule text is not set.
					e.printStackTrace();
				}
			}
			
			viewHolder.txtQuality.setText(getString(R.string.quality) + ": " +distributionRequest.getVideo_quality());
			viewHolder.txtChkDontShow.setOnClickListener(this);
			viewHolder.btnDistribute.setOnClickListener(this);
			viewHolder.lstPlatforms.setAdapter(adapter);
			// A null upload list is replaced by an empty one, so the list ends up empty instead of
			// failing.
			populateAdapter(distributionRequest.getUpload());
			 
			// The toggle's look is restored from the preference, which defaults to false.
			viewHolder.txtChkDontShow.setSelected(PreferenceHelper.getInstance().getBol("is_summary_checked", false));
			// For the "local" platform, a thumbnail starting with "http" is loaded through
			// ImageLoader and anything else is decoded as a file path on the calling thread; other
			// platforms always go through ImageLoader.
			if(distributionRequest.getPlatform().equalsIgnoreCase("local")){
				if(!Strings.isNullOrEmpty(distributionRequest.getVideo_thumb())){
					if(distributionRequest.getVideo_thumb().startsWith("http"))
					ImageLoader.getInstance().displayImage(distributionRequest.getVideo_thumb(), viewHolder.imgIcon);
					else
						viewHolder.imgIcon.setImageBitmap(BitmapFactory.decodeFile(distributionRequest.getVideo_thumb(), new BitmapFactory.Options()));
				}
			}
			else{
				if(!Strings.isNullOrEmpty(distributionRequest.getVideo_thumb()))
					ImageLoader.getInstance().displayImage(distributionRequest.getVideo_thumb(), viewHolder.imgIcon);
			}
		}

	}

	
	private void populateAdapter(ArrayList<PlatformInfoRequest> platformInfoRequests){
		if(platformInfoRequests==null)
			platformInfoRequests = new ArrayList<PlatformInfoRequest>();
		
		// Clearing first makes this a replace instead of an append.
		adapter.clearList();
		adapter.addAll(platformInfoRequests);
	}
	

	@Override
	public void setCurrentFrag() {
		
	}

	@Override
	public void setFragmentId() {
		
	}

	@Override
	public void setTitleBar(TitleBar titleBar) {
		titleBar.hideButtons();
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setTitleTxt(getString(R.string.summary));
		titleBar.showLogoButton(null, R.drawable.titlebar_logo);
		this.titleBar = titleBar;
	}

	@Override
	public void onPause() {
		super.onPause();
		titleBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtChkDontShow: {
			// The new state is taken from the stored preference, not from the view, and then
			// written to both, so the two cannot drift apart.
			boolean isSelected = PreferenceHelper.getInstance().getBol("is_summary_checked", false);
			PreferenceHelper.getInstance().setBol("is_summary_checked", !isSelected);
			viewHolder.txtChkDontShow.setSelected(!isSelected);
		}
		break;

		case R.id.btnDistribute:
			// FragmentManager.popBackStack only enqueues the pop, so the SelectionFragment call
			// below runs before this screen is actually removed.
			onBackPressed();
			selectionFragment.checkAndShowAdScreen();
			GoogleAnalyticsHelper.getInstance().logActionForButtonOnScreen("Summary Screen", "Distribute Video");
			break;
			
		case R.id.imgSettings: {
			// The platform entity is read from the tag the row binder put on the settings icon.
			PlatformInfoRequest platformInfoRequest = (PlatformInfoRequest) v.getTag(R.string.key_entity);
			onSettingsClicked(platformInfoRequest);
		}
			
		break;
		}
	}

	private void onSettingsClicked(PlatformInfoRequest platformInfoRequest) {
		// Platform names are matched without regard to case, so "YouTube" gives
		// ADVANCE_POSITION_YOUTUBE; a name matching none of them leaves -1, which is still passed
		// on.
		int fragId = -1;
		if(platformInfoRequest.getPlatform().equalsIgnoreCase("facebook"))
			fragId = Constants.ADVANCE_POSITION_FACEBOOK;
		else if(platformInfoRequest.getPlatform().equalsIgnoreCase("dailymotion"))
			fragId = Constants.ADVANCE_POSITION_DAILYMOTION;
		else if(platformInfoRequest.getPlatform().equalsIgnoreCase("youtube"))
			fragId = Constants.ADVANCE_POSITION_YOUTUBE;
		else if(platformInfoRequest.getPlatform().equalsIgnoreCase("dropbox"))
			fragId = Constants.ADVANCE_POSITION_DROPBOX;
		else if(platformInfoRequest.getPlatform().equalsIgnoreCase("twitter"))
			fragId = Constants.ADVANCE_POSITION_TWITTER;
		else if(platformInfoRequest.getPlatform().equalsIgnoreCase("vimeo"))
			fragId = Constants.ADVANCE_POSITION_VIMEO;
		else if(platformInfoRequest.getPlatform().equalsIgnoreCase("google-drive"))
			fragId = Constants.ADVANCE_POSITION_GOOGLE_DRIVE;
		else if(platformInfoRequest.getPlatform().equalsIgnoreCase("flickr"))
			fragId = Constants.ADVANCE_POSITION_FLICKR;
		
		// Pops this screen first, then asks the SelectionFragment to open the advanced settings
		// page for the chosen platform.
		onBackPressed();
		selectionFragment.openAdvanceSettings(fragId);
	}

	@Override
	public void onBackPressed() {
		getActivity().getSupportFragmentManager().popBackStack();
	}
}
