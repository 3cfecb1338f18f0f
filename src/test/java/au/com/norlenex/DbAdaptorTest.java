/*
 * Tests DbAdaptor against Robolectric's database, opening one adaptor before each test and closing
 * it after. They cover option defaults and round trips, calibration stored in thousandths and
 * dropped by saveOptions, and the per-level high-score table with its row limit, minimum, rank and
 * last name.
 */
package au.com.norlenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbAdaptorTest {
	private DbAdaptor mdb;

	@Before
	public void open() {
		mdb = new DbAdaptor(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void close() {
		mdb.close();
	}

	@Test
	public void optionsStore() {
		OptionsSet os = mdb.getOptions();
		assertTrue(os.isSound());
		assertTrue(os.isVibrate());
		assertEquals(5, os.getSensitivity());
		assertEquals(3, os.getDetail());
		assertEquals(0f, os.getCalibrationOffset(), 0f);

		os.setSound(false);
		os.setSensitivity(8);
		os.setDetail(1);
		os.setCalibrationOffset(0.0125f);
		mdb.saveOptions(os);
		mdb.saveCalibration(os);
		OptionsSet back = mdb.getOptions();
		assertFalse(back.isSound());
		assertTrue(back.isVibrate());
		assertEquals(8, back.getSensitivity());
		assertEquals(1, back.getDetail());
		// kept in thousandths
		assertEquals(0.012f, back.getCalibrationOffset(), 1e-6f);

		// saveOptions rewrites every row and leaves calibration out
		mdb.saveOptions(back);
		assertEquals(0f, mdb.getOptions().getCalibrationOffset(), 0f);
	}

	@Test
	public void highScoreTable() {
		for (int i = 1; i <= 12; i++) {
			mdb.enterHighScore("p" + i, i * 10, 1);
		}
		mdb.enterHighScore("other", 5, 2);

		Cursor c = mdb.fetchHighScores(1);
		// Twelve scores on level 1 come back as the top ten, highest first, so 120 leads and 30 is
		// last; level 2 keeps its own single row.
		assertEquals(10, c.getCount());
		c.moveToFirst();
		assertEquals(120, c.getInt(2));
		c.moveToLast();
		assertEquals(30, c.getInt(2));
		c.close();
		c = mdb.fetchHighScores(2);
		assertEquals(1, c.getCount());
		c.close();

		// minScore is expected to be 30, the tenth best, and 0 for level 2. getPosition ranks a
		// new score, so 100 places third behind 120 and 110.
		assertEquals(30, mdb.minScore(1));
		assertEquals(0, mdb.minScore(2));
		assertEquals(1, mdb.getPosition(125, 1));
		assertEquals(3, mdb.getPosition(100, 1));
		assertEquals("other", mdb.getLastName());
	}
}
