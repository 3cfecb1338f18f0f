/*
 * Lists five sets of challenges, one per mode, with the mode picked in a gallery that arrow
 * buttons step through. Picking a mode loads the profile's saved progress, marks finished
 * challenges and unlocks the next one in that set. Clicking an open challenge starts MotionControl
 * with its settings and medal thresholds, using request code mode * 1000 + position. A result that
 * counts as a success is stored, and the list is rebuilt after every result. The per-mode
 * GameSettings arrays keep their status changes for as long as the activity lives.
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
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

public class Challenges extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {
	private int mCharacter;
	private DbAdaptor mdb;
	ListView mList;
	/**
	 * Index of the mode shown, set from the gallery position. It selects the row of challenges and
	 * the group of extras sent to the game.
	 */
	private int mType;

	/**
	 * One row per mode, in gallery order. The second constructor argument is read back as getMode:
	 * rows 0 to 3 use 1 to 4 throughout, while row 4 mixes modes 0 to 3, so onItemClick checks
	 * getMode for that row.
	 */
	GameSettings[][] challenges = {
			{ new GameSettings("Rainy Day Race", 1, 23, 26, 30, "Reach the top in less than 30 seconds", 0, 2, 0, 
				3000, 1, 10, 1, 1, 1, 0, R.drawable.one, false, false, false), 
			new GameSettings("Outback Overtime", 1, 34, 38, 44, "Reach the top in less than 44 seconds", 1, 0, 2, 
				4000, 1, 15, 1, 1, 1, 0, R.drawable.two, false, false, false), 
			new GameSettings("Chilly Chase", 1, 45, 49, 55, "Reach the top in less than 55 seconds", 2, 0, 4, 
				5500, 1, 20, 0.8, 1, 1, 0, R.drawable.three, false, false, false), 
		    new GameSettings("Jungle Jaunt", 1, 49, 52, 60, "Reach the top in less than 60 seconds", 3, 0, 9, 
				6000, 2, 20, 0.6, 1, 1, 0, R.drawable.four, false, false, false) },

			{ new GameSettings("Piece of cake", 2, 11000, 10000, 8000, "Score more than 8,000 points", 0, 0, 0,
					6000, 1, 20, 1, 1, 1, 0, R.drawable.one, false, true, false),
			new GameSettings("Aussie Heat", 2, 12500, 11000, 9000, "Score more than 9,000 points", 1, 0, 2,
					6300, 1, 20, 1, 1, 1, 0, R.drawable.two, false, true, true), 
			new GameSettings("Icy Limit", 2, 15000, 13000, 10000, "Score more than 10,000 points", 2, 2, 5,
					8000, 10, 20, 1, 1, 1, 0, R.drawable.three, false, true, false), 
			new GameSettings("Congo Capers", 2, 14000, 13000, 12000, "Score more than 12,000 points", 3, 0, 9,
					6500, 5, 20, 1, 1, 1, 0, R.drawable.four, false, true, false) },
					
			{ new GameSettings("Bovine Buddies", 3, 6, 5, 4, "Collect at least 4 of your buddies", 0, 2, 0,
					4000, 1, 15, 1, 1, 1, 0, R.drawable.one, false, true, false), 
			new GameSettings("Aussie Mates", 3, 7, 6, 5, "Collect at least 5 'roos", 1, 0, 2,
					5000, 1, 20, 0.8, 1, 1, 0, R.drawable.two, false, true, false), 
			new GameSettings("Frostbitten Friends", 3, 8, 7, 6, "Collect at least 6 seals", 2, 0, 4, 
					6000, 5, 20, 0.6, 2, 1, 0, R.drawable.three, false, true, false), 
			new GameSettings("Gorilla Grab", 3, 10, 9, 7, "Collect at least 7 falling gorillas", 3, 0, 9,
					7000, 5, 18, 0.2, 2, 1, 0, R.drawable.four, false, true, false) },

			{ new GameSettings("Shrunken Stage", 4, 2, 2, 2, "Get your mini-me to the top", 0, 0, 0,
					5000, 3, 18, 0.6, 1, 1, 0, R.drawable.one, false, false, true), 
			new GameSettings("Gravity Weighing Down", 4, 3, 3, 3, "Reach the top with high gravity", 2, 0, 0,
					5000, 1, 9, 0.8, 1, 1, 0, R.drawable.two, false, false, false), 
			new GameSettings("Constant Crumble", 4, 4, 4, 4, "Putting on some weight? Reach the top...", 1, 0, 0,
					7000, 5, 16, 0.7, 1, 1, 0, R.drawable.three, false, false, false), 
		    new GameSettings("Super Jump", 4, 8, 8, 8, "Weeeeeeeeeeeeeee!", 1, 0, 0, 				
					30000, 1, 20, 1, 1, 1, 0, R.drawable.four, false, false, false) },
					
			{ new GameSettings("New World", 0, 1, 2, 2, "Reach the top", 8, 0, 4, 
					4000, 3, 14, 1, 1, 1, 1, R.drawable.one, false, false, true), 
			  new GameSettings("Moo-n", 3, 8, 7, 6, "Save at least 6 lost cows", 8, 0, 0,
					5000, 5, 14, 1, 1, 1, 1, R.drawable.two, false, true, false), 
			  new GameSettings("Moon Minute", 1, 49, 54, 60, "Reach the top in under 60 seconds", 8, 0, 5, 
					3200, 5, 14, 0.8, 1, 1, 2, R.drawable.three, true, false, false), 
		      new GameSettings("Sky High Score", 2, 21000, 18000, 15000, "Score more than 15,000 points", 8, 0, 9,
					7500, 3, 14, 1, 1, 1, 2, R.drawable.four, true, true, false) }
					};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts on mode 0 to match the first list adapter set below.
		mType = 0;

		mdb = new DbAdaptor(this);
		mdb.open();
		Profile p = mdb.getActiveProfile();
		mCharacter = p.getCharacter();
		mdb.close();

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 0, 0, 0)));
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenges);
		mList = (ListView) findViewById(R.id.challengelistview);
		// Shows mode 0 with its statuses as constructed; changeChallengeSet applies saved progress
		// once a mode is selected.
		mList.setAdapter(new ChallengeAdaptor(this, challenges[0]));
		mList.setOnItemClickListener(this);

		final Gallery g = (Gallery) findViewById(R.id.modegallery);
		g.setAdapter(new ChallengeChoiceAdaptor(this));
		g.setOnItemSelectedListener(this);
		
		findViewById(R.id.leftarrow).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The arrows step one mode at a time and stop at positions 0 and 4, matching the
				// five rows of challenges.
				if (g.getSelectedItemPosition()>0)
					g.setSelection(g.getSelectedItemPosition()-1,true);
			}

		});
		findViewById(R.id.rightarrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (g.getSelectedItemPosition()<4)
					g.setSelection(g.getSelectedItemPosition()+1,true);
			}

		});

		GoogleAdView googleAdView = (GoogleAdView) findViewById(R.id.adview);
		// Ads are set up only when the layout contains the ad view.
		if (googleAdView != null) {
		  AdSenseSpec adSenseSpec =
		    new AdSenseSpec( "YOUR_ADSENSE_CLIENT_ID")
		      .setCompanyName( "Example Games")
		      .setAppName( "Abduction!")
		      .setChannel( "YOUR_ADSENSE_CHANNEL_ID")
		      .setExpandDirection( AdSenseSpec.ExpandDirection.BOTTOM)
		      .setAdType( AdSenseSpec.AdType.TEXT_IMAGE)
		      .setAdTestEnabled( false);
		   googleAdView.showAds( adSenseSpec);
		  }		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Status 0 means locked. Unlike the adventure map, nothing here blocks a second launch
		// before a result arrives.
		if (challenges[mType][position].getStatus() != 0) {
			GameSettings g = challenges[mType][position];
			Intent myIntent = new Intent();
			myIntent.setClassName("au.com.norlenex", "au.com.norlenex.MotionControl");
			myIntent.putExtra("au.com.norlenex.height", g.getHeight());
			myIntent.putExtra("au.com.norlenex.fromdensity", g.getFromDensity());
			myIntent.putExtra("au.com.norlenex.todensity", g.getToDensity());
			myIntent.putExtra("au.com.norlenex.character", mCharacter);
			myIntent.putExtra("au.com.norlenex.movementspeed", g.getMovementSpeed());
			myIntent.putExtra("au.com.norlenex.movement", g.getMovement());
			myIntent.putExtra("au.com.norlenex.randommovement", g.getRandomMovement());
			myIntent.putExtra("au.com.norlenex.dropcharacter", g.getDropChar());
			myIntent.putExtra("au.com.norlenex.presents", g.isPresents());
			myIntent.putExtra("au.com.norlenex.bonuses", g.isFriends());
			myIntent.putExtra("au.com.norlenex.bombs", g.isBombs());
			myIntent.putExtra("au.com.norlenex.theme", g.getTheme());
			myIntent.putExtra("au.com.norlenex.weather", g.getWeather());
			// && binds tighter than ||, so each test reads as "this mode row, or row 4 with this
			// getMode". Gold, silver and bronze aims go under timer, score or mates keys, and row
			// 3 sends only its gold aim as mayhem. A row-4 entry whose getMode is 0, such as the
			// first one there, gets no aim extras.
			if (mType == 0 || mType == 4 && g.getMode()==1) {
				myIntent.putExtra("au.com.norlenex.timerG", g.getAimGold());
				myIntent.putExtra("au.com.norlenex.timerS", g.getAimSilver());
				myIntent.putExtra("au.com.norlenex.timerB", g.getAimBronze());
			} else if (mType == 1 || mType == 4 && g.getMode()==2) {
				myIntent.putExtra("au.com.norlenex.scoreG", g.getAimGold());
				myIntent.putExtra("au.com.norlenex.scoreS", g.getAimSilver());
				myIntent.putExtra("au.com.norlenex.scoreB", g.getAimBronze());
			} else if (mType == 2 || mType == 4 && g.getMode()==3) {
				myIntent.putExtra("au.com.norlenex.matesG", g.getAimGold());
				myIntent.putExtra("au.com.norlenex.matesS", g.getAimSilver());
				myIntent.putExtra("au.com.norlenex.matesB", g.getAimBronze());
			} else if (mType == 3)
				myIntent.putExtra("au.com.norlenex.mayhem", g.getAimGold());

			// Example: mode 2, position 3 gives request code 2003. changeChallengeSet later
			// matches progress against mType and position through getLevelTypeCode and
			// getLevelSubTypeCode.
			startActivityForResult(myIntent, mType * 1000 + position);
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Every gallery selection, arrow clicks included, reloads that mode's list.
		mType = position;
		changeChallengeSet();
	}

	/**
	 * Marks each saved result for the current mode as completed (status 2) with its best value,
	 * tracking the highest completed position. Example: completed positions 0 and 1 give max 1, so
	 * position 2 is unlocked. With no progress, max is -1 and position 0 is unlocked; once the
	 * last challenge is complete, no new status is set. Statuses set while viewing earlier modes
	 * stay in the array.
	 */
	private void changeChallengeSet() {
		GameProgress[] gp = null;
		mdb.open();

		Profile p = mdb.getActiveProfile();
		if (p != null)
			gp = mdb.getGameProgress(p);

		int max = -1;
		if (gp != null) {
			for (int i = 0; i < gp.length; i++) {
				if (gp[i].getLevelTypeCode() == mType) {
					challenges[mType][gp[i].getLevelSubTypeCode()].setBest(gp[i]
							.getBest());
					challenges[mType][gp[i].getLevelSubTypeCode()].setStatus(2);
					if (gp[i].getLevelSubTypeCode() > max)
						max = gp[i].getLevelSubTypeCode();
				}
			}
		}
		mdb.close();

		// unlock the challenge after the last completed one
		if (max < challenges[mType].length - 1) {
			challenges[mType][max+1].setStatus(1);
		}
		
		mList.setAdapter(new ChallengeAdaptor(this, challenges[mType]));
		// Scrolls to the highest completed challenge, not to the newly unlocked one.
		mList.setSelection(max);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mUnlockResource = -1;
		// Unlike AdventureMap, a missing success extra counts as success here; the result must
		// still be positive and come with an Intent.
		if (resultCode > 0 && data!=null && data.getBooleanExtra("success", true) ) {
			mdb.open();
			Profile p = mdb.getActiveProfile();
			if (p != null)
				mdb.submitGameProgress(p, requestCode, resultCode);
			Toast.makeText(this, "Challenge Complete!", Toast.LENGTH_SHORT)
					.show();
			mdb.close();
		} else
			Toast.makeText(this, "Challenge Failed", Toast.LENGTH_SHORT).show();
		// The list is rebuilt after failures too.
		changeChallengeSet();
	}

	private int mUnlockResource;

	/**
	 * Every dialog id gets the same unlock layout showing mUnlockResource.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog level;
		LayoutInflater factory = LayoutInflater.from(this);
		View unlockView = factory.inflate(R.layout.unlock, null);
		ImageView iv = (ImageView) unlockView.findViewById(R.id.unlockedItem);
		iv.setImageResource(mUnlockResource);
		level = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_menu_info_details).setView(
						unlockView).setTitle("Congratulations!").setPositiveButton("OK",
						null).create();

		return level;
	}
}
