/*
 * Shows an about screen. It inflates and scales the layout, writes the installed package's version
 * name into a label, and makes four labels open the website, an email composer, the privacy policy
 * and the terms through system choosers. onCreate stores the MainActivity reference that
 * onViewCreated and onClick later use, so both rely on Android calling onCreate first. The back
 * action pops the activity's fragment back stack.
 */
package com.braletro.vidoctopus.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.ui.viewholder.FragmentAbout;
import com.braletro.vidoctopus.ui.views.TitleBar;

public class AboutFragment extends BaseFragment implements View.OnClickListener{
	private MainActivity mainActObj;
	private FragmentAbout fragmentAbout;
	private TitleBar titleBar;

	public static AboutFragment newInstance() {
		return new AboutFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActObj=getMainActivity();
		mainActObj.initiatePushNotification();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout parameters are not applied.
		// scaleView then resizes the tree before it is returned.
		View view = inflater.inflate(R.layout.fragment_about, null);
		ViewFactory.getInstance().scaleView(view);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		fragmentAbout = new FragmentAbout(view);
		PackageManager manager = mainActObj.getPackageManager();
		PackageInfo info;
		try {
			// Flags of 0 request only basic package data, which is enough for versionName. If the
			// lookup throws, the exception is only printed and the label keeps its layout text.
			info = manager.getPackageInfo(mainActObj.getPackageName(), 0);
			String version = info.versionName;
			this.fragmentAbout.txtVersion.setText("Google Play Version: "+version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		fragmentAbout.txtWebsite.setOnClickListener(this);
		fragmentAbout.txtContactInfo.setOnClickListener(this);
		fragmentAbout.txtPrivacyPolicy.setOnClickListener(this);
		fragmentAbout.txtTermsOfServices.setOnClickListener(this);
	}

	@Override
	public void setCurrentFrag() {

	}

	@Override
	public void setFragmentId() {

	}

	@Override
	public void setTitleBar(TitleBar titleBar) {
		// Hides all title bar buttons and clears the title. A transparent right button with no
		// listener keeps the bar's layout without a visible action.
		titleBar.hideButtons();
		titleBar.setTitleTxt("");
		titleBar.showRightButton(null, R.drawable.transparent);
		this.titleBar = titleBar;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		Intent intent,i;
		Intent chooser=null;
		String url;
		switch(v.getId()){
		case R.id.txtWebsite:
			 i = new Intent(Intent.ACTION_VIEW);
			 url = getString(R.string.website);
		    if (!url.startsWith("http"))
		         url = "http://" + url;
		     i.setData(Uri.parse(url));
		     // The chooser, with a null title, lets the user pick the browser instead of a default
		     // app being launched silently.
		     chooser = Intent.createChooser(i, null);
		      mainActObj.startActivity(chooser);
			break;
			
		case R.id.txtContactInfo:
			 intent = new Intent(Intent.ACTION_SEND);
		    // The message/rfc822 type limits the chooser to apps that handle email messages.
		    // EXTRA_EMAIL takes an array of recipient addresses, here a single string resource.
		    intent.setType("message/rfc822");
		    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_id)});
		    Intent mailer = Intent.createChooser(intent, null);
		    mainActObj.startActivity(mailer);
			break;
			
		case R.id.txtPrivacyPolicy:
			 i = new Intent(Intent.ACTION_VIEW);
			url = getString(R.string.privacy_policy_link);
		    if (!url.startsWith("http"))
		         url = "http://" + url;
		     i.setData(Uri.parse(url));
		     chooser = Intent.createChooser(i, null);
		      mainActObj.startActivity(chooser);
			break;
			
		case R.id.txtTermsOfServices:
			 i = new Intent(Intent.ACTION_VIEW);
			url = getString(R.string.terms_of_services_link);
		    if (!url.startsWith("http"))
		         url = "http://" + url;
		     i.setData(Uri.parse(url));
		     chooser = Intent.createChooser(i, null);
		      mainActObj.startActivity(chooser);
			break;
		
		}
	}

	@Override
	public void onBackPressed() {
		// Goes through the hosting activity's support fragment manager, so the previous entry on
		// the back stack is shown again.
		this.getActivity().getSupportFragmentManager().popBackStack();
		
	} 

}
