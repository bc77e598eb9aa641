/*
 * Shows a full-screen splash with sliding text and image animations, then opens MainActivity after
 * a delay. The switch is a Runnable built in onCreate, posted with Delay milliseconds in onResume
 * and removed in onPause, so leaving and returning restarts the full wait.
 */
package com.talsabex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatix.R;

public class SplashActivity extends Activity {	
	/**
	 * Milliseconds before MainActivity opens, counted from each onResume.
	 */
	long Delay = 4000; 
	TextView	txt1,txt2;
	RelativeLayout	splashlayout;
	ImageView	imageView1;
	MyApplication	appinfo;
	
	Handler mHandler = new Handler();
	Runnable runnable;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	 	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_activity);
		appinfo = (MyApplication) getApplication();
		splashlayout=(RelativeLayout)findViewById(R.id.splashlayout);
		imageView1=(ImageView)findViewById(R.id.imageView1);
		txt1=(TextView)findViewById(R.id.txt1);
		txt2=(TextView)findViewById(R.id.txt2);
		
		imageView1.setImageResource(R.drawable.ic_tablet);
		
		// Both text views slide in from 400 pixels to the left over 2000 ms, and the image below
		// drops in from 300 pixels above over the same time.
		TranslateAnimation trans = new TranslateAnimation
    			(-400f, 0f, 0f, 0f);
		trans.setDuration(2000);
		
		txt1.startAnimation(trans);
		txt2.startAnimation(trans);
		
		
		
		TranslateAnimation trans1 = new TranslateAnimation
    			(0.0f, 0.0f, -300.0f, 0.0f);
		trans1.setDuration(2000);
		imageView1.startAnimation(trans1);
		
		 runnable = new Runnable() {
			    public void run() {
			       startActivity();
					}
				};
			
		
			
	}
		
	 public void startActivity(){
		Intent myIntent = new Intent(SplashActivity.this, MainActivity.class);
		// A qualified call to the Intent overload, needed because this no-argument method shares
		// the name startActivity.
		SplashActivity.this.startActivity(myIntent);
		overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
		finish();
	  	}

	 @Override
	 protected void onResume() {
	 	super.onResume();
	 	appinfo.onActivityResumed(this);
	 	if(runnable!=null){
			mHandler.postDelayed(runnable, Delay);
		}
	 }
	 
	 	@Override
	 	protected void onPause() {
	 		super.onPause();
	 		if(runnable!=null){
				mHandler.removeCallbacks(runnable);
			}
	 		appinfo.onActivityPaused(this);
	 	}
	 	
	 	/**
	 	 * Left empty so Back is ignored while the splash is showing.
	 	 */
	 	@Override
	 	public void onBackPressed() {
	 		
	 	}
}
