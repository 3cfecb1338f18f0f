/*
 * Keeps the game's saved data in one SQLite database through SQLiteOpenHelper: per-difficulty high
 * scores, the last entered name, option values, player profiles, per-profile level progress and
 * unlocked codes. A caller constructs the adaptor, calls open before any query so that mDb exists,
 * and calls close when done. Profiles are linked to the progress and unlock tables by their _id,
 * which is stored in those tables' profile columns. Entering a high score also rewrites the
 * last-name table and trims that difficulty's scores to the top ten.
 */
package au.com.norlenex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DbAdaptor {

	/**
	 * The high score, last-name, options and profile tables all name this column "name", so these
	 * keys resolve to the same column name.
	 */
	public static final String KEY_NAME = "name";
    public static final String KEY_SCORE = "score";
    public static final String KEY_ROWID = "_id";
    public static final String KEY_DIFFICULTY = "difficulty";
    public static final String KEY_ONAME = "name";
    public static final String KEY_OVALUE = "value";
    public static final String KEY_PROFILE_NAME = "name";
    public static final String KEY_PROFILE_CHARACTER = "character";
    public static final String KEY_PROFILE_ACTIVE = "active";
    public static final String KEY_PROGRESS_PROFILEID = "profile";
    public static final String KEY_PROGRESS_LEVELCODE = "levelcode";
    public static final String KEY_PROGRESS_BEST = "best";
    public static final String KEY_PROGRESS_COMPLETE = "complete";
    public static final String KEY_UNLOCKABLES_PROFILEID = "profile";
    public static final String KEY_UNLOCKABLES_CODE = "unlockable";

    private static final String TAG = "DbAdapter";
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

   
    /**
     * Limit used by minScore; cleanUpScores writes the same limit of 10 directly into its SQL, so
     * the two must change together.
     */
    private static final int MAX_SCORES = 10;
    private static final String DATABASE_NAME = "data";
    private static final String DATABASE_HIGHSCORES = "cowhighscore";
    private static final String DATABASE_NAMETABLE = "cowlastname";
    private static final String DATABASE_OPTIONSTABLE = "cowoptions";
    private static final String DATABASE_PROFILETABLE = "cowprofile";
    private static final String DATABASE_PROGRESSTABLE = "cowprogress";
    private static final String DATABASE_UNLOCKABLESTABLE = "cowunlocks";
    
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade the next time an older database is
     * opened.
     */
    private static final int DATABASE_VERSION = 8;

    private static final String CREATE_HIGHSCORES = 
        "create table " + DATABASE_HIGHSCORES + " (_id integer primary key autoincrement, "
        + "name text not null, score integer not null, difficulty integer not null);";
    private static final String CREATE_LASTNAME = 
    	"create table " + DATABASE_NAMETABLE + " (_id integer primary key autoincrement, "
    	+ "name text not null);";
    private static final String CREATE_OPTIONS = 
    	"create table " + DATABASE_OPTIONSTABLE + " (_id integer primary key autoincrement, "
        + "name String not null, value integer not null);";
    private static final String CREATE_PROFILE = 
    	"create table " + DATABASE_PROFILETABLE + " (_id integer primary key autoincrement, "
        + "name String not null, character integer not null, active integer not null);";
    private static final String CREATE_GAMEPROGRESS = 
    	"create table " + DATABASE_PROGRESSTABLE + " (_id integer primary key autoincrement, "
        + "profile integer not null, levelcode integer not null, complete integer not null, best integer not null);";
    private static final String CREATE_UNLOCKABLES = 
    	"create table " + DATABASE_UNLOCKABLESTABLE + " (_id integer primary key autoincrement, "
        + "profile integer not null, unlockable integer not null);";
    private final Context mCtx;

    /**
     * SQLiteOpenHelper calls onCreate when the database does not exist yet, and onUpgrade when the
     * stored version is below DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(CREATE_HIGHSCORES);
            db.execSQL(CREATE_LASTNAME);
            db.execSQL(CREATE_OPTIONS);
            db.execSQL(CREATE_PROFILE);
            db.execSQL(CREATE_GAMEPROGRESS);
            db.execSQL(CREATE_UNLOCKABLES);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion);
            // the high score table is kept across upgrades
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_NAMETABLE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_OPTIONSTABLE);
            db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_PROFILETABLE);
            db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_PROGRESSTABLE);
            db.execSQL("DROP TABLE IF EXISTS "+ DATABASE_UNLOCKABLESTABLE);
            // The tables are recreated empty, so profiles, progress, unlocks, options and the last
            // name are all lost on upgrade.
            db.execSQL(CREATE_LASTNAME);
            db.execSQL(CREATE_OPTIONS);
            db.execSQL(CREATE_PROFILE);
            db.execSQL(CREATE_GAMEPROGRESS);
            db.execSQL(CREATE_UNLOCKABLES);
        }
    }    
    
    public DbAdaptor(Context ctx) {
        this.mCtx = ctx;
    }
    
    /**
     * Must run before any other data method, because mDb is null until here. getWritableDatabase
     * may create or upgrade the database during this call. Returns this so it can be chained after
     * the constructor.
     */
    public DbAdaptor open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    /**
     * Returns the new high-score row id, or -1 if SQLiteDatabase.insert failed.
     */
    public long enterHighScore(String name, int score, int difficulty) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_SCORE, score);
        initialValues.put(KEY_DIFFICULTY, difficulty);
        long res = mDb.insert(DATABASE_HIGHSCORES, null, initialValues);
        
        // Clearing the table before the insert leaves at most one row, holding the name from the
        // latest score.
        mDb.delete(DATABASE_NAMETABLE, null, null);
        
        initialValues = new ContentValues();
        initialValues.put(KEY_NAME, name);
        mDb.insert(DATABASE_NAMETABLE, null, initialValues);        
        
        // Runs after the insert so the new score competes for the ten places. If it ranks below
        // all ten stored scores it is deleted again, though res still holds its id.
        cleanUpScores(difficulty);
        return res;
    }

    public boolean deleteScore(long rowId) {

        return mDb.delete(DATABASE_HIGHSCORES, KEY_ROWID + "=" + rowId, null) > 0;
    }

    public Profile[] getProfiles() {
    	ArrayList<Profile> profiles = new ArrayList<Profile>();
    	Profile p;
    	Cursor c = mDb.query(DATABASE_PROFILETABLE, new String[] {KEY_ROWID, KEY_PROFILE_NAME, KEY_PROFILE_CHARACTER, KEY_PROFILE_ACTIVE}, null, null, null, null, null);
    	if (c.getCount() != 0) {
    		while (c.moveToNext()) {
    			// The active column holds 0 or 1; any value other than 1 reads as inactive.
    			p = new Profile(c.getInt(0), c.getString(1),c.getInt(2),(c.getInt(3) == 1) ? true : false);
    			profiles.add(p);
    		}
    	}
    	c.close();
        return profiles.toArray(new Profile[0]);
    }
    
    /**
     * Returns null when no profile is flagged active. If several are flagged, the loop keeps the
     * last row the cursor returns.
     */
    public Profile getActiveProfile() {
    	Profile profile = null;
    	Cursor c = mDb.query(DATABASE_PROFILETABLE, new String[] {KEY_ROWID, KEY_PROFILE_NAME, KEY_PROFILE_CHARACTER}, KEY_PROFILE_ACTIVE + "=" + "1", null, null, null, null);
    	if (c.getCount() != 0) {
    		while (c.moveToNext()) {
    			profile = new Profile(c.getInt(0), c.getString(1),c.getInt(2),true);
    		}
    	}
    	c.close();
        return profile;
    }
   
    public void addProfile(Profile p) {
    	ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PROFILE_NAME, p.getName());
        initialValues.put(KEY_PROFILE_ACTIVE, (p.isActive() ? 1 : 0));
        initialValues.put(KEY_PROFILE_CHARACTER, p.getCharacter());
        // Clearing comes first, so an active p ends up as the only active profile. An inactive p
        // leaves no profile active afterwards.
        clearActiveProfiles();
        mDb.insert(DATABASE_PROFILETABLE, null, initialValues);
    } 
    
    /**
     * Rewrites the row whose _id equals p.getId(). Marking p active here does not clear the other
     * profiles, unlike setActiveProfile.
     */
    public void updateProfile(Profile p) {
    	ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PROFILE_NAME, p.getName());
        initialValues.put(KEY_PROFILE_ACTIVE, (p.isActive() ? 1 : 0));
        initialValues.put(KEY_PROFILE_CHARACTER, p.getCharacter());
        mDb.update(DATABASE_PROFILETABLE, initialValues, KEY_ROWID +"=" + p.getId(), null);
        
    } 
   
    public void setActiveProfile(Profile p) {
    	ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PROFILE_ACTIVE, 1);
        // Must come before the update, because clearActiveProfiles resets every row with active=1
        // and would otherwise undo the flag just set.
        clearActiveProfiles();
        mDb.update(DATABASE_PROFILETABLE, initialValues, KEY_ROWID +"=" + p.getId(), null);
    } 
    
    public void clearActiveProfiles() {
    	ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PROFILE_ACTIVE, 0);
        mDb.update(DATABASE_PROFILETABLE, initialValues, KEY_PROFILE_ACTIVE +"=1", null);
    } 
    
    /**
     * Returns an empty name when no high score has been entered yet.
     */
    public String getLastName() {
    	String name = "";
    	Cursor c = mDb.query(DATABASE_NAMETABLE, new String[] {KEY_NAME}, null, null, null, null, null);
    	if (c.getCount() != 0) {
    		c.moveToFirst();
    		name = c.getString(0);
    	}
    	c.close();
        return name;

    }

    /**
     * Each row is matched by its name and rows with unknown names are skipped. Options that have
     * no row keep whatever the OptionsSet constructor gave them.
     */
    public OptionsSet getOptions() {
		OptionsSet os = new OptionsSet();
   	
		Cursor c = mDb.query(DATABASE_OPTIONSTABLE, new String[] {KEY_ONAME, KEY_OVALUE}, null, null, null, null, null);
		if (c.getCount() != 0) {
			while ( c.moveToNext()) {
				String name = c.getString(0);
				if ("vibrate".equals(name)) {
					os.setVibrate(c.getInt(1) == 1 ? true : false);
				}
				if ("sound".equals(name)) {
					os.setSound(c.getInt(1) == 1 ? true : false);
				}
				if ("sensitivity".equals(name)) {
					os.setSensitivity(c.getInt(1));
				}
				if ("detail".equals(name)) {
					os.setDetail(c.getInt(1));
				}
				if ("calibration".equals(name)) {
					// Calibration is stored as thousandths in an integer column, so a stored 250
					// becomes an offset of 0.25.
					os.setCalibrationOffset(c.getInt(1) / 1000f);
				}
			}
		}
        c.close();
    	return os;
    }
    
    public void saveOptions(OptionsSet os) {
    	// Deleting every row also removes the calibration entry, so saveCalibration has to run
    	// after this call for a calibration value to remain.
    	mDb.delete(DATABASE_OPTIONSTABLE, null,  null);
        ContentValues initialValues = new ContentValues();
        
        initialValues.put(KEY_ONAME, "vibrate");
        initialValues.put(KEY_OVALUE, os.isVibrate() ? 1 : 0);
        mDb.insert(DATABASE_OPTIONSTABLE, null, initialValues);        
        
        // put replaces the previous name and value in the reused ContentValues, so each insert
        // carries only the current pair.
        initialValues.put(KEY_ONAME, "sound");
        initialValues.put(KEY_OVALUE, os.isSound() ? 1 : 0);
        mDb.insert(DATABASE_OPTIONSTABLE, null, initialValues);  
        
        initialValues.put(KEY_ONAME, "sensitivity");
        initialValues.put(KEY_OVALUE, os.getSensitivity());
        mDb.insert(DATABASE_OPTIONSTABLE, null, initialValues);  
        
        initialValues.put(KEY_ONAME, "detail");
        initialValues.put(KEY_OVALUE, os.getDetail());
        mDb.insert(DATABASE_OPTIONSTABLE, null, initialValues);  
    }
    
    public void saveCalibration(OptionsSet os) {
    	mDb.delete(DATABASE_OPTIONSTABLE, KEY_ONAME + "='calibration'",  null);
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ONAME, "calibration");
        // The cast truncates toward zero: an offset of 0.2567 is stored as 256 and reads back as
        // 0.256.
        initialValues.put(KEY_OVALUE,(int) (os.getCalibrationOffset() * 1000f));
        mDb.insert(DATABASE_OPTIONSTABLE, null, initialValues);   
    }
    
    /**
     * Returns an open cursor of _id, name and score, highest score first. The caller owns the
     * cursor and must close it.
     */
    public Cursor fetchHighScores(int difficulty) {
        return mDb.query(DATABASE_HIGHSCORES, new String[] {KEY_ROWID, KEY_NAME,
                KEY_SCORE}, KEY_DIFFICULTY + "=" + difficulty, null, null, null, KEY_SCORE + " DESC");
    }

    /**
     * With fewer than MAX_SCORES rows at this difficulty it returns 0, since any score still gets
     * a place. With ten or more it returns the lowest stored score, e.g. 120 when the ten scores
     * run from 500 down to 120.
     */
    public int minScore(int difficulty) {
    	int min = 0;
    	Cursor c = mDb.query(DATABASE_HIGHSCORES, new String[] {KEY_ROWID}, KEY_DIFFICULTY + "=" + difficulty, null, null, null, null);
    	int size = c.getCount();
		if ( size < MAX_SCORES) {
			min = 0;
			c.close();
		}
		else {
			c.close();
	    	c = mDb.query(DATABASE_HIGHSCORES, new String[] {KEY_SCORE}, KEY_DIFFICULTY + "=" + difficulty, null, null, null, KEY_SCORE + " ASC");
	    	c.moveToFirst();
	    	min = c.getInt(0);
	    	c.close();
		}
    	return min;
    }
    
    
    /**
     * Rank is one more than the number of strictly higher scores, so ties share a place: with 90,
     * 80 and 80 stored, a score of 80 gives position 2.
     */
    public int getPosition(int score , int difficulty ) {
    	Cursor c = mDb.query(DATABASE_HIGHSCORES, new String[] {KEY_ROWID}, KEY_DIFFICULTY + "=" + difficulty + " AND " + KEY_SCORE + ">" + score, null, null, null, null);
    	int pos = c.getCount() + 1;
    	c.close();
    	return pos;
    }
    /**
     * Deletes every row at this difficulty whose id is not among the ten highest scores and
     * returns how many rows were removed; other difficulties are untouched.
     */
    public int cleanUpScores(int difficulty) {
       return mDb.delete(DATABASE_HIGHSCORES, KEY_ROWID + " NOT IN (SELECT " + KEY_ROWID + " FROM " + DATABASE_HIGHSCORES + " WHERE " + KEY_DIFFICULTY + "=" + difficulty + " order by " + KEY_SCORE + " desc limit 10" +") AND " + KEY_DIFFICULTY + "=" + difficulty, null );
    }

    /**
     * Returns an empty array when the profile has no progress; the complete column is not read.
     */
    public GameProgress[] getGameProgress(Profile p) {
    	ArrayList<GameProgress> progress = new ArrayList<GameProgress>();
    	GameProgress gp;
    	Cursor c = mDb.query(DATABASE_PROGRESSTABLE, new String[] {KEY_PROGRESS_LEVELCODE, KEY_PROGRESS_BEST}, KEY_PROGRESS_PROFILEID + "=" + p.getId(), null, null, null, null);
    	if (c.getCount() != 0) {
    		while (c.moveToNext()) {
    			gp = new GameProgress(c.getInt(0), c.getInt(1));
    			progress.add(gp);
    		}
    	}
    	c.close();
        return progress.toArray(new GameProgress[0]);
    }
    
    /**
     * Keeps one row per profile and level code and only raises the best result. The first
     * submission inserts the row; a later one updates it only when result is strictly greater, so
     * a best of 300 followed by 250 stays 300.
     */
    public void submitGameProgress(Profile p, int levelCode, int result) {
    	ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PROGRESS_PROFILEID, p.getId());
        initialValues.put(KEY_PROGRESS_LEVELCODE, levelCode);
        initialValues.put(KEY_PROGRESS_COMPLETE, 1);
        initialValues.put(KEY_PROGRESS_BEST, result);
        
        //insert this one if we haven't done it before, otherwise update it.
        Cursor c = mDb.query(DATABASE_PROGRESSTABLE, new String[] {KEY_ROWID, KEY_PROGRESS_BEST}, KEY_PROGRESS_PROFILEID + "=" + p.getId() + " AND " + KEY_PROGRESS_LEVELCODE + "=" + levelCode, null, null, null, null);
    	if (c.getCount() == 0) {
    		c.close();
    		mDb.insert(DATABASE_PROGRESSTABLE, null, initialValues);
    	}
    	else {
    		c.moveToFirst();
    		int id = c.getInt(0);
    		int best = c.getInt(1);
    		c.close();
    		if (result > best) {
    			mDb.update(DATABASE_PROGRESSTABLE, initialValues, KEY_ROWID + "=" + id, null);
    		}
    	}
        
    }
    
    /**
     * Returns the profile's unlock codes in cursor order, or an empty list if there are none, in
     * the form CharacterChoiceAdaptor.setStatus accepts.
     */
    public ArrayList<Integer> getUnlockablesList(Profile p) {
    	ArrayList<Integer> unlockables = new ArrayList<Integer>();
    	Cursor c = mDb.query(DATABASE_UNLOCKABLESTABLE, new String[] {KEY_UNLOCKABLES_CODE}, KEY_UNLOCKABLES_PROFILEID + "=" + p.getId(), null, null, null, null);
    	if (c.getCount() != 0) {
    		while (c.moveToNext()) {
    			unlockables.add(c.getInt(0));
    		}
    	}
    	c.close();
    	return unlockables;
    	
    }
    
    /**
     * Inserts only when the profile does not already hold this code, so each profile and code pair
     * is stored at most once and repeat calls add nothing.
     */
    public void submitUnlockable(Profile p, int unlockCode) {
    	ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_UNLOCKABLES_PROFILEID, p.getId());
        initialValues.put(KEY_UNLOCKABLES_CODE, unlockCode);
        Cursor c = mDb.query(DATABASE_UNLOCKABLESTABLE, new String[] {KEY_ROWID}, KEY_UNLOCKABLES_PROFILEID + "=" + p.getId() + " AND " + KEY_UNLOCKABLES_CODE +"=" + unlockCode, null, null, null, null);
    	if (c.getCount() == 0) {
    		c.close();
    		mDb.insert(DATABASE_UNLOCKABLESTABLE, null, initialValues);
    	}
    	
    	else {
    		c.close();
    	}
    }
    
    /**
     * Removes the profile's progress and unlock rows together with the profile itself. The schema
     * declares no foreign keys, so these rows are not removed automatically.
     */
    public void deleteProfile(Profile p) {
        mDb.delete(DATABASE_PROGRESSTABLE, KEY_PROGRESS_PROFILEID + "=" + p.getId(), null);
        mDb.delete(DATABASE_PROFILETABLE, KEY_ROWID + "=" + p.getId(), null);
        mDb.delete(DATABASE_UNLOCKABLESTABLE, KEY_UNLOCKABLES_PROFILEID + "=" + p.getId(), null);
    }
   
}
