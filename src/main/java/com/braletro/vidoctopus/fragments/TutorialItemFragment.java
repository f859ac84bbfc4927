/*
 * Shows one tutorial page whose heading, body, image and optional button all come from the
 * arguments bundle built by the tutorial pager. When the button is shown, pressing it opens a help
 * link from the string resources in an app the user picks.
 */
package com.braletro.vidoctopus.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.viewholder.FragmentTutorialItem;
import com.braletro.vidoctopus.ui.views.TitleBar;

public class TutorialItemFragment extends BaseFragment implements
        View.OnClickListener {

    private MainActivity mainActObj;
    private FragmentTutorialItem fragmentTutorialItem;
    private TitleBar titleBar;

    public TutorialItemFragment() {

    }

    /**
     * The bundle is set as the fragment's arguments, so its values survive when the system
     * recreates the fragment.
     */
    public static TutorialItemFragment newInstance(Bundle extras) {
        TutorialItemFragment fragment = new TutorialItemFragment();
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
        // A fresh view is inflated each time, and onViewCreated fills it again from the arguments.
        view = inflater.inflate(R.layout.fragment_tutorial_item, null);
        ViewFactory.getInstance().scaleView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fragmentTutorialItem = new FragmentTutorialItem(view);
        // Missing keys fall back to an empty title and message, image id 0 and a hidden button.
        if (getArguments() != null) {
            String title = getArguments()
                    .getString("key_tutorial_title", "");
            String message = getArguments().getString(
                    "key_tutorial_message", "");
            int imageId = getArguments()
                    .getInt("key_tutorial_image_id", 0);
            boolean showButton = getArguments().getBoolean(
                    "key_tutorial_show_button", false);
            fragmentTutorialItem.txtHeading.setText(title);
            fragmentTutorialItem.txtBody.setText(message);
            fragmentTutorialItem.imgTutorial.setImageResource(imageId);
            // The listener is attached only while the button is visible and cleared otherwise, so
            // a hidden button never reacts to clicks.
            fragmentTutorialItem.btnHowItWorks
                    .setVisibility(showButton ? View.VISIBLE : View.GONE);
            fragmentTutorialItem.btnHowItWorks.setOnClickListener(showButton ? this
                    : null);
        }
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
        case R.id.btnHowItWorks:
            Intent browserIntent = new Intent("android.intent.action.VIEW");
            String url = getString(R.string.how_it_works_link);
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            browserIntent.setData(Uri.parse(url));
            // The chooser has no title and asks the user each time which app should open the page.
            Intent openInChooser = Intent.createChooser(browserIntent, null);
            mainActObj.startActivity(openInChooser);
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {

    }

}
