/*
 * Drives MotionControl's game loop by hand under Robolectric. Each test starts the activity from
 * an intent and gives its MotionView a surface. It then runs MotionThread's private update and
 * draw methods through reflection, one frame at a time, while moving the main looper's clock
 * forward. Private fields are read to steer play and set to stage positions. Outcomes are checked
 * on the activity's finishing state and result, which goes back to the launching screen where
 * there is one.
 */
package au.com.norlenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The game under Robolectric: the app package is instrumented so that MotionView's clock is
 * Robolectric's, and frames are drawn on a Canvas over a Bitmap, as lockCanvas gives none here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "au.com.norlenex")
public class MotionControlTest {
	private static final int WIDTH = 320;
	private static final int HEIGHT = 480;
	/**
	 * An offscreen target of the same size given to the surface, so doDraw has a real Canvas every
	 * frame.
	 */
	private final Canvas mCanvas = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));

	@Before
	public void profile() {
		// Runs before each test so the database holds a profile when the game screens start.
		DbAdaptor db = new DbAdaptor(RuntimeEnvironment.getApplication()).open();
		db.addProfile(new Profile(0, "Ann", 0, true));
		db.close();
	}

	private static Object get(Object o, String name) throws Exception {
		// Looks the name up on MotionThread itself, so only fields declared there, not inherited
		// ones, can be read; set below has the same limit.
		Field f = MotionView.MotionThread.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void set(Object o, String name, Object value) throws Exception {
		Field f = MotionView.MotionThread.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	private static void call(Object o, String name, Object... args) throws Exception {
		// Invokes the first declared method with a matching name, whatever its parameters; if no
		// name matches it returns without doing anything.
		for (Method m : MotionView.MotionThread.class.getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(o, args);
				return;
			}
		}
	}

	/** One pass of MotionThread.run's loop, after the clock moves on by ms. */
	private void frame(MotionView.MotionThread t, int ms) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		// The mode read each pass picks the update, as in the real loop: 4 runs updatePhysics, 5
		// runs updateWinPhysics, and any other mode only draws.
		int mode = (Integer) get(t, "mMode");
		if (mode == 4) call(t, "updatePhysics");
		else if (mode == 5) call(t, "updateWinPhysics");
		call(t, "doDraw", mCanvas);
	}

	private static void tilt(MotionView.MotionThread t, float x) {
		t.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { x, 0, 0 });
	}

	/** Starts MotionControl with the caller's intent and gives it a surface. */
	private static MotionControl start(Intent in) {
		MotionControl mc = Robolectric.buildActivity(MotionControl.class, in).setup().get();
		MotionView mv = (MotionView) mc.findViewById(R.id.motion);
		// Without this call the thread has no surface size; passing WIDTH by HEIGHT makes the
		// game's bounds match mCanvas.
		mv.surfaceChanged(mv.getHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		return mc;
	}

	private static MotionView.MotionThread thread(Activity a) {
		return ((MotionView) a.findViewById(R.id.motion)).getThread();
	}

	/**
	 * Steers by tilt: rising, toward the lowest landing above the one last bounced from;
	 * falling, toward the highest landing below.
	 */
	@SuppressWarnings("unchecked")
	private void playToEnd(MotionControl mc) throws Exception {
		MotionView.MotionThread t = thread(mc);
		Landing base = null;
		double prevDY = 0;
		// Capped at 20000 frames of 20 ms, which is 400 s of clock, so a game that never ends
		// cannot hang the test.
		for (int i = 0; i < 20000 && !mc.isFinishing(); i++) {
			double x = (Double) get(t, "mX"), y = (Double) get(t, "mY"), dy = (Double) get(t, "mDY");
			ArrayList<Landing> landings = (ArrayList<Landing>) get(t, "mLandings");
			// A rise in mDY of more than 100 in one frame is taken as a bounce, and base becomes
			// the landing whose y equals the player's truncated y.
			if (dy > prevDY + 100) {
				base = null;
				for (Landing l : landings) if (l.y == (int) y) base = l;
			}
			prevDY = dy;
			Landing target = null;
			for (Landing l : landings) {
				// Rising, it picks the lowest landing more than 5 above base; falling, the highest
				// at or below the player.
				if (dy > 0 ? l.y > (base == null ? 0 : base.y) + 5 && (target == null || l.y < target.y)
						: l.y <= y && (target == null || l.y > target.y))
					target = l;
			}
			// Tilt is the horizontal gap over 7, clamped to ±10. A target 100 to the right gives
			// about 14.3, which is clamped to 10.
			tilt(t, target == null ? 0 : (float) Math.max(-10, Math.min(10, (target.x - x) / 7)));
			frame(t, 20);
		}
	}

	private static Intent levelIntent(Activity caller) {
		return shadowOf(caller).getNextStartedActivityForResult().intent;
	}

	@Test
	public void adventureLevelPlaysToWin() throws Exception {
		AdventureMap map = Robolectric.buildActivity(AdventureMap.class).setup().get();
		((android.widget.Gallery) map.findViewById(R.id.levelistgallery)).performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult req = shadowOf(map).getNextStartedActivityForResult();
		MotionControl mc = start(req.intent);
		MotionView.MotionThread t = thread(mc);
		// Clicking the first gallery item launched the level for a result; these are its settings
		// as read into the thread.
		assertEquals(3000, get(t, "mLevelHeight"));
		assertEquals(1, get(t, "mStartDensity"));
		assertEquals(10, get(t, "mEndDensity"));
		assertEquals(0, get(t, "mTheme"));
		assertEquals(false, get(t, "hasBombs"));
		assertEquals(true, get(t, "hasPresents"));
		assertEquals(1.0, t.mMovementFactor, 0);
		assertEquals(4, get(t, "mMode"));

		playToEnd(mc);
		assertTrue(mc.isFinishing());
		Intent result = shadowOf(mc).getResultIntent();
		assertTrue(result.getBooleanExtra("success", false));
		assertEquals(get(t, "mScore"), shadowOf(mc).getResultCode());
		// On a win the result code carries the score, which here exceeds the level height of 3000.
		assertTrue(shadowOf(mc).getResultCode() > 3000);

		// Handing the result back to the map marks level 0 complete and unlocks level 1.
		shadowOf(map).receiveResult(req.intent, shadowOf(mc).getResultCode(), result);
		assertEquals(GameSettings.STATUS_COMPLETE, map.mLevels[0].getStatus());
		assertEquals(GameSettings.STATUS_UNLOCKED, map.mLevels[1].getStatus());
	}

	@Test
	public void timeChallengeRunsOut() throws Exception {
		Challenges ch = Robolectric.buildActivity(Challenges.class).setup().get();
		((android.widget.ListView) ch.findViewById(R.id.challengelistview)).performItemClick(null, 0, 0);
		Intent in = levelIntent(ch);
		MotionControl mc = start(in);
		MotionView.MotionThread t = thread(mc);
		assertEquals(30, get(t, "mTimeLimitB"));
		assertEquals(2, get(t, "mWeather"));
		// 400 frames of 100 ms give up to 40 s of clock, past the limit of 30.
		for (int i = 0; i < 400 && !mc.isFinishing(); i++) {
			frame(t, 100);
		}
		assertTrue(mc.isFinishing());
		// The result code is RESULT_OK even on failure; Challenges still reports the failure, in
		// the toast checked below.
		assertEquals(Activity.RESULT_OK, shadowOf(mc).getResultCode());
		shadowOf(ch).receiveResult(in, shadowOf(mc).getResultCode(), shadowOf(mc).getResultIntent());
		assertEquals("Challenge Failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void opponentIsDrawn() throws Exception {
		MotionControl mc = start(new Intent());
		MotionView.MotionThread t = thread(mc);
		t.setVsDiff(1);
		for (int i = 0; i < 10; i++) frame(t, 20);
		assertEquals(4, get(t, "mMode"));
		// After ten 20 ms frames with an opponent set, its y has moved off 240, which is half of
		// HEIGHT.
		assertTrue((Double) get(t, "mOpponentY") != 240);
	}

	@Test
	public void gameRules() throws Exception {
		// With presents, bonuses and bombs off, the single landing set below is the only thing the
		// player can hit.
		Intent in = new Intent().putExtra("au.com.norlenex.presents", false)
				.putExtra("au.com.norlenex.bonuses", false).putExtra("au.com.norlenex.bombs", false);
		MotionControl mc = start(in);
		MotionView.MotionThread t = thread(mc);
		ArrayList<Landing> one = new ArrayList<Landing>();
		Landing l = new Landing(160, 100, 50);
		one.add(l);
		set(t, "mLandings", one);
		set(t, "mX", 160.0);
		// physics starts 100 ms after the start
		frame(t, 120);

		// rising through a landing does not land on it
		set(t, "mY", 95.0);
		set(t, "mDY", 400.0);
		frame(t, 20);
		// Rising from 95 at 400 carries the player up past 100, and mDY drops under 400.
		assertTrue((Double) get(t, "mY") > 100);
		assertTrue((Double) get(t, "mDY") < 400);
		// falling onto it from above bounces
		set(t, "mY", 102.0);
		set(t, "mDY", -300.0);
		frame(t, 20);
		assertEquals(100.0, (Double) get(t, "mY"), 0);
		// Falling from 102 at −300 lands exactly on y 100, and mDY is set to 550.
		assertEquals(550.0, (Double) get(t, "mDY"), 0);
		// but only within its half width
		set(t, "mX", 215.0);
		set(t, "mY", 102.0);
		set(t, "mDY", -300.0);
		frame(t, 20);
		// At x 215, 55 from the landing's x of 160, the same fall passes through.
		assertTrue((Double) get(t, "mY") < 100);

		// going past an edge wraps to the other side
		int half = (Integer) get(t, "mCharacterImageWidth");
		set(t, "mX", (double) WIDTH + half + 1);
		frame(t, 20);
		// Starting at WIDTH + half + 1, past the right edge, the player reappears at −half.
		assertEquals(-half, (Double) get(t, "mX"), 0);

		// climbing above 280 scrolls the world and scores the height
		set(t, "mX", 20.0);
		set(t, "mY", 279.0);
		set(t, "mDY", 600.0);
		int score = (Integer) get(t, "mScore");
		int landingY = l.y;
		frame(t, 20);
		int climbed = (Integer) get(t, "mScore") - score;
		assertTrue(climbed > 0);
		assertEquals(280.0, (Double) get(t, "mY"), 0);
		// With mY held at 280, the climb moves the landing down by the same amount and adds it to
		// both mScore and mCurrentHeight, each within 1.
		assertEquals(landingY - climbed, l.y, 1);
		assertEquals(climbed, (Integer) get(t, "mCurrentHeight"), 1);

		// once climbed, falling off the bottom takes a safety net, then ends the game
		set(t, "mSafetyNets", 1);
		set(t, "mY", 1.0);
		set(t, "mDY", -300.0);
		frame(t, 20);
		assertEquals(0, get(t, "mSafetyNets"));
		// The net is used up, the player is thrown back up at 650, and play goes on in mode 4.
		assertEquals(650.0, (Double) get(t, "mDY"), 0);
		assertEquals(4, get(t, "mMode"));
		set(t, "mY", 1.0);
		set(t, "mDY", -300.0);
		frame(t, 20);
		// A second fall with no nets left sets mode 1.
		assertEquals(1, get(t, "mMode"));
		frame(t, 20);
		// The frame after that finishes the activity with success false.
		assertTrue(mc.isFinishing());
		assertFalse(shadowOf(mc).getResultIntent().getBooleanExtra("success", true));
	}
}
