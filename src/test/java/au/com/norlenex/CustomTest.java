/*
 * Checks that the custom game screen turns its seek bars, toggles and spinners into MotionControl
 * extras, and that the back button finishes the screen.
 */
package au.com.norlenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CustomTest {

	@Test
	public void startSendsTheControlsValues() {
		Custom c = Robolectric.buildActivity(Custom.class).setup().get();
		((SeekBar) c.findViewById(R.id.height)).setProgress(5000);
		((SeekBar) c.findViewById(R.id.fromDensity)).setProgress(2);
		((SeekBar) c.findViewById(R.id.toDensity)).setProgress(15);
		((SeekBar) c.findViewById(R.id.platformSpeed)).setProgress(3);
		((SeekBar) c.findViewById(R.id.platformMovement)).setProgress(29);
		((ToggleButton) c.findViewById(R.id.presents)).setChecked(false);
		((ToggleButton) c.findViewById(R.id.bombs)).setChecked(true);
		((ToggleButton) c.findViewById(R.id.weather)).setChecked(true);
		Spinner theme = (Spinner) c.findViewById(R.id.theme);
		assertEquals(4, theme.getCount());
		theme.setSelection(3, false);
		Spinner drop = (Spinner) c.findViewById(R.id.dropchar);
		assertEquals(6, drop.getCount());
		drop.setSelection(4, false);

		c.findViewById(R.id.newcustomgame).performClick();
		ShadowActivity.IntentForResult req = shadowOf(c).getNextStartedActivityForResult();
		// The request code is expected to equal the height sent, 6000.
		assertEquals(6000, req.requestCode);
		Intent in = req.intent;
		assertEquals("au.com.norlenex.MotionControl", in.getComponent().getClassName());
		// Several extras are offsets of the raw progress: height 5000 gives 6000, and densities 2
		// and 15 give 3 and 16.
		assertEquals(6000, in.getIntExtra("au.com.norlenex.height", 0));
		assertEquals(3, in.getIntExtra("au.com.norlenex.fromdensity", 0));
		assertEquals(16, in.getIntExtra("au.com.norlenex.todensity", 0));
		assertEquals(3, in.getIntExtra("au.com.norlenex.movementspeed", 0));
		// Movement progress 29 is expected to become the double 0.7. Bonuses are never touched in
		// the test and still arrive as true.
		assertEquals(0.7, in.getDoubleExtra("au.com.norlenex.movement", 0), 1e-9);
		assertFalse(in.getBooleanExtra("au.com.norlenex.presents", true));
		assertTrue(in.getBooleanExtra("au.com.norlenex.bonuses", false));
		assertTrue(in.getBooleanExtra("au.com.norlenex.bombs", false));
		// With the weather toggle on, weather 2 is expected; theme and drop character send the
		// spinner positions 3 and 4.
		assertEquals(2, in.getIntExtra("au.com.norlenex.weather", 0));
		assertEquals(3, in.getIntExtra("au.com.norlenex.theme", 0));
		assertEquals(4, in.getIntExtra("au.com.norlenex.dropcharacter", 0));

		c.findViewById(R.id.backfromcustom).performClick();
		assertTrue(c.isFinishing());
	}
}
