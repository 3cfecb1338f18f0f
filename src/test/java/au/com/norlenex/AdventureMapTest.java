/*
 * Robolectric tests of the adventure map. Each test adds one active profile, optionally seeds
 * stored progress, and opens the map through the mode screen's adventure button. Levels are then
 * driven by tapping the gallery and feeding back a MotionControl-style result. The tests check
 * level statuses, launch extras, the stored level code, the player marker, toasts and the one-time
 * unlock dialog.
 */
package au.com.norlenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsoluteLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdventureMapTest {
	/**
	 * Read back from the database instead of reusing the inserted object, for use in progress and
	 * unlock lookups.
	 */
	private Profile mProfile;

	@Before
	public void profile() {
		DbAdaptor db = new DbAdaptor(RuntimeEnvironment.getApplication()).open();
		db.addProfile(new Profile(0, "Ann", 0, true));
		mProfile = db.getActiveProfile();
		db.close();
	}

	/** Opens the map from the mode screen's adventure button. */
	private AdventureMap openMap() {
		GameType gt = Robolectric.buildActivity(GameType.class).setup().get();
		gt.findViewById(R.id.adventure).performClick();
		Intent in = shadowOf(gt).getNextStartedActivity();
		return Robolectric.buildActivity(AdventureMap.class, in).setup().get();
	}

	/** Taps a level and hands back the result that MotionControl would set. */
	private ShadowActivity.IntentForResult play(AdventureMap map, int level, boolean success, int result) {
		Gallery g = (Gallery) map.findViewById(R.id.levelistgallery);
		g.performItemClick(null, level, level);
		// The request code is the level code, and the returned result code is treated as the
		// score, as the best-string check in the first test shows.
		ShadowActivity.IntentForResult req = shadowOf(map).getNextStartedActivityForResult();
		shadowOf(map).receiveResult(req.intent, result, new Intent().putExtra("success", success));
		// Runs anything posted to the main looper before the caller asserts on toasts and dialogs.
		shadowOf(Looper.getMainLooper()).idle();
		return req;
	}

	private GameProgress[] progress() {
		DbAdaptor db = new DbAdaptor(RuntimeEnvironment.getApplication()).open();
		GameProgress[] gp = db.getGameProgress(mProfile);
		db.close();
		return gp;
	}

	@Test
	public void wonLevelOpensTheNext() {
		AdventureMap map = openMap();
		assertEquals(GameSettings.STATUS_UNLOCKED, map.mLevels[0].getStatus());
		assertEquals(GameSettings.STATUS_LOCKED, map.mLevels[1].getStatus());

		// a locked level starts nothing
		((Gallery) map.findViewById(R.id.levelistgallery)).performItemClick(null, 1, 1);
		assertEquals(null, shadowOf(map).getNextStartedActivity());

		AbsoluteLayout.LayoutParams marker = (AbsoluteLayout.LayoutParams) map.findViewById(R.id.playermarker).getLayoutParams();
		int markerY = marker.y;
		ShadowActivity.IntentForResult req = play(map, 0, true, 1234);
		assertEquals("au.com.norlenex.MotionControl", req.intent.getComponent().getClassName());
		// Adventure level codes are 100000 plus the level index, so level 0 is 100000 and level 1
		// is 100001.
		assertEquals(100000, req.requestCode);
		assertEquals(3000, req.intent.getIntExtra("au.com.norlenex.height", 0));
		assertEquals(10, req.intent.getIntExtra("au.com.norlenex.todensity", 0));
		assertEquals(0, req.intent.getIntExtra("au.com.norlenex.theme", -1));
		assertTrue(req.intent.getBooleanExtra("au.com.norlenex.presents", false));

		assertEquals(GameSettings.STATUS_COMPLETE, map.mLevels[0].getStatus());
		assertEquals("Your Best: 1234", map.mLevels[0].getBestString());
		assertEquals(GameSettings.STATUS_UNLOCKED, map.mLevels[1].getStatus());
		// The stored row holds the level code, not the gallery index.
		assertEquals(100000, progress()[0].getLevelCode());
		// level 1 stands higher on the map
		assertTrue(((AbsoluteLayout.LayoutParams) map.findViewById(R.id.playermarker).getLayoutParams()).y < markerY);
		assertEquals("Level Complete!", ShadowToast.getTextOfLatestToast());

		// Winning level 1 is expected to unlock level 2, and level 1 is expected to send drop
		// character 1.
		req = play(map, 1, true, 50);
		assertEquals(100001, req.requestCode);
		assertEquals(1, req.intent.getIntExtra("au.com.norlenex.dropcharacter", -1));
		assertEquals(GameSettings.STATUS_UNLOCKED, map.mLevels[2].getStatus());
	}

	@Test
	public void thirdLevelUnlocksTheSheepOnce() {
		DbAdaptor db = new DbAdaptor(RuntimeEnvironment.getApplication()).open();
		// Seeding wins on levels 0 and 1 makes level 2 playable straight away.
		db.submitGameProgress(mProfile, 100000, 10);
		db.submitGameProgress(mProfile, 100001, 10);
		db.close();
		AdventureMap map = openMap();
		assertEquals(GameSettings.STATUS_UNLOCKED, map.mLevels[2].getStatus());

		play(map, 2, true, 10);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		ImageView iv = (ImageView) d.findViewById(R.id.unlockedItem);
		// A first win on level 2 is expected to show a dialog with the sheep image and store
		// unlockable 1.
		assertEquals(R.drawable.sheepr, shadowOf(iv.getDrawable()).getCreatedFromResId());
		db = new DbAdaptor(RuntimeEnvironment.getApplication()).open();
		assertEquals(1, (int) db.getUnlockablesList(mProfile).get(0));
		d.dismiss();

		play(map, 2, true, 20);
		// A second win shows no new dialog, since the latest is still the dismissed one, and
		// stores no duplicate unlock.
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, db.getUnlockablesList(mProfile).size());
		db.close();
	}

	@Test
	public void unlocksAfterHighestStoredLevel() {
		DbAdaptor db = new DbAdaptor(RuntimeEnvironment.getApplication()).open();
		// Progress mixed with a challenge code of 0 and stored out of order must still unlock the
		// level after the highest adventure code, 100001.
		db.submitGameProgress(mProfile, 0, 25000);
		db.submitGameProgress(mProfile, 100001, 10);
		db.submitGameProgress(mProfile, 100000, 10);
		db.close();
		AdventureMap map = openMap();
		assertEquals(GameSettings.STATUS_COMPLETE, map.mLevels[1].getStatus());
		assertEquals(GameSettings.STATUS_UNLOCKED, map.mLevels[2].getStatus());
	}

	@Test
	public void failedLevelChangesNothing() {
		AdventureMap map = openMap();
		play(map, 0, false, 0);
		assertEquals("Level Failed", ShadowToast.getTextOfLatestToast());
		// Failure is signalled by the success extra being false; nothing is stored.
		assertEquals(0, progress().length);
		assertEquals(GameSettings.STATUS_LOCKED, map.mLevels[1].getStatus());
	}
}
