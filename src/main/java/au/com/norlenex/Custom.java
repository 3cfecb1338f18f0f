/*
 * Screen for setting up a custom game. onCreate loads the stored options from the database and
 * inflates the layout. It then fills the two spinners from array resources and gives each slider
 * its range and default. Pressing the new-game button reads every control at that moment, turns
 * the slider values into game parameters and launches MotionControl with them as extras. The back
 * button just closes the screen.
 */
package au.com.norlenex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

public class Custom extends Activity {
    
	/**
	 * Set once in onCreate from the database and not read anywhere else in this class.
	 */
	private OptionsSet mOptions;
	
    
    public void onStart() {
    	super.onStart();
    }
    
    public void onStop() {
    	super.onStop();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Stealth Mode
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request has to happen before setContentView below, or Android throws when
        // the feature is requested after content exists.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        //Grab the options for this custom game
        DbAdaptor db = new DbAdaptor(this);
        // The adaptor is opened, read and closed before any views exist, so no connection stays
        // open while the screen is in use.
        db.open();	
        mOptions = db.getOptions();		
        db.close();
        
        setContentView(R.layout.custom);
            
        ImageButton newgameButton = (ImageButton)findViewById(R.id.newcustomgame);
        // The controls are read inside the handler, so the extras reflect the slider and toggle
        // positions at the moment of the tap, not the defaults.
        newgameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	Intent myIntent = new Intent();
            	myIntent.setClassName("au.com.norlenex","au.com.norlenex.MotionControl");
            	myIntent.putExtra("au.com.norlenex.difficulty",6000);
            	// Offsets turn 0-based progress into real values: height 0..49000 becomes
            	// 1000..50000, and a density of 0..19 becomes 1..20.
            	myIntent.putExtra("au.com.norlenex.height",((SeekBar)findViewById(R.id.height)).getProgress()+1000);
            	myIntent.putExtra("au.com.norlenex.fromdensity",((SeekBar)findViewById(R.id.fromDensity)).getProgress()+1);
            	myIntent.putExtra("au.com.norlenex.todensity",((SeekBar)findViewById(R.id.toDensity)).getProgress()+1);
            	myIntent.putExtra("au.com.norlenex.movementspeed",((SeekBar)findViewById(R.id.platformSpeed)).getProgress());
            	// The slider is inverted into a fraction of 1
            	myIntent.putExtra("au.com.norlenex.movement", (100-(((SeekBar)findViewById(R.id.platformMovement)).getProgress()+1))/100.0);
            	myIntent.putExtra("au.com.norlenex.randommovement", 1.0);
            	myIntent.putExtra("au.com.norlenex.presents", ((ToggleButton)findViewById(R.id.presents)).isChecked());
            	myIntent.putExtra("au.com.norlenex.bonuses", ((ToggleButton)findViewById(R.id.friends)).isChecked());
            	myIntent.putExtra("au.com.norlenex.bombs", ((ToggleButton)findViewById(R.id.bombs)).isChecked());
            	// The weather toggle is sent as the int 2 when on and 0 when off, not as a boolean
            	// like the other toggles.
            	myIntent.putExtra("au.com.norlenex.weather", (((ToggleButton)findViewById(R.id.weather)).isChecked()?2:0));
            	myIntent.putExtra("au.com.norlenex.randommovement", 1.0);
            	// The positions index into the themes and chars arrays bound to these spinners
            	// further down.
            	myIntent.putExtra("au.com.norlenex.theme", ((Spinner)findViewById(R.id.theme)).getSelectedItemPosition());
            	myIntent.putExtra("au.com.norlenex.dropcharacter", ((Spinner)findViewById(R.id.dropchar)).getSelectedItemPosition());
            	// Any result from MotionControl returns under request code 6000.
            	startActivityForResult(myIntent,6000);
            }
        });
        
        ImageButton backButton = (ImageButton)findViewById(R.id.backfromcustom);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	finish();
            }
        });
        
        Spinner themeSpinner = (Spinner)findViewById(R.id.theme);
        ArrayAdapter<CharSequence> adp = ArrayAdapter.createFromResource(this, R.array.themes, android.R.layout.simple_spinner_item);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        themeSpinner.setAdapter(adp);
        
        Spinner dropCharSpinner = (Spinner)findViewById(R.id.dropchar);
        ArrayAdapter<CharSequence> adp2 = ArrayAdapter.createFromResource(this, R.array.chars, android.R.layout.simple_spinner_item);
        adp2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropCharSpinner.setAdapter(adp2);
        
        SeekBar height = (SeekBar)findViewById(R.id.height);  
        // setMax must run before setProgress, because a progress above the current max is clamped,
        // and 10000 would be cut to the default max of 100.
        height.setMax(49000);
        height.setProgress(10000);
        
        SeekBar fromDensity = (SeekBar)findViewById(R.id.fromDensity);  
        fromDensity.setMax(19);
        fromDensity.setProgress(0);
        
        SeekBar toDensity = (SeekBar)findViewById(R.id.toDensity);  
        toDensity.setMax(19);
        // Defaults span the full density range, from 1 to 20.
        toDensity.setProgress(19);
        
        SeekBar platformSpeed = (SeekBar)findViewById(R.id.platformSpeed);  
        platformSpeed.setMax(5);
        platformSpeed.setProgress(1);
        
        SeekBar platformMovement = (SeekBar)findViewById(R.id.platformMovement);  
        platformMovement.setMax(99);
        // Progress 1 makes the default movement fraction 0.98.
        platformMovement.setProgress(1);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
