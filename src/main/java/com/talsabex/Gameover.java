/*
 * Shows the end-of-game screen. It slides in a figure and a message and shows the level as the
 * fixed text "4". It also shows the time and score saved in the "UserInfoPref" preferences, and a
 * ranking of at most ten rows drawn from HomepageActivity.rankinglist. Which panels appear depends
 * on static flags in HomepageActivity (gameover, eachlevelclick, checktwominit, fullgameover), and
 * onCreate clears the flags it acts on. In the full-completion case a Handler chains delayed
 * steps: the product panel fades in and starts its slide-ins, then the menu fades in later. Both
 * retry buttons return to HomepageActivity and close this screen.
 */
package com.talsabex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatix.R;

public class Gameover extends Activity{

	

	TextView txt_retry, txt_retry1, txt_ranking,txtgameover,txtfullgameover;
	
	TextView txtcontain,txtfooter,txtmsg;
	
	ListView listview;

	/**
	 * Set in onCreate and used by onPause and onResume to forward lifecycle events to the
	 * application object.
	 */
	MyApplication appinfo;
	
	ImageView iv_man1,iv_icon,iv_watch,iv_tablet;
	
	RelativeLayout congolay;
	
	/**
	 * Created on the main thread, so the delayed reveal steps run there; onDestroy clears its
	 * queue.
	 */
	Handler handler = new Handler();
	
	
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameover);
		
		appinfo = (MyApplication) getApplication();
		// Only the keys "secondfirst" and "scorefirst" are read here, and each shows 0 when
		// absent.
		SharedPreferences pref =Gameover.this.getSharedPreferences("UserInfoPref", MODE_PRIVATE);
		
		 congolay = (RelativeLayout)findViewById(R.id.congolay);
		 iv_man1 = (ImageView) findViewById(R.id.iv_man1);
		 txtcontain = (TextView) findViewById(R.id.txtcontain); 
		txtgameover = (TextView)findViewById(R.id.txtgameover);
		txtfullgameover = (TextView)findViewById(R.id.txtfullgameover);
		txt_retry = (TextView) findViewById(R.id.txt_retry);
		txt_retry1 = (TextView) findViewById(R.id.txt_retry1);
		txt_ranking = (TextView) findViewById(R.id.txt_ranking);
		listview = (ListView) findViewById(R.id.listrank);
		
		
		 // Offsets are in pixels from the view's laid-out position: the figure starts 400 px to
		 // the left, the message (below) 400 px to the right, and both reach their place after 3
		 // s.
		 TranslateAnimation trans = new TranslateAnimation(-400.0f, 0, 0.0f, 0);
	        trans.setDuration(3000);  
	        iv_man1.startAnimation(trans);
	        
	        txtcontain.setText(Html.fromHtml("Felicitaciones,<b> la masculinidad se nota</b> y la cita es tuya!"));
	        TranslateAnimation trans1 = new TranslateAnimation(400.0f, 0, 0.0f, 0);
	        trans1.setDuration(3000);  
	        txtcontain.startAnimation(trans1);
	        
	        iv_watch = (ImageView)findViewById(R.id.iv_watch);
	        iv_tablet = (ImageView)findViewById(R.id.iv_tablet);
	        iv_icon = (ImageView)findViewById(R.id.iv_icon);
	       txtfooter = (TextView) findViewById(R.id.txtfooter);
	       txtmsg = (TextView) findViewById(R.id.txtmsg);
	        
	      
		
		
	
		TextView txtlevel = (TextView) findViewById(R.id.txtlevel);
		Animation levelAnimation = AnimationUtils.loadAnimation(this,
				R.anim.level_anim);
		// The level text is fixed and does not come from the preferences.
		txtlevel.setText("4");
		txtlevel.startAnimation(levelAnimation);

		TextView txtsecond = (TextView) findViewById(R.id.txtsecond);
		Animation timeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.time_anim);
		
		txtsecond.setText(String.valueOf(pref.getInt("secondfirst", 0)));
		
		txtsecond.startAnimation(timeAnimation);
		


		TextView txtscore = (TextView) findViewById(R.id.txtscore);
		Animation scoreAnimation = AnimationUtils.loadAnimation(this,
				R.anim.score_anim);
		
		txtscore.setText(String.valueOf(pref.getInt("scorefirst", 0)));
		
		txtscore.startAnimation(scoreAnimation);
		
		// Rows come from the static HomepageActivity.rankinglist as it stands when the list draws
		// them.
		listview.setAdapter(new CustomeAdpter());

		 // Declared final so the click listeners and delayed runnables below can capture them.
		 final LinearLayout menuscreen = (LinearLayout) findViewById(R.id.menuscreen);
		 final RelativeLayout rankinglay = (RelativeLayout) findViewById(R.id.rankinglay);
		 final RelativeLayout productlay = (RelativeLayout) findViewById(R.id.productlay);
		
		 
	
		
		// Starts a new HomepageActivity, then finishes so this screen is not left on the back
		// stack.
		txt_retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent myIntent = new Intent(Gameover.this,HomepageActivity.class);
				startActivity(myIntent);
				
			
				finish();
			
			
			}
		});

		
	
		// Same action as the first retry button.
		txt_retry1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent myIntent = new Intent(Gameover.this,HomepageActivity.class);
				startActivity(myIntent);
				
				finish();
				
				
			
			}
		});

		// Each click restarts the ranking slide-in and makes the panel visible.
		txt_ranking.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Animation rankingAnimation = AnimationUtils.loadAnimation(Gameover.this,
						R.anim.rankgin_anim);
				rankinglay.startAnimation(rankingAnimation);
				rankinglay.setVisibility(View.VISIBLE);
				
			}
		});

		
		
		
		//set Menu and finishing games button
		if (HomepageActivity.gameover == true && HomepageActivity.eachlevelclick==false) {
			// First branch: game over without a level pick. It shows both game-over texts and the
			// menu, and it clears the flags so the next visit does not repeat this branch.
			HomepageActivity.gameover = false;
			HomepageActivity.eachlevelclick=false;
			
			 txtgameover.setVisibility(View.VISIBLE);
			 txtfullgameover.setVisibility(View.VISIBLE);
			
			menuscreen.setVisibility(View.VISIBLE);
			
		}else if(HomepageActivity.gameover == true && HomepageActivity.eachlevelclick==true && HomepageActivity.checktwominit==false){
			// Second branch: game over after a level pick, with checktwominit unset. It hides the
			// full-game-over text. When no branch matches, no panel here changes visibility.
			HomepageActivity.gameover = false;
			HomepageActivity.eachlevelclick=false;
			
			 txtgameover.setVisibility(View.VISIBLE);
			 txtfullgameover.setVisibility(View.GONE);
			
			menuscreen.setVisibility(View.VISIBLE);
			
			
		}else if(HomepageActivity.checktwominit==true){
			// Third branch: reached whenever checktwominit is set and the earlier branches did not
			// match, including when gameover and eachlevelclick are both true.
			HomepageActivity.checktwominit=false;
		
			if(HomepageActivity.fullgameover==true){
				HomepageActivity.fullgameover=false;
				// The congratulations panel shows at once and the game-over text is hidden. The
				// product panel waits 4000 ms.
				congolay.setVisibility(View.VISIBLE);
				txtgameover.setVisibility(View.GONE);
				
				handler.postDelayed(new Runnable() { 

					@Override
					public void run() {

				// Opacity goes from 0 to 1 over 1.5 s, slowing toward the end. AnimationSet(false)
				// lets each child keep its own interpolator.
				Animation fadeIn = new AlphaAnimation(0, 1);      
				fadeIn.setInterpolator(new DecelerateInterpolator());
				fadeIn.setDuration(1500);     

				AnimationSet animation = new AnimationSet(false); 
				animation.addAnimation(fadeIn);
				animation.addAnimation(fadeIn);

				// setAnimation only attaches the fade, which runs once the panel draws, so the
				// panel is made visible right after.
				productlay.setAnimation(animation);
				productlay.setVisibility(View.VISIBLE);
				
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
						// These start together with the fade and run for 3.5 s. The watch drops
						// from 300 px above, the tablet and footer come from 700 px left, and the
						// message and icon come from 600 px right.
						TranslateAnimation tra = new TranslateAnimation(0, 0, -300.0f, 0);
				        tra.setDuration(3500);  
				        iv_watch.startAnimation(tra);
				        
				        TranslateAnimation tran = new TranslateAnimation(-700.0f, 0, 0, 0);
					        tran.setDuration(3500);  
					        iv_tablet.startAnimation(tran);
					        
					        TranslateAnimation tran3 = new TranslateAnimation(-700.0f, 0, 0, 0);
					        tran3.setDuration(3500);  
						    txtfooter.startAnimation(tran3);
						    
						    TranslateAnimation tran4 = new TranslateAnimation(600.0f, 0, 0, 0);
					        tran4.setDuration(3500);  
						    txtmsg.startAnimation(tran4);
					        
					        TranslateAnimation tran5 = new TranslateAnimation(600.0f, 0, 0, 0);
						       tran5.setDuration(3500);  
						       iv_icon.startAnimation(tran5);
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
						// The menu fades in 4 s after the product fade ends. Timeline: 4 s wait,
						// then a 1.5 s fade, then a 4 s wait, so the menu appears about 9.5 s
						// after onCreate.
						handler.postDelayed(new Runnable() { 

							@Override
							public void run() {

						Animation fadeIn = new AlphaAnimation(0, 1);      
						fadeIn.setInterpolator(new DecelerateInterpolator());
						fadeIn.setDuration(1500);     

						AnimationSet animation = new AnimationSet(false); 
						animation.addAnimation(fadeIn);
						animation.addAnimation(fadeIn);

						menuscreen.setAnimation(animation);
						menuscreen.setVisibility(View.VISIBLE);
						
						
							}
						}, 4000);
						
						
					}
				});
				
				
							}
						}, 4000);
			}else if(HomepageActivity.fullgameover==false){
					 // The game was not fully completed, so the congratulations panel is skipped
					 // and the game-over texts and menu show.
					 txtgameover.setVisibility(View.VISIBLE);
					 txtfullgameover.setVisibility(View.VISIBLE);
						
					menuscreen.setVisibility(View.VISIBLE);
					}
			
			}
			
			
		}

	

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
		
		

	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending runnable, so no delayed reveal touches views after
		// the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		finish();

		
	}

	@Override
	protected void onPause() {
		// Forwards the pause to the application object before the framework's own handling.
		appinfo.onActivityPaused(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		appinfo.onActivityResumed(this);
		super.onResume();
	}
	
	/**
	 * Reads the static list on every call instead of keeping a copy, so rows show the list's
	 * contents at draw time.
	 */
	public class CustomeAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			// Caps the row count at ten; for example 15 entries give 10 rows and 3 entries give 3
			// rows.
			return HomepageActivity.rankinglist.size() <=10 ? HomepageActivity.rankinglist.size():10;
		}

		@Override
		public Object getItem(int position) {
			// Returns the raw list entry at that position.
			return HomepageActivity.rankinglist.get(position);
		}

		@Override
		public long getItemId(int position) {
		    return position;
		}

		@Override
		public View getView(int position, View convertView,
			ViewGroup parent) {
		    LayoutInflater inflater = LayoutInflater
		    	.from(getApplicationContext());
		    // A fresh row is inflated on every call.
		    View view = inflater.inflate(R.layout.ranking_row, null);
		    // Because getCount caps rows at ten, positions here run from 0 to 9.
		    if(position<=9){
		
		    TextView txtindex = (TextView) view.findViewById(R.id.txtindex);
		    TextView txtname = (TextView) view.findViewById(R.id.txtname);
		    TextView txttotalscore = (TextView) view
		    	.findViewById(R.id.txttotalscore);
		
		   
		    // Ranks are shown starting at 1, so position 0 displays "1".
		    txtindex.setText(""+(position+1));
		    txtname.setText(HomepageActivity.rankinglist.get(position).pharmacyname);
		    txttotalscore.setText(""+ HomepageActivity.rankinglist.get(position).totalscore);
		    
		    // first listitem
		    if (position == 0) {

		    	// The top row gets its own index and score drawables, with a white name background
		    	// and black text.
		    	txtindex.setBackgroundResource(R.drawable.bg_firstlistrowindex);
		    	txtname.setBackgroundResource(R.color.white);
		    	
		    	txtname.setTextColor(getResources().getColor(
		    			R.color.black));
		    	
		    	
		    	txttotalscore.setBackgroundResource(R.drawable.bg_firstlistrow);
		    	txttotalscore.setTextColor(getResources().getColor(
		    			R.color.black));
		    }
		    // last list item
		    if (position == 9  ) {
	
				// Row ten (position 9) gets the closing index background. In a shorter list, the
				// else-if gives it to the final entry instead; for example, 4 entries give it to
				// position 3.
				txtindex.setBackgroundResource(R.drawable.bg_lastrowindex);
				
		    }else if(HomepageActivity.rankinglist.size() == (position+1)){
		    	
		    	txtindex.setBackgroundResource(R.drawable.bg_lastrowindex);
		    	
		    }	
		   
		}
		// Rows are returned even when the position guard is skipped.
		return view;
	    }

	}	
	}
