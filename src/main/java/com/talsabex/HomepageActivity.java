/*
 * Runs a timed throwing round: a spinning launcher is tapped to fire a projectile, and a ray walk
 * decides whether the tap's rotation angle crosses a target rectangle. Hits add points and speed
 * up the spin. The first tap starts two clocks: a CountDownTimer that moves up a level when the
 * player has tapped during the period, and a delayed Runnable that closes the round after Delay
 * ms. That Runnable, the timer with no tap, and a hit while the special item is drawn each end the
 * round and open Gameover; all but the timer path first save or send score and time. Score, minute
 * and second are shared by all these paths and by viewData, which loads server values and the
 * ranking.
 */
package com.talsabex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomepageActivity extends Activity {

	TextView txtlevel, txtscore, txtsecond,txtcontain;
	ImageView btnplay, blur_rocket,iv_man;
	RelativeLayout layout;
	private int width;
	/**
	 * These static flags outlive this instance and are reachable from other classes; checktwominit
	 * tells viewData whether to open Gameover after parsing.
	 */
	public static boolean checktwominit = false;
	public static boolean gameover = false;
	public static boolean fullgameover = false;
	/**
	 * Every tap sets this, and each level change clears it; if a tick at second 1 finds it false,
	 * the game ends.
	 */
	public static boolean eachlevelclick = false;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	String id = "";
	int score = 0 , minute = 0, second = 0;
	MyApplication appinfo;
	AnimationSound asound;
	int hitcount = 0;
	/**
	 * viewData rebuilds this list, sorted by total score with the highest first.
	 */
	public static ArrayList<DataModel> rankinglist = new ArrayList<DataModel>();
	/**
	 * randomnum in 0..6 picks the item; the value 5 selects the bottal image and the round-ending
	 * branch on a hit.
	 */
	int randomnum = 0, prerandomnum = -1;
	/**
	 * One turn of the spin lasts 10000 / current_angle ms, so 10 gives 1000 ms. Each hit
	 * multiplies it by 1.1 with int truncation: 10, 11, 12, 13 and so on.
	 */
	int current_angle = 10;
	/**
	 * Delay is how long after the first tap the Runnable closes the round.
	 */
	long Delay = 93000, speed = 40;
	Handler mHandler = new Handler();
	Runnable runnable;
	long syncAt = 0;// when the score sync is due; 0 once it has run
	/**
	 * Turn length in ms now applied to the rotation; it is compared with 10000 / current_angle at
	 * each repeat.
	 */
	long duration = 10000 / current_angle;
	boolean is_hit = false;
	boolean firsttap = true;// the first tap starts the round timer
	boolean lastimageclick = false;
	CountDownTimer timer;
	/**
	 * period is the current level's countdown length, cut by 10000 ms per level; time is when the
	 * current turn began and is used to derive the launch angle.
	 */
	long period = 40 * 1000, time = 0;
	RectF target;
	TranslateAnimation trans1;
	/**
	 * Totals carried over from earlier rounds through preferences.
	 */
	int scorefirst = 0, minitfirst = 0, secondfirst = 0;
	/**
	 * Last millisUntilFinished the timer reported, used to work out elapsed time.
	 */
	long remainingmillis;
	/**
	 * Number of levels passed; it chooses the message and the figure image.
	 */
	int countman =0;
	int level = 1;
	
	AnimationSound crashsound;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		

		appinfo = (MyApplication) getApplication();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Preferences hold the user id, type and the running totals. The totals seed minute and
		// second here, while score starts at 0 and scorefirst is added only when the round closes.
		pref = getSharedPreferences("UserInfoPref", MODE_PRIVATE);
		editor = pref.edit();
		id = pref.getString("id", "");
		scorefirst = pref.getInt("scorefirst", 0);
		minitfirst = pref.getInt("minitfirst", 0);
		secondfirst = pref.getInt("secondfirst", 0);

		txtlevel = (TextView) findViewById(R.id.txtlevel);
		txtscore = (TextView) findViewById(R.id.txtscore);
		txtsecond = (TextView) findViewById(R.id.txtsecond);
		txtcontain = (TextView) findViewById(R.id.txtcontain);
		btnplay = (ImageView) findViewById(R.id.btnplay);

		blur_rocket = (ImageView) findViewById(R.id.blur_rocket_image);
		iv_man = (ImageView) findViewById(R.id.iv_man);
		
		
		txtcontain.setText(Html.fromHtml("Haz que<b> la masculinidad</b> se note y consigue la cita."));
		
		txtscore.setText("0");
		txtlevel.setText("1");
		minute = minitfirst;
		txtsecond.setText("0");
		second = secondfirst;

		// Corners of the target rectangle; extrasize shifts it right while hitcount is 3.
		final int extrasize = getResources().getDimensionPixelSize(R.dimen.sixzero);
		final int leftcorner = getResources().getDimensionPixelSize(R.dimen.sixzero);
		final int topcorner = getResources().getDimensionPixelSize(R.dimen.one);
		final int rightcorner = getResources().getDimensionPixelSize(R.dimen.twothreezero);
		final int bottomcorner = getResources().getDimensionPixelSize(R.dimen.onefivezero);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;

		btnplay.setImageResource(R.drawable.circle);
		// An endless spin around the launcher's centre; time marks the start of each turn so a tap
		// can turn elapsed ms into degrees.
		final RotateAnimation rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		rotate.setDuration(duration);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				time = System.currentTimeMillis();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				time = System.currentTimeMillis();

				// restart the spin when the speed has changed
				if (duration != 10000 / current_angle) {
					// The new turn length is applied by restarting at a turn boundary;
					// onAnimationStart then resets time to match.
					duration = 10000 / current_angle;
					rotate.setDuration(duration);
					btnplay.clearAnimation();
					btnplay.startAnimation(rotate);

				}

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		btnplay.startAnimation(rotate);

		layout = (RelativeLayout) findViewById(R.id.mainlayout);
		// Every fired projectile shares this layout, anchored to the bottom-right corner with
		// margins, so each shot starts from the same spot.
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.fourzero),
				(int) getResources().getDimension(R.dimen.fivezero));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.setMargins(
				0,
				0,
				(int) getResources().getDimension(R.dimen.onezerozero),
				(int) getResources().getDimension(R.dimen.sevenfive));

		btnplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		
				// Marks that the player acted in this level; timecount checks this flag.
				eachlevelclick = true;
				final ImageView rocketImage = new ImageView(
						HomepageActivity.this);
				
				if(randomnum == 5)
				rocketImage.setImageResource(R.drawable.bottal);
				else
				rocketImage.setImageResource(R.drawable.pill);	

				rocketImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				rocketImage.setLayoutParams(params);
				// The view is added to the layout in onPostExecute, on the main thread.
				new addview().execute(rocketImage);
				// Only the first tap arms the round's closing Runnable and the level timer; later
				// taps only fire.
				if (firsttap) {
					firsttap = false;

					runnable = new Runnable() {
						@Override
						public void run() {
							syncAt = 0;
							score = scorefirst + score;
							minute = minute +2;
							second = second +100;

							if(NetworkConnection.hasConnection(getApplicationContext()))
							{
							String url = WebAPIHelperPost.server()+"/pill_app/match.php?"
									+ "user_id=" + id + "&score=" + score + "&minute="+ minute+ "&second=" + second+ "&type="+ pref.getString("type", "");
							System.out.println("url " + url);
							WebAPIHelperPost webapi = new WebAPIHelperPost(3,
									HomepageActivity.this, false);
							webapi.callRequest(url);
							
							checktwominit = true;
							}else{
								editor.putInt("scorefirst", score);
								editor.putInt("minitfirst", minute);
								editor.putInt("secondfirst", second);
								editor.commit();
								
								checktwominit = true;
								Intent myIntent = new Intent(HomepageActivity.this,
										Gameover.class);
								startActivity(myIntent);
								overridePendingTransition(R.anim.slide_in,
										R.anim.slide_out);
								finish();
							}
							
						}
					};
					mHandler.postDelayed(runnable, Delay);
					// The uptime deadline is kept so onResume can re-post the Runnable for the
					// same moment after onPause removed it.
					syncAt = SystemClock.uptimeMillis() + Delay;
					timecount();
				}
				// This is checked before the current shot counts, so the fourth shot aims at a
				// rectangle shifted right by extrasize.
				if(hitcount == 3){
					target = new RectF(leftcorner+extrasize, topcorner, rightcorner+extrasize,
							bottomcorner);
				}else{
				target = new RectF(leftcorner, topcorner, rightcorner,
						bottomcorner);
				}
				// current rotation of the launcher in degrees
				double angle = (((System.currentTimeMillis() - time) * 360)
						/ duration);
				double td = (Math.PI / 180.0);
				double rad = angle * td;
				double cos = Math.cos(rad);
				double sin = Math.sin(rad);
				double ex, ey;
				// For a miss the end point defaults to width pixels along the launch direction.
				ex = width * cos;
				ey = width * sin;
				int dist = 0;
				double ex_temp, ey_temp;
				boolean found = false;
				// walk along the throw direction to see whether it crosses the target area
				while (dist < width) {
					// Each pass advances 21 px (20 here plus 1 at the end), probing at 20, 41, 62
					// and so on from blur_rocket until width is reached.
					dist += 20;
					ex_temp = blur_rocket.getX() + (dist * cos);
					ey_temp = blur_rocket.getY() + (dist * sin);
					if (target.contains((float) ex_temp, (float) ey_temp)) {
						found = true;
						break;
					}
					dist++;
				}

				if (found) {
					// On a hit the projectile flies to a fixed point instead; the fourth hit uses
					// a different point.
					hitcount++;
					is_hit = true;
					score = score +15;
					if(hitcount == 4)
					{
						ex = getResources().getDimensionPixelSize(R.dimen.onetwozero)- 50;
						ey = getResources().getDimensionPixelSize(R.dimen.sixfive)- 50;
					}else{
						ex = getResources().getDimensionPixelSize(R.dimen.ninezero);
						ey = getResources().getDimensionPixelSize(R.dimen.fivezero);
					}
					
					// The special item takes back the 15 points and ends the round: the carried
					// score and elapsed time are added, and the totals are saved and sent.
					if(randomnum == 5)
					{
						score = score -15;
						score = score + scorefirst;
						minute = minute + getminit(remainingmillis);
						second = second + getsecond(remainingmillis);
						
						// Example: second 50 plus 15 gives 65, stored as one more minute and 5
						// seconds.
						if(second>=60)
						{
							minute=minute+1;
							second=second-60;
						}	
						
						editor.putInt("scorefirst", score);
						editor.putInt("minitfirst", minute);
						editor.putInt("secondfirst", second);
						editor.commit();
						if(NetworkConnection.hasConnection(getApplicationContext()))
							new WebAPIHelperPost(3, HomepageActivity.this, false).callRequest(WebAPIHelperPost.server()+"/pill_app/match.php?"
									+ "user_id=" + id + "&score=" + score + "&minute="+ minute+ "&second=" + second+ "&type="+ pref.getString("type", ""));
						
						timer.cancel();
						mHandler.removeCallbacks(runnable);
						gameover = true;

						if (asound != null) {
							asound.stopsound();
						}
						asound = new AnimationSound(HomepageActivity.this,R.raw.gameover);
						asound.startsound();
						Intent myIntent = new Intent(
								HomepageActivity.this, Gameover.class);
						startActivity(myIntent);
						overridePendingTransition(R.anim.slide_in,
								R.anim.slide_out);
						finish();
					}
					

					// The compound assignment truncates to int, so 10 becomes 11; the spin picks
					// up the new duration at its next repeat.
					current_angle *= 1.1;
				}

				TranslateAnimation trans = new TranslateAnimation(
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, (float)ex
								- blur_rocket.getLeft(),
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, (float)ey
								- blur_rocket.getTop());

				// Flights to the right take 600 ms; all others take 800 ms.
				if (ex > blur_rocket.getX())
					trans.setDuration(600);
				else
					trans.setDuration(800);
				trans.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						prerandomnum = randomnum;
						// The next item is drawn as soon as this flight starts and shown on
						// blur_rocket; the projectile in flight keeps the image chosen at tap
						// time.
						randomnum = new Random().nextInt(7);
						if(randomnum == 5)
							blur_rocket.setImageResource(R.drawable.bottal);
							else
							blur_rocket.setImageResource(R.drawable.pill);	

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The flight is over, so the projectile view leaves the layout.
						new removeview().execute(rocketImage);
						
						TranslateAnimation trans1 = new TranslateAnimation(
						        -400, 0, 0, 0);
						trans1.setDuration(1000);

						// The score text and the figure's slide-in update only after a hit's
						// flight has finished.
						if (is_hit) {
							is_hit = false;
							iv_man.startAnimation(trans1);
							txtscore.setText(String.valueOf(score));

							
							
							if(lastimageclick)
							{
								fullgameover = true;
							}
							if (asound != null) {
								asound.stopsound();
							}
							// By this point randomnum already holds the next item, drawn when the
							// flight started.
							if(randomnum != 5 || !gameover){
							crashsound = new AnimationSound(
							HomepageActivity.this, R.raw.bottalcrasssound);
							crashsound.startsound();
							}
						}

						if(randomnum == 5 )
							rocketImage.setImageResource(R.drawable.bottal);
							else
							rocketImage.setImageResource(R.drawable.pill);	
						
						if (asound != null) {
							asound.stopsound();
						}

					}
				});

				rocketImage.setVisibility(View.VISIBLE);
				rocketImage.startAnimation(trans);

				appinfo.isStop();

			}
		});

	}

	public void timecount() {

		// Ticks once a second over period ms. Each tick records remainingmillis, and the tick that
		// shows second 1 of a minute decides the level outcome.
		timer = new CountDownTimer(period, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Shows the seconds within the minute: 65000 ms gives 65 - 60 = 5.
				txtsecond.setText(String.valueOf(TimeUnit.MILLISECONDS
								.toSeconds(millisUntilFinished)
								- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
										.toMinutes(millisUntilFinished))));
				
				
					if (String
						.valueOf(
								TimeUnit.MILLISECONDS
										.toSeconds(millisUntilFinished)
										- TimeUnit.MINUTES
												.toSeconds(TimeUnit.MILLISECONDS
														.toMinutes(millisUntilFinished)))
						.equals("1")) {
						
					// A tap since the last level change moves up a level: period shrinks by 10000
					// ms (40000, 30000, 20000, 10000) and a new timer starts. Without a tap the
					// game ends.
					if(eachlevelclick)
					{
						
						level++;
						eachlevelclick = false;
						period -=10000;
						countman++;
						
						Animation levelAnimation = AnimationUtils.loadAnimation(HomepageActivity.this, R.anim.scale);
						txtlevel.setText(""+level);
						txtlevel.startAnimation(levelAnimation);
						if(level < 5 )
						{
							if (asound != null) {
								asound.stopsound();
							}
							asound = new AnimationSound(
									HomepageActivity.this, R.raw.bullatesound);
							asound.startsound();
						}
						
					
						if(countman == 1)
						{
							txtcontain.setText(Html.fromHtml("<b>Vas bien,</b> pero aún no consigues la cita."));
							iv_man.setBackgroundResource(R.drawable.ic_man2);
						}
						else if(countman == 2)
						{
							txtcontain.setText(Html.fromHtml("Ya estás cerca, pero <b>aún puede verse mejor.</b>"));
							iv_man.setBackgroundResource(R.drawable.ic_man3);	
						}
						else if(countman == 3)
						{
							txtcontain.setText("¡Falta poco, no falles!");
							iv_man.setBackgroundResource(R.drawable.ic_man4);	
							lastimageclick = true;
						}
						
							// Once period reaches 0 no new timer starts, so the Runnable closes
							// the round.
							if (period != 0) {
								timecount();
							}
					}else
					{
						
						endGame();
					
					}

					}
				
				
				
					remainingmillis = millisUntilFinished;
				
			}

			@Override
			public void onFinish() {
			}
		}.start();

	}

	/**
	 * Ends the round from the timer: clears checktwominit, sets gameover, plays the game-over
	 * sound and replaces this screen with Gameover, without saving the totals.
	 */
	public void endGame() {
		
					checktwominit = false;
					gameover = true;

					if (asound != null) {
						asound.stopsound();
					}
					asound = new AnimationSound(HomepageActivity.this,
							R.raw.gameover);
					asound.startsound();
					Intent myIntent = new Intent(HomepageActivity.this,
							Gameover.class);
					startActivity(myIntent);
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
					finish();

				

	}

	// minutes part of the elapsed time

	public int getminit(long remainingmillis) {
		// Elapsed time is measured from a 100000 ms base: remaining 25000 gives 75000 ms, which is
		// 1 minute here and 15 seconds in getsecond.
		long ans = (100 * 1000) - remainingmillis;
		return (int) (TimeUnit.MILLISECONDS.toMinutes(ans) - TimeUnit.HOURS
				.toMinutes(TimeUnit.MILLISECONDS.toHours(ans)));
	}

	// seconds part of the elapsed time
	public int getsecond(long remainingmillis) {
		long ans = (100 * 1000) - remainingmillis;
		return (int) (TimeUnit.MILLISECONDS.toSeconds(ans) - TimeUnit.MINUTES
				.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ans)));
	}

	@Override
	protected void onResume() {

		appinfo.onActivityResumed(this);
		super.onResume();
		// syncAt is 0 before the first tap and after the Runnable has run, so only a pending close
		// is re-armed.
		if (syncAt != 0)
			mHandler.postAtTime(runnable, syncAt);

	}

	@Override
	protected void onPause() {

		appinfo.onActivityPaused(this);
		super.onPause();

		// Removing the Runnable here keeps it from closing the round while paused; onResume posts
		// it again.
		if (runnable != null)
			mHandler.removeCallbacks(runnable);

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();

	}

	/**
	 * Parses the JSON saved under the request number's key. The score object overwrites score,
	 * minute and second and is saved, and the totle_score entries fill rankinglist. A
	 * JSONException, such as a missing key, is printed and skips every later step, including the
	 * switch to Gameover.
	 */
	public void viewData(int requestNumber) {

		try {

			JSONObject root = new JSONObject(SecurePreferences.getPreference(
					String.valueOf(requestNumber), "", HomepageActivity.this));
			System.out.println("score " + root);
			

			JSONObject scoreObj = root.getJSONObject("score");

			score = scoreObj.getInt("score");
			minute = scoreObj.getInt("minute");
			second = scoreObj.getInt("second");

			editor.putInt("scorefirst", score);
			editor.putInt("minitfirst", minute);
			editor.putInt("secondfirst", second);
			editor.commit();

			rankinglist = new ArrayList<DataModel>();

			JSONArray totalArray = root.getJSONArray("totle_score");
			for (int j = 0; j < totalArray.length(); j++) {
				JSONObject jobj = totalArray.getJSONObject(j);
				DataModel d = new DataModel();
				d.pharmacyname = jobj.getString("pharmacy");
				d.totalscore = jobj.getInt("score");
				rankinglist.add(d);
			}
			// sort by total score, highest first
			Collections.sort(rankinglist, new Comparator<DataModel>() {
				@Override
				public int compare(DataModel a, DataModel b) {
					// Returns 1 when a is lower, so 50 sorts ahead of 30.
					return a.totalscore < b.totalscore ? 1 : a.totalscore > b.totalscore ? -1
							: 0;
				}
			});

			// This flag is set when the round closed with a network send; then the parsed results
			// lead on to Gameover.
			if (checktwominit) {
				Intent myIntent = new Intent(HomepageActivity.this,
						Gameover.class);
				startActivity(myIntent);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				finish();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * doInBackground only hands the view back; the add happens in onPostExecute on the main
	 * thread.
	 */
	public class addview extends AsyncTask<ImageView, Void, ImageView> {

		@Override
		protected ImageView doInBackground(ImageView... params) {
			return params[0];

		}

		@Override
		protected void onPostExecute(ImageView result) {
			super.onPostExecute(result);
			layout.addView(result);

		}

	}

	/**
	 * Works like addview but removes the view from the layout on the main thread.
	 */
	public class removeview extends AsyncTask<ImageView, Void, ImageView> {

		@Override
		protected ImageView doInBackground(ImageView... params) {
			return params[0];

		}

		@Override
		protected void onPostExecute(ImageView result) {
			super.onPostExecute(result);
			layout.removeView(result);

		}

	}

	@Override
	protected void onDestroy() {
		// Stops the sound and both clocks so nothing fires after the activity is gone; the handler
		// reference is dropped too.
		if (asound != null) {
			asound.stopsound();
		}
		if (timer != null) {
			timer.cancel();
		}
		if (runnable != null) {
			mHandler.removeCallbacks(runnable);
			mHandler = null;
			runnable = null;
		}

		super.onDestroy();
	}

}
