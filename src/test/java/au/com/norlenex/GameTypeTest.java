/*
 * Robolectric tests of the mode screen's profile handling, character gallery and locked modes.
 * With no profile stored, the mode screen is expected to start Profiles for result at once. The
 * returnTo helper passes the finished Profiles result code back to the mode screen by hand. Tests
 * seed the database directly, then read it back to check what the screens stored.
 */
package au.com.norlenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTypeTest {

	/**
	 * Each call opens a new adaptor; callers must close it.
	 */
	private static DbAdaptor db() {
		return new DbAdaptor(RuntimeEnvironment.getApplication()).open();
	}

	private static Profiles startProfiles(Intent intent) {
		return Robolectric.buildActivity(Profiles.class, intent).setup().get();
	}

	private static void returnTo(GameType gt, Activity from) {
		ShadowActivity.IntentForResult req = shadowOf(gt).getNextStartedActivityForResult();
		// Only the result code is forwarded, with no data intent.
		shadowOf(gt).receiveResult(req.intent, shadowOf(from).getResultCode(), null);
	}

	@Test
	public void firstStartCreatesProfile() {
		GameType gt = Robolectric.buildActivity(GameType.class).setup().get();
		// Peeking leaves the request queued, so returnTo can still take it afterwards.
		ShadowActivity.IntentForResult req = shadowOf(gt).peekNextStartedActivityForResult();
		assertEquals("au.com.norlenex.Profiles", req.intent.getComponent().getClassName());
		assertEquals(100, req.requestCode);

		Profiles pr = startProfiles(req.intent);
		pr.findViewById(R.id.newgame).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.profilename_edit)).setText("Daisy");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog click finish before the test checks that Profiles is closing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pr.isFinishing());

		returnTo(gt, pr);
		assertEquals("Daisy", ((TextView) gt.findViewById(R.id.profilename)).getText().toString());
		DbAdaptor db = db();
		// A new profile is expected to start with character 0.
		assertEquals(0, db.getActiveProfile().getCharacter());
		db.close();
	}

	@Test
	public void chooseAndDeleteProfiles() {
		DbAdaptor db = db();
		db.addProfile(new Profile(0, "Ann", 0, true));
		db.addProfile(new Profile(0, "Bob", 0, true));
		// Bob, added last, is expected to be the active profile.
		Profile bob = db.getActiveProfile();
		// Progress and an unlock for Bob give the delete something to remove; the last checks
		// confirm both are gone.
		db.submitGameProgress(bob, 100000, 500);
		db.submitUnlockable(bob, 1);
		db.close();

		GameType gt = Robolectric.buildActivity(GameType.class).setup().get();
		gt.findViewById(R.id.changeprofile).performClick();
		Profiles pr = startProfiles(shadowOf(gt).peekNextStartedActivityForResult().intent);
		ListView list = (ListView) pr.findViewById(R.id.profilelist);
		assertEquals(2, list.getCount());
		// Tapping Ann makes her active and finishes Profiles at once.
		list.performItemClick(null, 0, 0);
		assertTrue(pr.isFinishing());
		returnTo(gt, pr);
		assertEquals("Ann", ((TextView) gt.findViewById(R.id.profilename)).getText().toString());

		// A bare intent is enough, as Profiles reads nothing from it.
		pr = startProfiles(new Intent());
		list = (ListView) pr.findViewById(R.id.profilelist);
		// The long press is invoked through the listener directly, on row 1, which is Bob.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bob", ((TextView) d.findViewById(R.id.profileName)).getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getCount());
		// Deleting reloads the list in place and keeps Profiles open.
		assertFalse(pr.isFinishing());

		db = db();
		assertEquals(1, db.getProfiles().length);
		assertEquals(0, db.getGameProgress(bob).length);
		assertEquals(0, db.getUnlockablesList(bob).size());
		db.close();
	}

	@Test
	public void onlyUnlockedCharactersAreSaved() {
		DbAdaptor db = db();
		db.addProfile(new Profile(0, "Ann", 0, true));
		Profile ann = db.getActiveProfile();
		db.close();

		GameType gt = Robolectric.buildActivity(GameType.class).setup().get();
		Gallery g = (Gallery) gt.findViewById(R.id.charactergallery);
		// The gallery is expected to hold 23 characters, with locked ones shown by a locked image.
		assertEquals(23, g.getAdapter().getCount());
		ImageView sheep = (ImageView) g.getAdapter().getView(1, null, g);
		assertEquals(R.drawable.bcowlocked, shadowOf(sheep.getDrawable()).getCreatedFromResId());
		g.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		db = db();
		// Selecting a locked character leaves the stored character unchanged.
		assertEquals(0, db.getActiveProfile().getCharacter());

		db.submitUnlockable(ann, 1);
		db.close();
		// Regaining focus is expected to reload the unlocks, after which the sheep image shows and
		// selecting it is saved.
		gt.onWindowFocusChanged(true);
		sheep = (ImageView) g.getAdapter().getView(1, null, g);
		assertEquals(R.drawable.sheepr, shadowOf(sheep.getDrawable()).getCreatedFromResId());
		g.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		db = db();
		assertEquals(1, db.getActiveProfile().getCharacter());
		db.close();
	}

	@Test
	public void versusAndCustomStayLocked() {
		DbAdaptor db = db();
		db.addProfile(new Profile(0, "Ann", 0, true));
		db.close();
		GameType gt = Robolectric.buildActivity(GameType.class).setup().get();
		for (int id : new int[] { R.id.versus, R.id.custom }) {
			gt.findViewById(id).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(d.isShowing());
			assertEquals("Locked", shadowOf(d).getTitle().toString());
			d.dismiss();
		}
		// Neither locked mode starts an activity; each only shows a Locked dialog.
		assertNull(shadowOf(gt).getNextStartedActivity());
	}
}
