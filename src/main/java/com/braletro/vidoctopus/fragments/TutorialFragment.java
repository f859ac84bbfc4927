/*
 * Shows a five-page swipeable tutorial with a row of dot indicators, then leads either to the
 * login options or back to the previous screen. The view holder and pager adapter are built once,
 * on the first onViewCreated, and onCreateView hands back that same root view on later view
 * creations, so the pages and listeners survive. The argument "key_is_tutorial_from_menu" is read
 * during that first setup and decides what the close button and back do. Each page is a
 * TutorialItemFragment that the inner adapter builds from a bundle made for its position. Every
 * view creation records in preferences that the tutorial has been shown.
 */
package com.braletro.vidoctopus.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.viewholder.FragmentTutorial;
import com.braletro.vidoctopus.ui.views.TitleBar;

public class TutorialFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Activity taken in onCreate; used as the context for the dot views and for navigation on
     * close.
     */
    private MainActivity mainActObj;
    /**
     * View holder over the inflated layout; it is non-null after the first onViewCreated and from
     * then on supplies the view.
     */
    private FragmentTutorial fragmentTutorial;
    private PagerAdapter mPagerAdapter;
    /**
     * True when the tutorial was opened from the menu; it stays false when no arguments were set.
     */
    private boolean isFromMenu;
    private TitleBar titleBar;

    public TutorialFragment() {

    }

    /**
     * The flag goes into the arguments bundle, so it is still there when the system recreates the
     * fragment through the empty constructor.
     */
    public static TutorialFragment newInstance(boolean isFromMenu) {
        TutorialFragment fragment = new TutorialFragment();
        Bundle extras = new Bundle();
        extras.putBoolean("key_is_tutorial_from_menu", isFromMenu);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActObj = getMainActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view;
        // On a later view creation the earlier root view is returned instead of inflating again,
        // which keeps the pager and its position; inflating with a null parent does not attach the
        // view.
        if (fragmentTutorial == null) {
            view = inflater.inflate(R.layout.fragment_tutorial, null);
            ViewFactory.getInstance().scaleView(view);
        } else {
            view = fragmentTutorial.rootView;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter also marks first setup, so the holder, the listeners and the argument read
        // happen once per fragment instance.
        if (mPagerAdapter == null) {
            mPagerAdapter = new PagerAdapter(getChildFragmentManager());

            fragmentTutorial = new FragmentTutorial(view);
            fragmentTutorial.txtClose.setOnClickListener(this);
            // With five pages, a limit of four keeps every page alive whichever one is showing.
            fragmentTutorial.pager.setOffscreenPageLimit(4);
            fragmentTutorial.pager.setAdapter(mPagerAdapter);

            if (getArguments() != null) {
                isFromMenu = getArguments().getBoolean(
                        "key_is_tutorial_from_menu", false);
            }

            galleryCircularPager();
        }

        // Runs on every view creation, not only the first.
        PreferenceHelper.getInstance().setBol("is_tutorial_shown", true);

    }

    /**
     * Builds one dot per adapter page and keeps the dot of the selected page highlighted. Dot size
     * and left margin scale with ViewFactory's ratios: with both ratios at 2.0 each dot is 30 by
     * 30 with a 30 gap... no, a 20 gap before it. Clearing the layout first avoids duplicate dots
     * if this runs again.
     */
    private void galleryCircularPager() {
        final LinearLayout mDotsLayout = fragmentTutorial.lnrImageCount;
        mDotsLayout.removeAllViews();
        int mDotsCount = fragmentTutorial.pager.getAdapter().getCount();
        final TextView[] mDotsText = new TextView[mDotsCount];
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        llp.height = (int) (15 * ViewFactory.getInstance().getHeightRatio());
        llp.width = (int) (15 * ViewFactory.getInstance().getWidthRatio());
        llp.setMargins((int) (10 * ViewFactory.getInstance().getWidthRatio()),
                0, 0, 0);

        for (int i = 0; i < mDotsCount; i++) {
            mDotsText[i] = new TextView(mainActObj);
            mDotsText[i].setBackgroundResource(R.drawable.dot1);
            mDotsText[i].setLayoutParams(llp);
            mDotsText[i].setTextColor(Color.GRAY);
            mDotsLayout.addView(mDotsText[i]);
        }
        // Page 0 is showing before any selection event arrives, so its dot starts highlighted;
        // TITLES gives the adapter five pages, so index 0 exists.
        mDotsText[0].setBackgroundResource(R.drawable.dot2);

        fragmentTutorial.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mDotsText.length; i++) {
                    mDotsText[i].setBackgroundResource(R.drawable.dot1);
                }
                mDotsText[position].setBackgroundResource(R.drawable.dot2);
            }
        });

    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onResume() {
        super.onResume();
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void setCurrentFrag() {

    }

    @Override
    public void setFragmentId() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.txtClose:
            // On the first-run path the back stack is emptied, so back cannot return to the
            // tutorial, and then the login options screen is added; from the menu the fragment
            // just pops itself through onBackPressed.
            if (!isFromMenu) {
                mainActObj.emptyBackStack();
                mainActObj.addFragmentOnce(
                        LoginOptionsFragment.newInstance(),
                        "LoginOptionsFragment");
            } else {
                onBackPressed();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Supplies the tutorial pages; the page count and the page titles both come from TITLES, which
     * holds five entries.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = { "Page 1", "Page 2", "Page 3",
                "Page 4", "Page 5" };

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * Each position maps to its own title, message and image resources, and only the last
         * page, position 4, asks for the button to be shown. The bundle becomes the arguments of a
         * new item fragment.
         */
        @Override
        public Fragment getItem(int position) {
            Log.v("position", position + "");
            Bundle extras = new Bundle();
            if (position == 0) {
                extras.putString("key_tutorial_title",
                        getString(R.string.tutorial_screen_1_title));
                extras.putString("key_tutorial_message",
                        getString(R.string.tutorial_screen_1_msg));
                extras.putInt("key_tutorial_image_id", R.drawable.t_figure1);
                extras.putBoolean("key_tutorial_show_button", false);
            } else if (position == 1) {
                extras.putString("key_tutorial_title",
                        getString(R.string.tutorial_screen_2_title));
                extras.putString("key_tutorial_message",
                        getString(R.string.tutorial_screen_2_msg));
                extras.putInt("key_tutorial_image_id", R.drawable.t_figure2);
                extras.putBoolean("key_tutorial_show_button", false);
            } else if (position == 2) {
                extras.putString("key_tutorial_title",
                        getString(R.string.tutorial_screen_3_title));
                extras.putString("key_tutorial_message",
                        getString(R.string.tutorial_screen_3_msg));
                extras.putInt("key_tutorial_image_id", R.drawable.t_figure3);
                extras.putBoolean("key_tutorial_show_button", false);
            } else if (position == 3) {
                extras.putString("key_tutorial_title",
                        getString(R.string.tutorial_screen_4_title));
                extras.putString("key_tutorial_message",
                        getString(R.string.tutorial_screen_4_msg));
                extras.putInt("key_tutorial_image_id", R.drawable.t_figure4);
                extras.putBoolean("key_tutorial_show_button", false);
            } else if (position == 4) {
                extras.putString("key_tutorial_title",
                        getString(R.string.tutorial_screen_5_title));
                extras.putString("key_tutorial_message",
                        getString(R.string.tutorial_screen_5_msg));
                extras.putInt("key_tutorial_image_id", R.drawable.t_figure5);
                extras.putBoolean("key_tutorial_show_button", true);
            }
            return TutorialItemFragment
                    .newInstance(extras);
        }
    }

    @Override
    public void onBackPressed() {
        // Only the menu case pops the back stack; on the first-run path back does nothing here.
        if (isFromMenu) {
            mainActObj.getSupportFragmentManager().popBackStack();
        }

    }

}
