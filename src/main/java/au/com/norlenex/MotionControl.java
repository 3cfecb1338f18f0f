/*
 * Runs one game full-screen. It reads the stored player options once, copies the level parameters
 * from the launching intent into the view's thread, and passes the options to the view itself.
 * Every intent value has a default, so a caller may leave out any extra. Medal aims are applied
 * only for the kinds of aim whose bronze extra is present.
 */
package au.com.norlenex;

import android.app.Activity;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;

/**
 * Hosts MotionView for one game. The level comes in the caller's extras; MotionView sets the
 * result on this activity and finishes it when the game ends.
 */
public class MotionControl extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android needs window features requested before setContentView, so this comes before the
		// layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.motion_layout);

		// The database is open only long enough to read the options; the OptionsSet is used after
		// the close.
		DbAdaptor db = new DbAdaptor(this);
		db.open();
		OptionsSet os = db.getOptions();
		db.close();

		MotionView view = (MotionView) findViewById(R.id.motion);
		MotionView.MotionThread thread = view.getThread();
		Intent in = getIntent();

		// Defaults apply when the caller leaves out an extra; for example, a missing height gives
		// 6000 and missing densities give 1 to 20.
		thread.setHeight(in.getIntExtra("au.com.norlenex.height", 6000));
		thread.setFromDensity(in.getIntExtra("au.com.norlenex.fromdensity", 1));
		thread.setToDensity(in.getIntExtra("au.com.norlenex.todensity", 20));
		thread.setCharacter(in.getIntExtra("au.com.norlenex.character", 0));
		thread.setDropCharacter(in.getIntExtra("au.com.norlenex.dropcharacter", 0));
		thread.setMovementSpeed(in.getIntExtra("au.com.norlenex.movementspeed", 0));
		thread.setMovement(in.getDoubleExtra("au.com.norlenex.movement", 1));
		thread.setRandomMovement(in.getDoubleExtra("au.com.norlenex.randommovement", 1));
		thread.setWeather(in.getIntExtra("au.com.norlenex.weather", 0));
		thread.setHasPresents(in.getBooleanExtra("au.com.norlenex.presents", true));
		thread.setHasBonuses(in.getBooleanExtra("au.com.norlenex.bonuses", true));
		thread.setHasBombs(in.getBooleanExtra("au.com.norlenex.bombs", true));
		// Challenges send the aims of their own type only.
		if (in.hasExtra("au.com.norlenex.timerB"))
			thread.setTimeLimit(in.getIntExtra("au.com.norlenex.timerG", 0),
					in.getIntExtra("au.com.norlenex.timerS", 0), in.getIntExtra("au.com.norlenex.timerB", 0));
		// Only the bronze key is tested, so a caller that sends a bronze score aim without gold or
		// silver gets 0 for those two.
		if (in.hasExtra("au.com.norlenex.scoreB"))
			thread.setScoreTarget(in.getIntExtra("au.com.norlenex.scoreG", 0),
					in.getIntExtra("au.com.norlenex.scoreS", 0), in.getIntExtra("au.com.norlenex.scoreB", 0));
		if (in.hasExtra("au.com.norlenex.matesB"))
			thread.setMatesTarget(in.getIntExtra("au.com.norlenex.matesG", 0),
					in.getIntExtra("au.com.norlenex.matesS", 0), in.getIntExtra("au.com.norlenex.matesB", 0));
		thread.setMayhem(in.getIntExtra("au.com.norlenex.mayhem", 0));
		// The theme loads the images for the character, drop character, weather and mayhem mode,
		// so it is set after them.
		thread.setTheme(in.getIntExtra("au.com.norlenex.theme", 0), this);

		// These settings come from the stored OptionsSet, not the intent, so they are the same for
		// every level.
		view.setSensitivity(os.getSensitivity());
		view.setDetail(os.getDetail());
		view.setCalibrationOffset(os.getCalibrationOffset());
		if (os.isVibrate())
			view.setVibrator((Vibrator) getSystemService(VIBRATOR_SERVICE));
		// With sound off no MediaPlayer is created and the view's player setters are never called;
		// the vibrator is likewise passed only when vibration is on.
		if (os.isSound()) {
			view.setMpJump(MediaPlayer.create(this, R.raw.jump));
			view.setMpCrumble(MediaPlayer.create(this, R.raw.crumble));
			view.setMpChute(MediaPlayer.create(this, R.raw.parachute));
			view.setMpTimer(MediaPlayer.create(this, R.raw.blink));
			view.setMpLose(MediaPlayer.create(this, R.raw.moo));
		}
		view.setParent(this);
		// The sensor manager is handed over last, after all level and option settings are in
		// place.
		view.setSensor((SensorManager) getSystemService(SENSOR_SERVICE));
	}
}
