/*
 * Plain JUnit tests, with no Android runtime, that pin the medal bands, the display strings and
 * icons for each status, and the split of level codes.
 */
package au.com.norlenex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameSettingsTest {

	private static GameSettings settings(int mode, int gold, int silver, int bronze) {
		return new GameSettings("Name", mode, gold, silver, bronze, "Aim", 0, 0, 0, 3000, 1, 10,
				1, 1, 1, 0, R.drawable.one, false, false, false);
	}

	@Test
	public void timeMedalBands() {
		// Time aims are seconds, with gold the smallest. A best of b milliseconds left means 30 -
		// b/1000 seconds taken, so 8000 gives 22 s, which beats gold.
		GameSettings gs = settings(GameSettings.MODE_TIME, 23, 26, 30);
		gs.setBest(1000); // 29 s
		assertEquals(R.drawable.bronze, gs.getMedalImg());
		gs.setBest(5000); // 25 s
		assertEquals(R.drawable.silver, gs.getMedalImg());
		gs.setBest(8000); // 22 s
		assertEquals(R.drawable.gold, gs.getMedalImg());
		gs.setBest(0); // 30 s: a worse best keeps the medal
		assertEquals(R.drawable.gold, gs.getMedalImg());
		// A new settings object with no best set has no medal, shown as 0.
		assertEquals(0, settings(GameSettings.MODE_TIME, 23, 26, 30).getMedalImg());
	}

	@Test
	public void scoreMedalBandsAreStrict() {
		GameSettings gs = settings(GameSettings.MODE_SCORE, 11000, 10000, 8000);
		gs.setBest(8000);
		// Score bands need a best strictly above the aim: 8000 only equals bronze and earns
		// nothing, and 11000 passes silver only.
		assertEquals(0, gs.getMedalImg());
		gs.setBest(11000);
		assertEquals(R.drawable.silver, gs.getMedalImg());
		gs.setBest(11001);
		assertEquals(R.drawable.gold, gs.getMedalImg());
		gs = settings(GameSettings.MODE_MAYHEM, 2, 2, 2);
		gs.setBest(100);
		// Mayhem mode gives no medal, even with a best far above every aim.
		assertEquals(0, gs.getMedalImg());
	}

	@Test
	public void statusShowsNamesAimsAndBest() {
		GameSettings gs = settings(GameSettings.MODE_TIME, 23, 26, 30);
		gs.setBest(12000);
		assertEquals("Locked", gs.getName());
		assertEquals("???", gs.getAimString());
		assertEquals(R.drawable.lock, gs.getOverlayIcon());
		assertEquals("", gs.getBestString());
		gs.setStatus(GameSettings.STATUS_UNLOCKED);
		assertEquals("Name", gs.getName());
		assertEquals("Aim", gs.getAimString());
		assertEquals(-1, gs.getOverlayIcon());
		gs.setStatus(GameSettings.STATUS_COMPLETE);
		assertEquals(R.drawable.tick, gs.getOverlayIcon());
		// The time best shows seconds taken: 30 - 12000/1000 = 18.
		assertEquals("Your Best: 18 seconds", gs.getBestString());
		gs.setMode(GameSettings.MODE_FRIENDS);
		assertEquals("Your Best: 12000 rescued", gs.getBestString());
		gs.setMode(GameSettings.MODE_UNSPECIFIED);
		assertEquals("Your Best: 12000", gs.getBestString());
	}

	@Test
	public void levelCodeSplitsIntoTypeAndSubtype() {
		GameProgress gp = new GameProgress(3012, 0);
		assertEquals(3, gp.getLevelTypeCode());
		assertEquals(12, gp.getLevelSubTypeCode());
		gp = new GameProgress(100003, 0);
		assertEquals(100, gp.getLevelTypeCode());
		assertEquals(3, gp.getLevelSubTypeCode());
	}
}
