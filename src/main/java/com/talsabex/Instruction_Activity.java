/*
 * Shows a two-step animated how-to screen. The first frame animation plays as the background; Next
 * swaps in the second animation and reveals Done, and Done opens HomepageActivity and finishes
 * this screen.
 */
package com.talsabex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatix.R;

public class Instruction_Activity extends Activity {

	TextView txtnext,txtdone;
	RelativeLayout rel_root;
	AnimationDrawable frameAnimation;

	MyApplication appinfo;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instruction_layout);
		rel_root = (RelativeLayout) findViewById(R.id.rel_root);
		txtnext = (TextView) findViewById(R.id.txtnext);
		txtdone = (TextView) findViewById(R.id.txtdone);
		rel_root.setBackgroundResource(R.drawable.howtoanimation);
		// getBackground returns the AnimationDrawable just set, so it is fetched again after each
		// setBackgroundResource.
		frameAnimation = (AnimationDrawable) rel_root.getBackground();
		frameAnimation.start();
		appinfo = (MyApplication) getApplication();
		
		
		txtnext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rel_root.setBackgroundResource(R.drawable.instructionanim2);
				frameAnimation = (AnimationDrawable) rel_root.getBackground();
				frameAnimation.start();
				txtnext.setVisibility(View.GONE);
				txtdone.setVisibility(View.VISIBLE);
			}
		});
		
		txtdone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(Instruction_Activity.this,
						HomepageActivity.class);
				startActivity(myIntent);
				finish();
			}
		});

		
	}
	
	@Override
	public void onPause() {

		appinfo.onActivityPaused(this);
		// Stops the frame animation while the screen is hidden; onResume starts whichever
		// animation is current again.
		if (frameAnimation != null && frameAnimation.isRunning()) {
			frameAnimation.stop();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {

		appinfo.onActivityResumed(this);
		if (frameAnimation != null) {
			frameAnimation.start();
		}
		super.onResume();

	}
	
}
