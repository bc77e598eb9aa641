package com.talsabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellatix.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class GameTest extends AppTest {

	ActivityController<HomepageActivity> game;
	HomepageActivity home;
	SharedPreferences pref;

	@Before
	public void newGame() {
		HomepageActivity.gameover = false;
		HomepageActivity.fullgameover = false;
		HomepageActivity.checktwominit = false;
		HomepageActivity.eachlevelclick = false;
		pref = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfoPref", Context.MODE_PRIVATE);
	}

	void startGame() {
		game = Robolectric.buildActivity(HomepageActivity.class).setup();
		home = game.get();
	}

	/** Taps the launcher when it has turned the given angle: 270 points up at the man, 90 down. */
	void throwAt(int degrees) {
		home.time = System.currentTimeMillis() - home.duration * degrees / 360;
		home.btnplay.performClick();
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void instructionsSwitchAnimationThenDoneOpensTheGame() throws Exception {
		ActivityController<Instruction_Activity> screen = Robolectric.buildActivity(Instruction_Activity.class).setup();
		Instruction_Activity instructions = screen.get();
		Drawable first = instructions.rel_root.getBackground();
		assertTrue(first instanceof AnimationDrawable);
		screen.pause().resume();
		assertTrue(((AnimationDrawable) first).isRunning());
		assertFalse(shown(instructions, R.id.txtdone));

		instructions.txtnext.performClick();
		assertTrue(instructions.rel_root.getBackground() instanceof AnimationDrawable);
		assertNotSame(first, instructions.rel_root.getBackground());
		assertTrue(shown(instructions, R.id.txtdone));
		assertFalse(shown(instructions, R.id.txtnext));

		instructions.txtdone.performClick();
		started(instructions, HomepageActivity.class);
	}

	@Test
	public void aThrowAwayMissesAndOneAtTheManScores() throws Exception {
		startGame();
		throwAt(90);
		idle(1000);
		assertEquals("0", home.txtscore.getText().toString());
		home.randomnum = 0;
		throwAt(270);
		idle(1000);
		assertEquals("15", home.txtscore.getText().toString());
	}

	@Test
	public void aLevelWithAThrowPassesAndOneWithoutEndsTheGame() throws Exception {
		startGame();
		throwAt(90);
		idle(40000);
		assertEquals("2", home.txtlevel.getText().toString());
		assertNull(shadowOf(home).peekNextStartedActivity());
		idle(30000);
		Gameover over = started(home, Gameover.class);
		assertTrue(shown(over, R.id.txtgameover));
		assertTrue(shown(over, R.id.txtfullgameover));
		assertTrue(shown(over, R.id.menuscreen));
	}

	@Test
	public void aHitWithTheBottleEndsTheGameAndSendsItsScore() throws Exception {
		register("101", "3001", "Farmacia Central", "Candena");
		pref.edit().putString("id", "1").putInt("scorefirst", 30).commit();
		startGame();
		home.randomnum = 0;
		throwAt(270);
		idle(1000);
		home.randomnum = 5;
		throwAt(270);
		Gameover over = started(home, Gameover.class);
		assertTrue(shown(over, R.id.txtgameover));
		assertFalse(shown(over, R.id.txtfullgameover));
		assertTrue(shown(over, R.id.menuscreen));
		assertEquals("45", ((TextView) over.findViewById(R.id.txtscore)).getText().toString());
		idleUntil(() -> HomepageActivity.rankinglist.size() == 1 && HomepageActivity.rankinglist.get(0).totalscore == 45);
	}

	@Test
	public void leavingTheGameStopsItsRound() throws Exception {
		startGame();
		throwAt(90);
		game.pause().stop().destroy();
		idle(80000);
		assertNull(shadowOf(home).peekNextStartedActivity());
	}

	/**
	 * Throws in each level, pausing and resuming the game in each, hitting once in the last one, until
	 * the score sync 93 s after the first tap.
	 */
	void playUntilTheSync() {
		startGame();
		for (long level : new long[] {40000, 30000, 20000}) {
			home.randomnum = 0;
			throwAt(90);
			game.pause().resume();
			idle(level);
		}
		assertEquals("4", home.txtlevel.getText().toString());
		home.randomnum = 0;
		throwAt(270);
		idle(4000);
	}

	@Test
	public void scoreSyncStoresTheAnswerRanksThePharmaciesAndCongratulates() throws Exception {
		register("101", "3001", "Farmacia Central", "Candena");
		register("102", "3002", "Drogueria Sol", "Dependent");
		post("/pill_app/match.php?user_id=2&score=90&minute=2&second=100&type=Dependent");
		pref.edit().putString("id", "1").putString("type", "Candena").commit();

		playUntilTheSync();
		Gameover over = started(home, Gameover.class);
		assertEquals(15, pref.getInt("scorefirst", -1));
		assertEquals(2, pref.getInt("minitfirst", -1));
		assertEquals(100, pref.getInt("secondfirst", -1));
		assertEquals(2, HomepageActivity.rankinglist.size());
		assertEquals("Drogueria Sol", HomepageActivity.rankinglist.get(0).pharmacyname);
		assertEquals(15, HomepageActivity.rankinglist.get(1).totalscore);

		assertTrue(shown(over, R.id.congolay));
		assertFalse(shown(over, R.id.menuscreen));
		idle(6000);
		assertTrue(shown(over, R.id.productlay));
		idle(6000);
		assertTrue(shown(over, R.id.menuscreen));
	}

	@Test
	public void scoreSyncWithoutNetworkStoresTheScoreLocally() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		playUntilTheSync();
		started(home, Gameover.class);
		assertEquals(15, pref.getInt("scorefirst", -1));
		assertEquals(100, pref.getInt("secondfirst", -1));
	}

	@Test
	public void gameOverShowsTheStoredScoreTheTopTenAndRetries() throws Exception {
		HomepageActivity.rankinglist.clear();
		for (int i = 0; i < 12; i++) {
			DataModel row = new DataModel();
			row.pharmacyname = "Farmacia " + i;
			row.totalscore = 200 - i;
			HomepageActivity.rankinglist.add(row);
		}
		pref.edit().putInt("scorefirst", 45).putInt("secondfirst", 30).commit();
		HomepageActivity.gameover = true;
		Gameover over = Robolectric.buildActivity(Gameover.class).setup().get();
		assertEquals("45", ((TextView) over.findViewById(R.id.txtscore)).getText().toString());
		assertEquals("30", ((TextView) over.findViewById(R.id.txtsecond)).getText().toString());
		assertTrue(shown(over, R.id.menuscreen));

		over.findViewById(R.id.txt_ranking).performClick();
		assertTrue(shown(over, R.id.rankinglay));
		ListView list = over.findViewById(R.id.listrank);
		assertEquals(10, list.getAdapter().getCount());
		View last = list.getAdapter().getView(9, null, list);
		assertEquals("10", ((TextView) last.findViewById(R.id.txtindex)).getText().toString());
		assertEquals("Farmacia 9", ((TextView) last.findViewById(R.id.txtname)).getText().toString());

		over.findViewById(R.id.txt_retry1).performClick();
		started(over, HomepageActivity.class);
		over.findViewById(R.id.txt_retry).performClick();
		started(over, HomepageActivity.class);
	}

	@Test
	public void everyActivityTellsTheApplicationItsResumeAndPause() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		for (Class<? extends Activity> screen : new Class[] {SplashActivity.class, MainActivity.class,
				Instruction_Activity.class, HomepageActivity.class, Gameover.class}) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			assertFalse(app.isStop());
			controller.pause();
			assertTrue(app.isStop());
		}
	}
}
