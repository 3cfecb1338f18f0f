/*
 * Splash screen that runs intro animations and timed sounds, then hands off to EntryPoint.
 * onCreate reads the sound option, schedules three handler messages and starts five view
 * animations. The handler plays one sound at 2000 ms and another at 3000 ms, and at 5500 ms it
 * starts EntryPoint and finishes this activity. onDestroy clears whatever is still queued and
 * releases the players.
 */
package au.com.norlenex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class Intro extends Activity {
	
	/**
	 * All three players stay null when sound is off, so each use checks for null first.
	 */
	MediaPlayer mpZap = null;
	MediaPlayer mpMoo = null; 
	MediaPlayer mpSpace = null;
	
	/**
	 * Messages are told apart by what: 1 and 2 play a sound, 0 ends the splash, and any other
	 * value is ignored. The handler is created with the activity on the main thread, so it runs
	 * these on the UI thread.
	 */
	private Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {            	
				if (mpZap != null) mpZap.start();
            } else
            if (msg.what == 2) {            	
				if (mpMoo != null) mpMoo.start();
            } else
            if (msg.what == 0) {//intro finish
	            Intent myIntent = new Intent();
	            myIntent.setClassName("au.com.norlenex","au.com.norlenex.EntryPoint");
				startActivity(myIntent);
	            
	            
	            finish();
            }
        }
    };
    
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
	
		// The no-title feature has to be requested before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.logo);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 130, 130, 220)));
		
		DbAdaptor db = new DbAdaptor(this);
		db.open();
		OptionsSet os = db.getOptions();
		db.close();
		
		
		
		// Players are created only when sound is enabled. mpSpace starts right away rather than
		// through the handler.
		if (os.isSound()) {
			mpZap = MediaPlayer.create(this, R.raw.spacey);
			mpSpace = MediaPlayer.create(this, R.raw.laser);		
			mpMoo = MediaPlayer.create(this, R.raw.moo);		
		}
		
		//create a message to end the intro
		Message msg = new Message();
		msg.what = 0;
		// All three delays count from this point, so the hand-off comes 3500 ms after the zap
		// sound and 2500 ms after the moo sound.
		splashHandler.sendMessageDelayed(msg, 5500);
		
		//create a message to play the zap sound
		Message msg1 = new Message();
		msg1.what = 1;
		splashHandler.sendMessageDelayed(msg1, 2000);
		
		//create a message to play the moo sound
		Message msg2 = new Message();
		msg2.what = 2;
		splashHandler.sendMessageDelayed(msg2, 3000);
		
		
		
		
		runAlienStoredAnimation(this, findViewById(R.id.alien));
		
		runAlien2Animation(this, findViewById(R.id.alien2));
		
		runAlien3Animation(this, findViewById(R.id.alien3));
		
		runAlienTractorStoredAnimation(this, findViewById(R.id.alientractor));
		
		runFadeInAnimation(this, findViewById(R.id.logo));
		
		if (mpSpace != null) mpSpace.start();
    }
    
    
    
    /**
     * Loads the animation resource and starts it on target right away, so target must not be null.
     * runAlien2Animation differs: it skips starting when the view is missing but still returns the
     * loaded animation.
     */
    public static Animation runAlienTractorStoredAnimation(Activity ctx, View target) {
    	Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.alientintro);
        target.startAnimation(animation);    	
        return animation;
    }
    
    public static Animation runAlienStoredAnimation(Activity ctx, View target) {
    	Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.alienintro);
        target.startAnimation(animation);    	
        return animation;
    }
    
    public static Animation runAlien2Animation(Activity ctx, View target) {
    	Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.alien2intro);
    	if (target != null) target.startAnimation(animation);    	
        return animation;
    }
    
    public static Animation runAlien3Animation(Activity ctx, View target) {
    	Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.alien3intro);
        target.startAnimation(animation);    	
        return animation;
    }
    
    public static Animation runFadeInAnimation(Activity ctx, View target) {
    	Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.fade_in_out);
        target.startAnimation(animation);    	
        return animation;
    }
    
    /**
     * Leaving the splash early cancels the pending sounds and hand-off, and the players are
     * released.
     */
    @Override
    protected void onDestroy() {
    	// A null token matches every queued message and callback on this handler, whatever token
    	// it was posted with.
    	splashHandler.removeCallbacksAndMessages(null);
    	if (mpZap != null) mpZap.release();
    	if (mpSpace != null) mpSpace.release();
    	if (mpMoo != null) mpMoo.release();
    	super.onDestroy();
    }
    
}
