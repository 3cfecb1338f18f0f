/*
 * Holds a profile's best result for one level code, which splits into a type and a sub-type by
 * thousands: 2015 gives type 2 and sub-type 15.
 */
package au.com.norlenex;

public class GameProgress {
	private int levelCode;
	private int best;


	public int getLevelCode() {
		return levelCode;
	}

	public void setLevelCode(int levelCode) {
		this.levelCode = levelCode;
	}

	public int getBest() {
		return best;
	}

	public void setBest(int best) {
		this.best = best;
	}

	public GameProgress(int levelCode, int best) {
		this.levelCode = levelCode;
		this.best =best;
	}
	
	public int getLevelTypeCode() {
		return levelCode / 1000;
	}
	
	public int getLevelSubTypeCode() {
		return levelCode - (levelCode / 1000) * 1000;
	}
}
