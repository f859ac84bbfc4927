/*
 * Hosts a seven-tab pager, one child fragment per platform, for editing per-platform settings of
 * one shared VideoInfoObtained. setVideoInfoObtained must be called before the view is created.
 * The pager adapter builds each child, points its click listener and parent at this fragment, and
 * records it in fragmentsArray. After a 500 ms delay, every recorded child is given the entity and
 * the cached platform requests. useForAll pushes the same data to all children but one, and the
 * back action notifies every child before popping this fragment. isSupportedPlatform checks a
 * local video's full or trimmed length against a per-platform maximum.
 */
package com.braletro.vidoctopus.fragments;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.entities.VideoInfo;
import com.braletro.vidoctopus.entities.VideoInfoObtained;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.PlatformInfoRequest;
import com.braletro.vidoctopus.ui.viewholder.FragmentAdvanceSettings;
import com.braletro.vidoctopus.ui.views.PagerSlidingTabStrip;
import com.braletro.vidoctopus.ui.views.TitleBar;

import java.util.ArrayList;

public class AdvanceSettingsFragment extends BaseFragment implements ViewPager.OnPageChangeListener, PagerSlidingTabStrip.OnTabClickListerner, View.OnClickListener {

    private MainActivity mainActObj;
    private VideoInfoObtained entity;
    private PagerAdapter mPagerAdapter;
    /**
     * Index of the tab to scroll to 500 ms after the first view creation. setMoveToTab must run
     * before onViewCreated for the value to take effect.
     */
    private int moveToTab = 0;
    public FragmentAdvanceSettings viewHolder;
    private TitleBar titleBar;
    /**
     * Stored as given and only forwarded to the children through setVideoInformation.
     */
    private ArrayList<PlatformInfoRequest> cachedPlatformRequest;
    /**
     * Filled only from PagerAdapter.getItem, so it holds the children the pager has created, in
     * creation order rather than tab order.
     */
    private ArrayList<BaseFragment> fragmentsArray = new ArrayList<BaseFragment>();

    public static  AdvanceSettingsFragment newInstance() {
        return new AdvanceSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActObj=getMainActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        // viewHolder outlives the view, so when this fragment's view is created again the
        // earlier root view is returned instead of being inflated anew.
        if (viewHolder == null) {
            view = inflater.inflate(R.layout.fragment_advance_settings, null);
            ViewFactory.getInstance().scaleView(view);
        } else
            view = viewHolder.rootView;

        return view;
    }

    /**
     * Stores both references without copying. onViewCreated, useForAll and isSupportedPlatform all
     * read these fields, so this must be called before the view exists.
     */
    public void setVideoInfoObtained(final VideoInfoObtained entity, final ArrayList<PlatformInfoRequest> cachedPlatformRequest) {
        this.entity = entity;
        this.cachedPlatformRequest = cachedPlatformRequest;
    }

    @Override
    public void setFragmentId() {

    }

    public void setMoveToTab(int moveToTab) {
        this.moveToTab = moveToTab;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (viewHolder == null) {
            // Java assertions are disabled unless enabled at runtime, so this line states the
            // precondition rather than enforcing it.
            assert entity != null;
            viewHolder = new FragmentAdvanceSettings(view);
            // viewHolder must be assigned before the adapter is set, because getItem reads
            // viewHolder.tabs.
            mPagerAdapter = new PagerAdapter(getChildFragmentManager());
            // A limit of 7 with seven pages keeps every tab's fragment alive, so the adapter
            // creates all children rather than destroying off-screen ones.
            viewHolder.pager.setOffscreenPageLimit(7);
            viewHolder.pager.setAdapter(mPagerAdapter);
            viewHolder.tabs.setViewPager(viewHolder.pager);
            viewHolder.tabs.setOnPageChangeListener(this);
            viewHolder.tabs.setTabBackground(R.drawable.selectedblk_pressed);
            viewHolder.tabs.setOnTabClickListener(this);
            viewHolder.txtDistribute.setOnClickListener(this);
            viewHolder.txtDistribute.setText(R.string.back);
            // Posted to the main looper after 500 ms, when the pager already has its adapter and
            // tabs. The second argument animates the scroll to moveToTab.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewHolder.pager.setCurrentItem(moveToTab, true);
                }
            }, 500);
        }
        // Runs on every view creation, including when the held viewHolder's root view is reused,
        // so the children receive the entity again each time. Only children already in
        // fragmentsArray when the delay ends receive it. The false flag here contrasts with the
        // true passed by useForAll.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                for(BaseFragment frag: fragmentsArray) {
                    frag.setVideoInformation(entity, cachedPlatformRequest, false);
                }
            }
        }, 500);
    }

    @Override
    public void setCurrentFrag() {

    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        titleBar.hideButtons();
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitleTxt(getString(R.string.app_name));
        titleBar.setSubTitleTxt(getString(R.string.caption));
        titleBar.showLogoButton(null, R.drawable.titlebar_logo);
        this.titleBar = titleBar;
    }

    @Override
    public void onBackPressed() {
        // Each child handles the back action first; only then is this fragment popped from the
        // activity's back stack.
        for(BaseFragment fragment: fragmentsArray) {
            fragment.onBackPressed();
        }
        mainActObj.getSupportFragmentManager().popBackStack();
    }

    /**
     * Pushes the shared entity to every recorded child except the one at position, passing true,
     * which the initial push does not. position is matched against the index in fragmentsArray,
     * which follows the order getItem was called.
     */
    public void useForAll(int position) {
        for(int i = 0; i < fragmentsArray.size(); i++) {
            if(i != position) {
                BaseFragment frag = fragmentsArray.get(i);
                frag.setVideoInformation(entity, cachedPlatformRequest, true);
            }
        }
    }

    public class PagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
        /**
         * The length of TITLES sets the page count, 7. resources is indexed by the same position,
         * so both arrays must keep the same length and order.
         */
        private final String[] TITLES = { "Page 1", "Page 2", "Page 3", "Page 4",
                "Page 5" , "Page 6" , "Page 7" };

        private final int[] resources = {
                R.drawable.fbunpress,R.drawable.dmunpress,R.drawable.utunpress,
                R.drawable.dbunpress, R.drawable.twunpress,R.drawable.vmunpress,
                R.drawable.gdunpress};
        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        public PagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public int getPageIconResId(int position) {
            return resources[position];
        }

        /**
         * FragmentPagerAdapter calls this only when its FragmentManager has no fragment for the
         * position, and each call builds a new child. Every branch wires the child to this
         * fragment as click listener and parent, gives it the tab strip and its position, and
         * records it. A position matching no constant leaves fragment null.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            Log.v("position", "" + position);
            if (position == Constants.ADVANCE_POSITION_FACEBOOK) {
                FacebookFragment facebookFrag = FacebookFragment.newInstance();
                fragment = facebookFrag;
                facebookFrag.setOnClickListener(AdvanceSettingsFragment.this);
                facebookFrag.setTabView(viewHolder.tabs, position);
                facebookFrag.setBaseFragment(AdvanceSettingsFragment.this);
                if(fragmentsArray.contains(fragment))
                    fragmentsArray.remove(fragment);
                fragmentsArray.add(fragment);
            } else if (position == Constants.ADVANCE_POSITION_DAILYMOTION) {
                DailymotionFragment dailymotionFrag = DailymotionFragment.newInstance();
                fragment = dailymotionFrag;
                dailymotionFrag.setOnClickListener(AdvanceSettingsFragment.this);
                dailymotionFrag.setTabView(viewHolder.tabs, position);
                dailymotionFrag.setBaseFragment(AdvanceSettingsFragment.this);
                if(fragmentsArray.contains(fragment))
                    fragmentsArray.remove(fragment);
                fragmentsArray.add(fragment);
            } else if (position == Constants.ADVANCE_POSITION_YOUTUBE) {
                YoutubeFragment youtubeFrag = YoutubeFragment.newInstance();
                fragment = youtubeFrag;
                youtubeFrag.setOnClickListener(AdvanceSettingsFragment.this);
                youtubeFrag.setTabView(viewHolder.tabs, position);
                youtubeFrag.setBaseFragment(AdvanceSettingsFragment.this);
                if(fragmentsArray.contains(fragment))
                    fragmentsArray.remove(fragment);
                fragmentsArray.add(fragment);
            } else if (position == Constants.ADVANCE_POSITION_DROPBOX) {
                DropBoxFragment dropboxFrag = DropBoxFragment.newInstance();
                fragment = dropboxFrag;
                dropboxFrag.setOnClickListener(AdvanceSettingsFragment.this);
                dropboxFrag.setTabView(viewHolder.tabs, position);
                dropboxFrag.setBaseFragment(AdvanceSettingsFragment.this);
                fragmentsArray.add(fragment);
            } else if (position == Constants.ADVANCE_POSITION_TWITTER) {
                TwitterFragment twitterFrag = TwitterFragment.newInstance();
                fragment = twitterFrag;
                twitterFrag.setOnClickListener(AdvanceSettingsFragment.this);
                twitterFrag.setTabView(viewHolder.tabs, position);
                twitterFrag.setBaseFragment(AdvanceSettingsFragment.this);
                fragmentsArray.add(fragment);
            } else if (position == Constants.ADVANCE_POSITION_VIMEO) {
                VimeoFragment vimeoFrag = VimeoFragment.newInstance();
                fragment = vimeoFrag;
                vimeoFrag.setOnClickListener(AdvanceSettingsFragment.this);
                vimeoFrag.setTabView(viewHolder.tabs, position);
                vimeoFrag.setBaseFragment(AdvanceSettingsFragment.this);
                fragmentsArray.add(fragment);
            } else if (position == Constants.ADVANCE_POSITION_GOOGLE_DRIVE) {
                GoogleDriveFragment googledriveFrag = GoogleDriveFragment.newInstance();
                fragment = googledriveFrag;
                googledriveFrag.setOnClickListener(AdvanceSettingsFragment.this);
                googledriveFrag.setTabView(viewHolder.tabs, position);
                googledriveFrag.setBaseFragment(AdvanceSettingsFragment.this);
                fragmentsArray.add(fragment);
            }
            return fragment;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onTabClicked(int position, View tab) {

    }

    @Override
    public void onTabLongClicked(int position, View tab) {

    }


//validations

    public boolean isSupportedPlatform(String platform) {
        if(entity.isLocalUpload()) {
            long dur = 0;
            if (entity.getToProgress() == 0) {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(entity.getInfo().get(0).getVideo_url());
                    // The duration metadata is a string. If it is null or not numeric, parseLong
                    // throws, the exception is caught and dur stays 0, so the check below returns
                    // false.
                    dur = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally{
                    // release runs in finally, so the retriever is freed whether or not reading
                    // the metadata succeeded.
                    try{
                        mediaMetadataRetriever.release();
                    } catch(Exception e){e.printStackTrace();}
                }
            } else
                dur = entity.getToProgress() - entity.getFromProgress();
            // For a platform with no known limit, getPlatformMaxDuration returns dur + 1, so only
            // the 3000 floor applies. For example, dur 60000 passes because it is below 60001,
            // while 2500 fails.
            if (dur > 3000l && dur < getPlatformMaxDuration(platform, dur + 1l))
                return true;
        } else {
            return true;
        }
        return false;
    }

    /**
     * Maps exact, case-sensitive platform keys to limits from Constants, using -1 as "no match".
     * Unmatched keys return defaultValue, and a null platform throws NullPointerException at the
     * first equals call.
     */
    protected long getPlatformMaxDuration(String platform, long defaultValue) {
        long duration = -1;
        if(platform.equals("facebook"))
            duration = Constants.DURATION_FACEBOOK;
        else if(platform.equals("dailymotion"))
            duration = Constants.DURATION_DAILYMOTION;
        else if(platform.equals("youtube"))
            duration = Constants.DURATION_YOUTUBE;
        else if(platform.equals("dropbox"))
            duration = Constants.DURATION_DROPBOX;
        else if(platform.equals("twitter"))
            duration = Constants.DURATION_TWITTER;
        else if(platform.equals("vimeo"))
            duration = Constants.DURATION_VIMEO;
        else if(platform.equals("google-drive"))
            duration = Constants.DURATION_GOOGLE_DRIVE;
        else if(platform.equals("flickr"))
            duration = Constants.DURATION_FLICKER;
        return duration!=-1?duration:defaultValue;
    }

    @Override
    public void onClick(View v) {
        // Each child is given this fragment as its click listener, so a txtDistribute click from
        // any of them also lands here; other ids are ignored. The button is relabeled "back" in
        // onViewCreated, so clicking it runs the back action.
        switch(v.getId()) {
            case R.id.txtDistribute:
                onBackPressed();
                break;
        }
    }
}
