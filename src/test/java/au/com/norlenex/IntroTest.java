/*
 * Checks that the splash screen, once its delay passes on the main looper's clock, starts the mode
 * screen and finishes itself.
 */
package au.com.norlenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

	@Test
	public void splashHandsOffToModeScreen() {
		ActivityController<Intro> c = Robolectric.buildActivity(Intro.class).setup();
		Intro intro = c.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5600));

		Intent next = shadowOf(intro).getNextStartedActivity();
		// The started intent is resolved and its targetActivity compared, so the check holds when
		// the launched component is an alias pointing at GameType.
		ResolveInfo ri = intro.getPackageManager().resolveActivity(next, 0);
		assertEquals(GameType.class.getName(), ri.activityInfo.targetActivity);
		assertTrue(intro.isFinishing());
	}
}
