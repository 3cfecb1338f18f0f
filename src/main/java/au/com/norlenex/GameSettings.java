/*
 * Holds one level's configuration and a player's progress on it, and turns that progress into
 * display values. Fixed parameters come in through the constructor, while status, best and medal
 * change afterwards. setBest derives the medal from best using the three aim thresholds.
 * getMedalImg, getName, getAimString and getBestString read status, mode and medal, so locked
 * levels hide their details and only completed levels show a best.
 */
package au.com.norlenex;

public class GameSettings {
	public static final int MODE_UNSPECIFIED = 0;
	public static final int MODE_TIME = 1;
	public static final int MODE_SCORE = 2;
	public static final int MODE_FRIENDS = 3;
	public static final int MODE_MAYHEM = 4;

	public static final int MEDAL_BRONZE = 1;
	public static final int MEDAL_SILVER = 2;
	public static final int MEDAL_GOLD = 3;
	
	/**
	 * Drawable ids used only by getMedalImg; the MEDAL_ values above are what gets stored in
	 * medal.
	 */
	private static final int MEDAL_IMG_BRONZE = R.drawable.bronze;
	private static final int MEDAL_IMG_GOLD = R.drawable.gold;
	private static final int MEDAL_IMG_SILVER = R.drawable.silver;
	
	public static final int WEATHER_SUN = 0;
	public static final int WEATHER_SUNSET = 1;
	public static final int WEATHER_RAIN = 2;
	public static final int WEATHER_SNOW = 3;

	public static final int STATUS_LOCKED = 0;
	public static final int STATUS_UNLOCKED = 1;
	public static final int STATUS_COMPLETE = 2;
	
	
	/**
	 * Levels start locked, so getName, getAimString and getOverlayIcon show placeholders until
	 * setStatus changes this.
	 */
	private int status = STATUS_LOCKED;
	private int best;
	/**
	 * Stays 0, which matches no MEDAL_ constant, until setBest or setMedal assigns one, so
	 * getMedalImg returns 0 for a fresh level.
	 */
	private int medal;
	
	private String name;
	private int mode;
	
	private int aimGold;
	private int aimSilver;
	private int aimBronze;
	private String aimString;
	
	private int theme;
	
	public int getWeather() {
		return weather;
	}

	public void setWeather(int weather) {
		this.weather = weather;
	}

	private int weather;
	
	private int fromDensity;
	private int toDensity;
	private int movementSpeed;
	private double movement;
	private double randomMovement;
	
	private int vsDiff;
	
	private int height;


	private int icon;
	private boolean bombs;
	private boolean friends;
	
	private boolean presents;
	
	private int dropChar;
	/**
	 * Arguments map one-to-one onto fields, except dropcharacter, which is stored as dropChar.
	 * Status, best and medal keep their defaults, so no medal exists until setBest or setMedal
	 * runs.
	 */
	public GameSettings(String name, int mode, int aimGold, 
			int aimSilver, int aimBronze,
			String aimString, int theme, int weather, 
			int dropcharacter, int height,
			int fromDensity, int toDensity, double movement,
			int movementSpeed, double randomMovement, int vsDiff,
			
			int icon, boolean presents, boolean friends, boolean bombs) {
		this.weather = weather;
		this.aimGold = aimGold;
		this.aimSilver = aimSilver;
		this.aimBronze = aimBronze;
		this.aimString = aimString;
		this.fromDensity = fromDensity;
		this.height = height;
		this.mode = mode;
		this.movement = movement;
		this.movementSpeed = movementSpeed;
		this.name = name;
		this.randomMovement = randomMovement;
		this.theme = theme;
		this.toDensity = toDensity;
		this.vsDiff = vsDiff;
		
		this.icon = icon;
		
		this.bombs = bombs;
		this.friends = friends;
		this.presents = presents;
		
		this.dropChar = dropcharacter;
	}

		
	public boolean isBombs() {
		return bombs;
	}


	public void setBombs(boolean bombs) {
		this.bombs = bombs;
	}

	public boolean isPresents() {
		return presents;
	}


	public void setPresents(boolean presents) {
		this.presents = presents;
	}
	
	public boolean isFriends() {
		return friends;
	}

	public void setFriends(boolean friends) {
		this.friends = friends;
	}
	

	public int getDropChar() {
		return dropChar;
	}

	public void setDropChar(int dropChar) {
		this.dropChar = dropChar;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}


	public int getBest() {
		return best;
	}

	/**
	 * Stores best and may replace the medal. When no threshold is passed, the previous medal is
	 * left as it was rather than cleared. In mayhem mode only best changes.
	 */
	public void setBest(int best) {
		this.best = best;
		if ((mode == GameSettings.MODE_MAYHEM)||(mode == GameSettings.MODE_TIME)) {
			//reversed for time
			if (mode == GameSettings.MODE_TIME) {
				// Time mode divides best by 1000 with integer division and subtracts the result
				// from aimBronze; lower results earn the medals. Example with aimGold 30,
				// aimSilver 40, aimBronze 60 and best 35000: time is 60 - 35 = 25, which is below
				// 30, so gold.
				int time = getAimBronze() - (best/1000);
				
				if (time < aimGold) this.medal = GameSettings.MEDAL_GOLD;
				else if (time < aimSilver) this.medal = GameSettings.MEDAL_SILVER;
				else if (time < aimBronze) this.medal = GameSettings.MEDAL_BRONZE;				
			}
		}	
		else {
			// Other modes award a medal only for a strictly higher best. With aimGold 1000,
			// aimSilver 500 and aimBronze 200, a best of 600 gives silver, while exactly 200
			// passes no threshold and leaves the medal unchanged.
			if (best > aimGold) this.medal = GameSettings.MEDAL_GOLD;
			else if (best > aimSilver) this.medal = GameSettings.MEDAL_SILVER;
			else if (best > aimBronze) this.medal = GameSettings.MEDAL_BRONZE;	
		}
	}
	
	public void setMedal(int medal) {
		this.medal = medal;
	}	
	
	/**
	 * Maps the stored medal to its drawable id. Any value outside the three MEDAL_ constants,
	 * including the initial 0, yields 0.
	 */
	public int getMedalImg() {
		int medalImg = 0;
		switch (this.medal) {
		case GameSettings.MEDAL_BRONZE:
			medalImg = MEDAL_IMG_BRONZE;
			break;
		case GameSettings.MEDAL_GOLD:
			medalImg = MEDAL_IMG_GOLD;
			break;
		case GameSettings.MEDAL_SILVER:
			medalImg = MEDAL_IMG_SILVER;
			break;
		default:
			medalImg = 0;
			break;
		}
		return medalImg;
	}

	public int getIcon() {
		//always the same
		return icon;
	}
	
	/**
	 * Returns the lock drawable for locked levels and the tick for complete ones. Unlocked or any
	 * other status gives -1, which callers test before setting an overlay image.
	 */
	public int getOverlayIcon() {
		switch (status) {
		case STATUS_LOCKED:
			return R.drawable.lock;
		case STATUS_COMPLETE:
			return R.drawable.tick;
		}			
		return -1;
	}

	public int getUnLockedIcon() {
		return icon;
	}

	public void setUnLockedIcon(int icon) {
		this.icon = icon;
	}

	/**
	 * A locked level reports a placeholder instead of its real name; setName still changes the
	 * stored name.
	 */
	public String getName() {
		if (status == STATUS_LOCKED) return "Locked";
		return name;
	}
	

	public void setName(String name) {
		this.name = name;
	}

	public int getAimGold() {
		return aimGold;
	}

	public int getAimSilver() {
		return aimSilver;
	}

	public int getAimBronze() {
		return aimBronze;
	}

	public String getAimString() {
		if (status == STATUS_LOCKED) return "???";
		return aimString;
	}
	
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getFromDensity() {
		return fromDensity;
	}

	public void setFromDensity(int fromDensity) {
		this.fromDensity = fromDensity;
	}

	public int getToDensity() {
		return toDensity;
	}

	public void setToDensity(int toDensity) {
		this.toDensity = toDensity;
	}

	public int getMovementSpeed() {
		return movementSpeed;
	}

	public void setMovementSpeed(int movementSpeed) {
		this.movementSpeed = movementSpeed;
	}

	public double getMovement() {
		return movement;
	}

	public void setMovement(double movement) {
		this.movement = movement;
	}

	public double getRandomMovement() {
		return randomMovement;
	}

	public void setRandomMovement(double randomMovement) {
		this.randomMovement = randomMovement;
	}

	public int getVsDiff() {
		return vsDiff;
	}

	public void setVsDiff(int vsDiff) {
		this.vsDiff = vsDiff;
	}

	public int getTheme() {
		return theme;
	}

	public void setTheme(int theme) {
		this.theme = theme;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	/**
	 * Levels that are not complete return an empty string. Time mode prints the same derived
	 * figure that setBest medals on, so best 35000 with aimBronze 60 reads 25 seconds. Score and
	 * mayhem both say points, friends says rescued, and other modes print the bare number.
	 */
	public String getBestString() {
		if (status != STATUS_COMPLETE) return "";
		String text = "";
		switch (mode) {
		case MODE_TIME:
			text = "Your Best: "+(getAimBronze() - (best/1000))+" seconds";
			break;
		case MODE_MAYHEM:
			text = "Your Best: "+(best)+" points";
			break;
		case MODE_FRIENDS:
			text = "Your Best: "+(best)+" rescued";
			break;
		case MODE_SCORE:
			text = "Your Best: "+(best)+" points";
			break;
		default:
			text = "Your Best: "+(best);
		}
		return text;
	}
}
