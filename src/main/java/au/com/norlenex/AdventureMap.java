/*
 * Runs the adventure-mode map. It loads the active profile's saved progress, marks finished
 * levels, unlocks the next one, and shows the levels in a gallery with a character marker placed
 * on the map. Clicking an unlocked level starts MotionControl with that level's settings, using
 * request code 100000 plus the level index. When the game returns a success, onActivityResult
 * stores the score, may grant an unlockable and show a dialog, and then reloads progress through
 * changeLevelSet. The started flag stops a second level from launching until a result comes back.
 */
package au.com.norlenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

public class AdventureMap extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {
	private Gallery mLevelList;
	private int mCharacter;
	private DbAdaptor mdb;
	private boolean started;
	/**
	 * Adventure levels in play order. An entry's index is both its gallery position and the offset
	 * in its request and progress codes (100000 + index). Their statuses and best values are
	 * filled in by changeLevelSet.
	 */
	GameSettings[] mLevels = {
			new GameSettings("A gentle start", 0, 40, 40, 40, "", 0,
					0, 0, 3000, 1, 10, 1, 1, 1, 0, R.drawable.one, true,
					true, false), 
					new GameSettings("Sheep too?", 0, 45, 45, 45,
					"", 0, 0, 1, 4000, 1, 12, 1, 1, 1, 0, R.drawable.two, true,
					true, false), 
					new GameSettings("Moo-ving platforms", 0, 60, 60,
					60, "", 0, 2, 0, 5000, 1, 14, 0.8, 1, 1, 0,
					R.drawable.three, true, true, false),
			new GameSettings("Walkabout", 0, 8000, 1, 1, "", 1, 0, 2, 5000, 1,
					15, 1, 1, 1, 0, R.drawable.one, true, true, false),
			new GameSettings("Heart of the desert", 0, 1, 1, 1, "", 1, 0, 2,
					6000, 1, 16, 1, 1, 1, 0, R.drawable.two, true, true, false),
			new GameSettings("Wild wombats", 0, 20000, 1, 1, "", 1, 0, 3, 6000,
					1, 17, 1, 1, 1, 0, R.drawable.three, true, true, false),
			new GameSettings("Icy reception", 0, 5, 5, 5, "", 2, 0, 5, 6000, 1,
					18, 1, 1, 1, 0, R.drawable.one, true, true, false) };
	/**
	 * Marker positions on the map image as x and y pairs, indexed by level position.
	 * onItemSelected scales them by the map layout's height divided by 480, so they are in a
	 * 480-high coordinate space.
	 */
	int[][] mLevelLocs = { { 55, 416 }, { 85, 360 }, { 128, 365 },
			{ 195, 353 }, { 219, 312 }, { 242, 295 }, { 262, 260 },
			{ 216, 268 }, { 177, 260 }, { 133, 255 }, { 105, 238 },
			{ 88, 220 }, { 72, 190 }, { 92, 160 }, { 115, 168 },
			{ 155, 155 }, { 193, 170 }, { 218, 173 }, { 252, 151 },
			{ 220, 122 }, { 184, 107 }, { 154, 26 } };

	private ImageView mCharLoc;
	/**
	 * Index of the highest unlocked level after changeLevelSet. onItemSelected only moves the
	 * marker for positions up to it.
	 */
	private int max;
	/**
	 * Drawable shown in the unlock dialog; -1 means the latest result unlocked nothing.
	 */
	private int mUnlockResource = -1;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		// The database is opened only around each read or write and closed straight after.
		mdb = new DbAdaptor(this);
		mdb.open();
		Profile p = mdb.getActiveProfile();
		mCharacter = p.getCharacter();
		mdb.close();

		mLevelList = (Gallery) findViewById(R.id.levelistgallery);
		mLevelList.setOnItemClickListener(this);
		mLevelList.setOnItemSelectedListener(this);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 0, 0, 0)));
		
		mCharLoc = (ImageView) findViewById(R.id.playermarker);
		mCharLoc.setImageResource(CharacterChoiceAdaptor
				.getCharacterImage(mCharacter));	
		
		// Needs both mLevelList and mCharLoc, so it runs after they are looked up.
		changeLevelSet();
	}

	/**
	 * Rebuilds level statuses from saved progress. Codes of 100000 or more belong to adventure
	 * levels, and each is marked completed (status 2) with its best value; the level after the
	 * highest completed one is then unlocked (status 1). Example: codes 100000 and 100001 give max
	 * 1, so level 2 is unlocked and max ends as 2. With no progress, max goes from -1 to 0. Once
	 * the last level is done, max stays at its index and nothing new is unlocked.
	 */
	private void changeLevelSet() {
		GameProgress[] gp = null;
		mdb.open();

		Profile p = mdb.getActiveProfile();
		if (p != null)
			gp = mdb.getGameProgress(p);
		max = -1;
		if (gp != null) {
			for (int i = 0; i < gp.length; i++) {
				if (gp[i].getLevelCode() >= 100000) {
					mLevels[gp[i].getLevelCode() - 100000].setBest(gp[i]
							.getBest());
					mLevels[gp[i].getLevelCode() - 100000].setStatus(2);
					if (gp[i].getLevelCode() - 100000 > max)
						max = gp[i].getLevelCode() - 100000;
				}
			}
		}
		mdb.close();

		if (max < mLevels.length-1) {
			max++;
			mLevels[max].setStatus(1);
		}
		mLevelList.setAdapter(new LevelAdaptor(this, mLevels));
		mLevelList.setSelection(max, true);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mCharLoc
				.getLayoutParams();
		// Centres the marker on the level's map point using the drawable's intrinsic size, with no
		// height scaling here, unlike onItemSelected.
		lp.x = mLevelLocs[max][0] - mCharLoc.getDrawable().getIntrinsicWidth()
				/ 2;
		lp.y = mLevelLocs[max][1]
				- mCharLoc.getDrawable().getIntrinsicHeight() / 2;
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Status 0 means locked; started blocks a second launch while a level is already running.
		if (!started && mLevels[position].getStatus() != 0) {
			GameSettings g = mLevels[position];
			Intent myIntent = new Intent();
			myIntent.setClassName("au.com.norlenex", "au.com.norlenex.MotionControl");
			myIntent.putExtra("au.com.norlenex.height", g.getHeight());
			myIntent.putExtra("au.com.norlenex.fromdensity", g.getFromDensity());
			myIntent.putExtra("au.com.norlenex.todensity", g.getToDensity());
			myIntent.putExtra("au.com.norlenex.character", mCharacter);
			myIntent.putExtra("au.com.norlenex.dropcharacter", g.getDropChar());
			myIntent
					.putExtra("au.com.norlenex.movementspeed", g.getMovementSpeed());
			myIntent.putExtra("au.com.norlenex.movement", g.getMovement());
			myIntent.putExtra("au.com.norlenex.randommovement", g
					.getRandomMovement());
			myIntent.putExtra("au.com.norlenex.theme", g.getTheme());
			myIntent.putExtra("au.com.norlenex.weather", g.getWeather());
			myIntent.putExtra("au.com.norlenex.presents", g.isPresents());
			myIntent.putExtra("au.com.norlenex.bonuses", g.isFriends());
			myIntent.putExtra("au.com.norlenex.bombs", g.isBombs());
			started = true;
			// The request code carries the level index, so onActivityResult recovers it as
			// requestCode - 100000; for example, position 4 gives 100004.
			startActivityForResult(myIntent, 100000 + position);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// started is cleared for any result, so after a failed or cancelled level the player can
		// pick again.
		mUnlockResource = -1;
		started = false;
		if (data != null && data.getExtras()!=null && data.getExtras().getBoolean("success")) {
			// resultCode is passed on as the score to submitGameProgress. A success with a result
			// of zero or less saves nothing but still refreshes the map.
			if (resultCode > 0) {

				int level = requestCode - 100000;
				mdb.open();
				Profile p = mdb.getActiveProfile();
				if (p != null)
					mdb.submitGameProgress(p, requestCode, resultCode);

				ArrayList<Integer> unlocks = mdb.getUnlockablesList(p);

				// Only some levels grant a reward, and only the first time, because the profile's
				// unlockables list is checked before submitting. Index 6, the last level, shows
				// dialog 1 instead.
				switch (level) {
				case 2: // sheep
					if (!unlocks
							.contains(1)) {
						mUnlockResource = R.drawable.sheepr;
						mdb.submitUnlockable(p,
								1);
					}
					break;
				case 5: // kangaroo
					if (!unlocks
							.contains(2)) {
						mUnlockResource = R.drawable.kandaroor;
						mdb.submitUnlockable(p,
								2);
					}
					break;
					case 6:
						showDialog(1);
					break;
					default:
					break;
				}
				if (mUnlockResource!=-1) {
					// Android keeps a dialog made by onCreateDialog and reuses it, so removing
					// dialog 0 first forces a rebuild with the current mUnlockResource image.
					removeDialog(0);
					showDialog(0);
				}
				Toast.makeText(this, "Level Complete!", Toast.LENGTH_SHORT).show();
				mdb.close();
			}
			changeLevelSet();
		} else
			Toast.makeText(this, "Level Failed", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog level;
		LayoutInflater factory = LayoutInflater.from(this);
		// Id 1 gives the completion dialog; any other id gives the unlock dialog showing
		// mUnlockResource.
		switch (id) {
		default:
			View unlockView = factory.inflate(R.layout.unlock, null);
			ImageView iv = (ImageView) unlockView.findViewById(R.id.unlockedItem);
			iv.setImageResource(mUnlockResource);
			level = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_menu_info_details).setView(
							unlockView).setTitle("Congratulations!")
					.setPositiveButton("OK", null).create();
			break;
		case 1:
			View finalView = factory.inflate(R.layout.complete, null);
			level = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_menu_info_details).setView(
							finalView).setTitle("Congratulations!")
					.setPositiveButton("OK", null).create();
			break;
		}
		return level;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Selecting a locked level leaves the marker where it is.
		if (position <= max) {
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mCharLoc
					.getLayoutParams();
			// Example: a map layout 800 pixels high gives ratio 1.667, so the first level's point
			// (55, 416) lands at about (91, 693) before half the marker's size is subtracted.
			float ratio = ((AbsoluteLayout) findViewById(R.id.adventuremap))
					.getHeight() / 480f;
			lp.x = (int) (mLevelLocs[position][0] * ratio)
					- mCharLoc.getWidth() / 2;
			lp.y = (int) (mLevelLocs[position][1] * ratio)
					- mCharLoc.getHeight() / 2;
			mCharLoc.setLayoutParams(lp);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
