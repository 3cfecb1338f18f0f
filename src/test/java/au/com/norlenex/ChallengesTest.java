/*
 * Robolectric tests of the challenge screen, reached through the mode screen's challenge button
 * with one active profile. The helpers read a row's GameSettings from the list adapter, or click a
 * view and then idle the main looper so posted work runs. The tests cover switching type with the
 * arrows, unlocking after the highest stored challenge, and the medal, best string and unlock that
 * follow a won time challenge.
 */
package au.com.norlenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChallengesTest {
	private Challenges mChallenges;

	@Before
	public void open() {
		DbAdaptor db = new DbAdaptor(RuntimeEnvironment.getApplication()).open();
		db.addProfile(new Profile(0, "Ann", 0, true));
		db.close();
		GameType gt = Robolectric.buildActivity(GameType.class).setup().get();
		gt.findViewById(R.id.challenge).performClick();
		Intent in = shadowOf(gt).getNextStartedActivity();
		mChallenges = Robolectric.buildActivity(Challenges.class, in).setup().get();
	}

	private GameSettings row(int position) {
		ListView list = (ListView) mChallenges.findViewById(R.id.challengelistview);
		return (GameSettings) list.getAdapter().getItem(position);
	}

	private void click(int id) {
		mChallenges.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void arrowsSwitchType() {
		assertEquals("Rainy Day Race", row(0).getName());
		// At the start only the first challenge of a type is unlocked; locked rows show the name
		// Locked.
		assertEquals("Locked", row(1).getName());
		click(R.id.rightarrow);
		click(R.id.rightarrow);
		// Two right presses select gallery position 2; one left press then returns to position 1,
		// whose first row is Piece of cake.
		assertEquals(2, ((Gallery) mChallenges.findViewById(R.id.modegallery)).getSelectedItemPosition());
		assertEquals("Bovine Buddies", row(0).getName());
		click(R.id.leftarrow);
		assertEquals("Piece of cake", row(0).getName());
	}

	@Test
	public void unlocksAfterHighestStoredChallenge() {
		// stored after another type's record and out of subtype order
		DbAdaptor db = new DbAdaptor(RuntimeEnvironment.getApplication()).open();
		Profile p = db.getActiveProfile();
		// By the split at thousands, 1000 is type 1 subtype 0, while 1 and 0 are type 0 subtypes.
		// The highest of those, 1, must mark row 1 complete and unlock row 2.
		db.submitGameProgress(p, 1000, 9000);
		db.submitGameProgress(p, 1, 20000);
		db.submitGameProgress(p, 0, 25000);
		db.close();
		mChallenges = Robolectric.buildActivity(Challenges.class).setup().get();
		assertEquals(GameSettings.STATUS_COMPLETE, row(1).getStatus());
		assertEquals(GameSettings.STATUS_UNLOCKED, row(2).getStatus());
	}

	@Test
	public void timeChallengeWonEarnsMedal() {
		ListView list = (ListView) mChallenges.findViewById(R.id.challengelistview);
		list.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult req = shadowOf(mChallenges).getNextStartedActivityForResult();
		// The request code is the challenge's level code, 0 for the first time challenge, and only
		// its own timer aims are sent.
		assertEquals(0, req.requestCode);
		assertEquals(30, req.intent.getIntExtra("au.com.norlenex.timerB", 0));
		assertFalse(req.intent.hasExtra("au.com.norlenex.scoreB"));

		// 25 s left of the 30: done in 5 s, under the gold aim of 23
		shadowOf(mChallenges).receiveResult(req.intent, 25000, new Intent().putExtra("success", true));
		assertEquals("Challenge Complete!", ShadowToast.getTextOfLatestToast());
		assertEquals(GameSettings.STATUS_COMPLETE, row(0).getStatus());
		// The row view is rebuilt from the adapter, so it shows the new best.
		View v = list.getAdapter().getView(0, null, list);
		assertEquals("Your Best: 5 seconds", ((TextView) v.findViewById(R.id.levelbest)).getText().toString());
		ImageView medal = (ImageView) v.findViewById(R.id.medal);
		assertEquals(R.drawable.gold, shadowOf(medal.getDrawable()).getCreatedFromResId());
		assertEquals(GameSettings.STATUS_UNLOCKED, row(1).getStatus());

		list.performItemClick(null, 1, 1);
		req = shadowOf(mChallenges).getNextStartedActivityForResult();
		assertEquals(1, req.requestCode);
		// A result code of -1 with no data counts as failure and leaves row 1 unlocked but not
		// complete.
		shadowOf(mChallenges).receiveResult(req.intent, -1, null);
		assertEquals("Challenge Failed", ShadowToast.getTextOfLatestToast());
		assertEquals(GameSettings.STATUS_UNLOCKED, row(1).getStatus());
	}
}
