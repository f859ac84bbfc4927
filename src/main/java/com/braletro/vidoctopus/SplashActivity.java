/*
 * Shows the splash layout for at least three seconds, then opens MainActivity and closes itself.
 * onCreate initializes the view-scaling and database singletons, scales the root layout, records
 * the start time and starts a background thread. That thread sleeps for whatever part of the three
 * seconds is left, then sends a message to the main-thread handler, which opens the next screen.
 */
package com.braletro.vidoctopus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import com.braletro.vidoctopus.database.DataBaseHandler;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;

public class SplashActivity extends FragmentActivity {
	

	/**
	 * Only message 1 opens MainActivity; message 2, sent after an interrupt, matches no branch.
	 * The isDestroyed check stops a finished splash from starting the next screen.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == 1 && !isDestroyed()) {				
				Intent initailScreen = new Intent(SplashActivity.this, MainActivity.class);
				initailScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(initailScreen);
				finish();
			}
		}
	};	

	private long initialTime = 0;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		
		super.onCreate( savedInstanceState );
		
	     setContentView( R.layout.splash );
	     ViewFactory.getInstance().init(this);
	     DataBaseHandler.getInstance().init(this);
	     
	     
	     RelativeLayout mainlayout =(RelativeLayout) findViewById(R.id.rltMain);
	     ViewFactory.getInstance().scaleView(mainlayout);
	     
	     initialTime = System.currentTimeMillis();
	     
	     initialSetUp();
		
	}
	
	
	public void initialSetUp() {
			Thread thread = new Thread() {
			@Override
			public void run() {				
				super.run();					
				try {		
					// Keep the splash visible for at least three seconds
					long remainingTime = 3000 - (System.currentTimeMillis() - initialTime);
					if (remainingTime > 0) {
						Thread.sleep(remainingTime);
					}											
					handler.sendEmptyMessage(1);	
				} catch (InterruptedException e) {					
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}						
		}; 
		thread.start();			
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back ends the whole process rather than just this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onLoadingFinished() {
		UIHelper.showConnectionErrorToast( this );
		finish();
	}
}
