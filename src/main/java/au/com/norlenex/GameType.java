/*
 * Mode-selection screen that wires buttons to other activities, shows the active profile's name
 * and a character gallery, and saves the chosen character back to the profile. Each read of the
 * active profile opens the DbAdaptor, queries it and closes it again. With no active profile,
 * Profiles is started with request code 100, and onActivityResult repeats this until one exists,
 * then refreshes the buttons, gallery and name. The versus and custom buttons only show a locked
 * dialog, and the gallery is rebuilt whenever the window regains focus.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

public class GameType extends Activity implements AdapterView.OnItemSelectedListener {
	/**
	 * Created in onCreate and shared by every method; each caller opens and closes it around its
	 * own use instead of keeping it open.
	 */
	private DbAdaptor mdb;
	
	@Override
	public void onStart() {
	    super.onStart();
	}
	@Override
	public void onStop() {
	    super.onStop();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);		
		
		// If inflating fails, garbage collection is requested and the layout is inflated once
		// more. A second failure is not caught and propagates out of onCreate.
		try {		
			setContentView(R.layout.gametype);
        } catch (Exception e) {
        	System.gc();
        	e.printStackTrace();
        	setContentView(R.layout.gametype);
        }
	
		mdb = new DbAdaptor(this);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 0, 0, 0)));
		ImageButton ibMode = (ImageButton) findViewById(R.id.adventure);
		
		ibMode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent();
				myIntent.setClassName("au.com.norlenex","au.com.norlenex.AdventureMap");
				startActivity(myIntent);
			}
		});
		
		//locked modes only show the locked dialog
		checkUnlocks();
		
		//challenge button
		ibMode = (ImageButton) findViewById(R.id.challenge);
		
		ibMode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent();
				myIntent.setClassName("au.com.norlenex","au.com.norlenex.Challenges");				
				startActivity(myIntent);
			}
		});
		
		
		//change profile button
		
		ImageButton ibPC = (ImageButton) findViewById(R.id.changeprofile);
		
		ibPC.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent();
				myIntent.setClassName("au.com.norlenex","au.com.norlenex.Profiles");
				// Request code 100 is also used for the forced profile pick. onActivityResult
				// ignores both the code and the result, so both paths end in the same reload.
				startActivityForResult(myIntent, 100);
			}
		});

		// The gallery is filled before its listener is set; onItemSelected later reads the
		// gallery's own selection.
		updateChars();
		
		Gallery g = (Gallery) findViewById(R.id.charactergallery);
		g.setOnItemSelectedListener(this);
		
		
		mdb.open();
		Profile p = mdb.getActiveProfile();
		mdb.close();
		
		// With no profile, the name view is left untouched here; onActivityResult fills it in once
		// a profile is chosen.
		if (p == null) {
			//no active profile, let the user pick or create one
			Intent myIntent = new Intent();
			myIntent.setClassName("au.com.norlenex","au.com.norlenex.Profiles");
			startActivityForResult(myIntent, 100);
		} else {
			TextView tv = (TextView) findViewById(R.id.profilename);
			tv.setText(p.getName());
		}
		
		GoogleAdView googleAdView = (GoogleAdView) findViewById(R.id.adview);
        AdSenseSpec adSenseSpec = new AdSenseSpec("ca-mb-app-pub-0000000000000000")
                .setCompanyName("Sample Studio")
                .setAppName("Abduction!")
                .setChannel("0000000000")
                .setExpandDirection(AdSenseSpec.ExpandDirection.TOP)
                .setAdType(AdSenseSpec.AdType.TEXT_IMAGE)
                .setAdTestEnabled(false);
        googleAdView.showAds(adSenseSpec);
        
	}
	
	
	@Override
	protected void onActivityResult(int requestCode,
	                                int resultCode, Intent data) {
		//load profile and refresh lock icons
		
		System.gc();
		mdb.open();
		Profile p = mdb.getActiveProfile();
		mdb.close();
		
		// Starting Profiles again brings control back here until getActiveProfile finds a profile,
		// so this screen keeps reopening Profiles while none is active.
		if (p == null) {
			//no active profile, let the user pick or create one
			Intent myIntent = new Intent();
			myIntent.setClassName("au.com.norlenex","au.com.norlenex.Profiles");
			startActivityForResult(myIntent, 100);
		} else {
			
			checkUnlocks();
			updateChars();
			
			TextView tv = (TextView) findViewById(R.id.profilename);
			tv.setText(p.getName());
		}
	}
	
	/**
	 * Both buttons are looked up by id and skipped when absent from the layout. Each click shows
	 * dialog 7, which onCreateDialog builds as the generic locked dialog.
	 */
	private void checkUnlocks() {
		ImageButton versusButton = (ImageButton) findViewById(R.id.versus);
		//assume non-unlocked version
		if (versusButton != null) {
			versusButton.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			showDialog(7);
	    		}
	    	});
		}
		ImageButton customButton = (ImageButton) findViewById(R.id.custom);
		if (customButton != null) {
			customButton.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			showDialog(7);
	    		}
	    	});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}
	
	 /**
	  * Gaining focus, for example after a dialog closes or another activity returns, re-wires the
	  * buttons and rebuilds the gallery so that unlock changes show.
	  */
	 public void onWindowFocusChanged(boolean hasFocus) {
	 //check status.
		 if (hasFocus) {
			 checkUnlocks();
			 updateChars();
		 }
		 
	 }
	 
	 /**
	  * Builds a fresh adaptor on each call. Unlock status is applied only when a profile is
	  * active, and the gallery jumps to the stored character with animation off.
	  */
	 private void updateChars() {		
		 Gallery g = (Gallery) findViewById(R.id.charactergallery);
		 
		 CharacterChoiceAdaptor cca = new CharacterChoiceAdaptor(this);
		 		 
		 mdb.open();
		 Profile p = mdb.getActiveProfile();
		 if (p != null) {
			 cca.setStatus(mdb.getUnlockablesList(p));
		 }
		 mdb.close();
		 
		 g.setAdapter(cca);
		 
		 if (p != null) {
			 g.setSelection(p.getCharacter(), false);
		 }
		 
	 }
	 
	 protected Dialog onCreateDialog(int id) {
		 
		 //check if profiles exists, if not force creation 
		if (id == 2) {	
			// Dialog 2 becomes dialog 1 when getProfiles returns null or an empty array. Neither
			// id gets special handling below, so both end up as the generic locked dialog.
			boolean create = false;
			mdb.open();
			Profile []p = mdb.getProfiles();
			mdb.close();
			if ((p == null)||(p.length == 0)) create = true;
			if (create) id = 1;
		}
	   
		AlertDialog dialog;
		
		// Only id 6 fills in the unlock text; every other id shows the same layout with its
		// default text.
		if (id == 6) {
			LayoutInflater factory = LayoutInflater.from(this);
			final View instrView = factory.inflate(R.layout.stilllocked, null);
			
			TextView tv = (TextView) instrView.findViewById(R.id.unlocktext);
			tv.setText("You need to buy Abduction! World Attack to unlock this mode!");
			
			dialog = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_menu_help)
			.setView(instrView)
			.setTitle("Locked")
			.setPositiveButton("OK", null)	                
			.create();
		} else {
			LayoutInflater factory = LayoutInflater.from(this);
			final View instrView = factory.inflate(R.layout.stilllocked, null);
			dialog = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_menu_help)
			.setView(instrView)
			.setTitle("Locked")
			.setPositiveButton("OK", null)	                
			.create();
		}
    	
		
	    return dialog;
	}
		 
	 
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		mdb.open();
		Profile p = mdb.getActiveProfile();
		if (p != null) {
			// only allow unlocked chars to be set
			Gallery g = (Gallery) findViewById(R.id.charactergallery);
			// Uses the gallery's current selection rather than the position argument. Position 0
			// is always accepted; any other position is saved only if it is in the profile's
			// unlockables list, so picking a locked character leaves the stored one unchanged.
			int c = g.getSelectedItemPosition();
			
			if ((mdb.getUnlockablesList(p).contains(c))||(c==0)) {
				p.setCharacter(c);
				mdb.updateProfile(p);
			}
		}
		mdb.close();
		
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	 	
	  	
}
