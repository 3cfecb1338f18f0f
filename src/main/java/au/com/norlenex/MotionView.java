/*
 * Runs a tilt-controlled bouncing climb game on a SurfaceView. The view relays surface lifecycle,
 * touch and setter calls to an inner MotionThread, which takes accelerometer readings and loops to
 * advance physics and draw frames. World y grows upward from the canvas bottom, so every draw
 * converts with canvas height minus y. Once the character rises past 280, every world object is
 * shifted down by the excess and that excess counts as score and climbed height. Physics, drawing
 * and setSurfaceSize all hold the SurfaceHolder as lock, so a resize restarts the level between
 * frames. setTheme must load images before the first resize, because doStart and addLandings read
 * them.
 */
package au.com.norlenex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * Owns the game thread and forwards surface callbacks to it; the sound players, vibrator,
 * sensitivity, detail and calibration stored here are read directly by the inner non-static
 * MotionThread.
 */
class MotionView extends SurfaceView implements SurfaceHolder.Callback {
    
    /** Handle to the application context, used to e.g. fetch Drawables. */
    private Context mContext;

	/**
	 * The current game thread; surfaceCreated replaces it with a new one once the old one has
	 * terminated, because a Java Thread cannot be started twice.
	 */
	private MotionThread thread;
    
    /**
     * Gets setResult and finish when a round's countdown ends, and finish again from
     * surfaceDestroyed; it stays null until setParent is called.
     */
    private Activity mParent;
    /**
     * Kept so surfaceCreated can register a replacement thread as the accelerometer listener.
     */
    private SensorManager mSensorManager;
	/**
	 * May stay null; each vibrate call in the thread checks for null first.
	 */
	private Vibrator mVibrator;
	
    
    /**
     * The reference returned changes after a surface is recreated, so a caller that kept the old
     * one would configure a thread that no longer draws.
     */
    public MotionThread getThread() {
        return thread;
    }


	/**
	 * Scales both the sideways step in updatePhysics, where it multiplies mSidewaysAbility, and
	 * the tilt angle at which the character is drawn.
	 */
	private int mSensitivity=5;
	/**
	 * Added to every raw x reading in onSensorChanged, shifting which device angle counts as
	 * level.
	 */
	private float mCalibrationOffset;
	/**
	 * Graphics level checked against thresholds: 1 and up draws scenery, clouds, background stars,
	 * landing tilt and the progress bar; 2 and up adds the first ray fan, star bursts, the final
	 * craft and foreground art; 3 and up adds the second ray fan.
	 */
	private int mDetail;

	/**
     * Constructor used when being inflated from XML.
     * @param context
     * @param attrs
     */
    public MotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mContext = context;
        
        // register our interest in hearing about changes to our surface
        SurfaceHolder holder = getHolder();
        // Registering this view is what makes the surfaceCreated, surfaceChanged and
        // surfaceDestroyed callbacks below start, size and stop the thread.
        holder.addCallback(this);

        // create thread only; it's started in surfaceCreated()
        thread = new MotionThread(holder, context);

        setFocusable(true); // make sure we get key events
    }

    /**
     * Standard window-focus override. Notice focus lost so we can pause on
     * focus lost. e.g. user switches to take a call.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
    	// Only the loss of focus is acted on; regaining focus leaves the game paused until doTouch
    	// sees a tap and calls unpause.
    	try {
	        if (!hasWindowFocus && thread != null)
	        	thread.pause();
    	}catch(Exception e) {}
    }
        
    /* Callback invoked when the surface dimensions change. */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
    	// setSurfaceSize calls doStart, so every size change restarts the level; until the first
    	// call the thread's height is 1, which makes doDraw and updatePhysics return at once.
    	thread.setSurfaceSize(width, height);
    }
    
    /*
     * Callback invoked when the Surface has been created and is ready to be
     * used.
     */
    public void surfaceCreated(SurfaceHolder holder) {
    	try{
	        // A terminated thread means the surface was destroyed and created again; the
	        // replacement is built with constructor defaults and only the accelerometer
	        // registration is repeated here.
	        if (thread.getState() == Thread.State.TERMINATED) {
	            thread = new MotionThread(holder, mContext);
	            mSensorManager.registerListener(thread, 
						SensorManager.SENSOR_ACCELEROMETER,
						SensorManager.SENSOR_DELAY_GAME);
	        }
	        // start the thread here so that we don't busy-wait in run()
	        // waiting for the surface to be created
	        thread.setRunning(true);
	        // setRunning(true) has to come before start, otherwise the while loop in run finds
	        // mRun false and exits at once.
	        thread.start();
    	}catch(Exception ex) {
    			ex.printStackTrace();
    	}

    }
    
    /*
     * Callback invoked when the Surface has been destroyed and must no longer
     * be touched. WARNING: after this method returns, the Surface/Canvas must
     * never be touched again!
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        // we have to tell thread to shut down & wait for it to finish, or else
        // it might touch the Surface after we return and explode
    	boolean retry = true;
        // Clearing mRun ends the loop after the frame in progress, and killme makes that pass
        // release resources in run's finally block.
        thread.setRunning(false);
        thread.killme = true;
        // join is repeated until it returns without interruption, so this method does not return
        // while the thread could still touch the surface.
        while (retry) {
            try {
                thread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
        // The loop may have ended before it saw killme, so the ended thread's resources are
        // released here too; a second release finds them null.
        thread.releaseResources();
        // Any surface destruction therefore also closes the host activity.
        mParent.finish();
    }

	/**
	 * Registers the current thread for accelerometer readings at game rate; its onSensorChanged
	 * then feeds the sideways tilt used by the physics.
	 */
	public void setSensor(SensorManager sensorManager) {
		mSensorManager = sensorManager;
        mSensorManager.registerListener(thread, 
                SensorManager.SENSOR_ACCELEROMETER,
                SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * Pass a reference to the parent activity so we can e.g. finish it.
	 * @param parent
	 */
	public void setParent(Activity parent) {
		mParent = parent;
		
	}

	/**
	 * Pass a reference to the vibrator so we can vibrate.
	 * @param vibrator
	 */
	public void setVibrator(Vibrator vibrator) {
		mVibrator = vibrator;
		
	}
	
	/**
	 * Set the sensitivity of the tilt
	 * @param sens
	 */
	public void setSensitivity(int sens) {
		mSensitivity = sens;
	}

	/**
	 * Optional sound players; the thread checks each for null before playing and releases all of
	 * them in releaseResources.
	 */
	private MediaPlayer mpLose;
	private MediaPlayer mpJump;
	private MediaPlayer mpChute;
	private MediaPlayer mpTimer;

	
	public void setMpLose(MediaPlayer mp) {
		mpLose = mp;		
	}


	public void setMpJump(MediaPlayer mp) {
		mpJump = mp;
	}

	public void setMpChute(MediaPlayer mp) {
		mpChute = mp;
		
	}

	public void setMpTimer(MediaPlayer mp) {
		mpTimer = mp;
		
	}

	/**
	 * Every touch event is consumed; doTouch ignores events within 500 ms of the last accepted
	 * one, so the down and up events of a quick tap toggle pause only once.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent msg) {
    	return thread.doTouch(msg);
	}

	/**
	 * Played from its start, via seekTo(0), each time a landing begins to crumble.
	 */
	private MediaPlayer mpCrumble;

	public void setMpCrumble(MediaPlayer mp) {
		mpCrumble = mp;
		
	}

	public void setDetail(int detail) {
		mDetail = detail;
		
	}

	public void setCalibrationOffset(float prefCalibrationOffset) {
		mCalibrationOffset=prefCalibrationOffset;
		
	}

    /**
     * Thread running the animation loop; also listens to the tilt sensor.
     */
    class MotionThread extends Thread implements SensorListener {
        
        /**
         * The values stored in mMode; run advances physics only in STATE_RUNNING and STATE_WIN,
         * while in STATE_PAUSE and STATE_LOSE the scene is redrawn unchanged except for doDraw's
         * countdown.
         */
        private static final int STATE_LOSE = 1;
		private static final int STATE_RUNNING = 4;
		private static final int STATE_PAUSE = 2;
		private static final int STATE_WIN = 5;
		private static final String GOT_EXTRA_LIFE_STRING = "Extra Life" ;
		/**
		 * Indexed by mSafetyNets, which updatePhysics only raises while it is below 9; doDraw
		 * shows it only while the count is positive.
		 */
		private final String[] EXTRA_LIFE_X_STRING = {
          GOT_EXTRA_LIFE_STRING + " x0",
          GOT_EXTRA_LIFE_STRING + " x1",
          GOT_EXTRA_LIFE_STRING + " x2",
          GOT_EXTRA_LIFE_STRING + " x3",
          GOT_EXTRA_LIFE_STRING + " x4",
          GOT_EXTRA_LIFE_STRING + " x5",
          GOT_EXTRA_LIFE_STRING + " x6",
          GOT_EXTRA_LIFE_STRING + " x7",
          GOT_EXTRA_LIFE_STRING + " x8",
          GOT_EXTRA_LIFE_STRING + " x9",
          GOT_EXTRA_LIFE_STRING + " x10"
        };
		private static final String GOT_FEWER_PLATFORMS_STRING = "Fewer platforms" ;
		/**
		 * Like the crumble, more-platforms and high-jump labels, indexed by the remaining bonus
		 * milliseconds divided by 1000 plus one; 3400 ms left gives 3 + 1 = 4, the "- 4" entry.
		 */
		private final String[] FEWER_PLATFORMS_STRING = {
				  GOT_FEWER_PLATFORMS_STRING + " - 0",
		          GOT_FEWER_PLATFORMS_STRING + " - 1",
		          GOT_FEWER_PLATFORMS_STRING + " - 2",
		          GOT_FEWER_PLATFORMS_STRING + " - 3",
		          GOT_FEWER_PLATFORMS_STRING + " - 4",
		          GOT_FEWER_PLATFORMS_STRING + " - 5"
		        };
		private static final String GOT_MORE_PLATFORMS_STRING = "More platforms" ;
		private final String[] MORE_PLATFORMS_STRING = {
				  GOT_MORE_PLATFORMS_STRING + " - 0",
		          GOT_MORE_PLATFORMS_STRING + " - 1",
		          GOT_MORE_PLATFORMS_STRING + " - 2",
		          GOT_MORE_PLATFORMS_STRING + " - 3",
		          GOT_MORE_PLATFORMS_STRING + " - 4",
		          GOT_MORE_PLATFORMS_STRING + " - 5"
		        };
		private static final String GOT_CRUMBLE_STRING = "Crumble" ;
		private final String[] CRUMBLE_STRING = {
				  GOT_CRUMBLE_STRING + " - 0",
		          GOT_CRUMBLE_STRING + " - 1",
		          GOT_CRUMBLE_STRING + " - 2",
		          GOT_CRUMBLE_STRING + " - 3",
		          GOT_CRUMBLE_STRING + " - 4",
		          GOT_CRUMBLE_STRING + " - 5"
		        };
		private static final String GOT_HIGHJUMP_STRING = "High Jump" ;
		private final String[] HIGH_JUMP_STRING = {
				  GOT_HIGHJUMP_STRING + " - 0",
		          GOT_HIGHJUMP_STRING + " - 1",
		          GOT_HIGHJUMP_STRING + " - 2",
		          GOT_HIGHJUMP_STRING + " - 3",
		          GOT_HIGHJUMP_STRING + " - 4",
		          GOT_HIGHJUMP_STRING + " - 5"
		        };
        
		/** Default bounce speed */
		private int BOUNCE_SPEED=550;
		/** Default constant down acceleration (pixels / sec^2) */
		private double PHYS_DOWN_ACCEL_SEC = 800;
		/** Parallax distance **/
		private static final double PARALAX = 2.0;
		private static final double MAX_PLATFORM_GAP = 160;
		/** The x position of the character (centre of the image) */
		private double mX;
		/** The y position of the character */
		private double mY;
		/**
		 * Landings in play, kept in creation order, which is also rising y because each new one is
		 * placed above mMaxY; the opponent takes get(0) as the lowest, and updatePhysics removes
		 * entries that fall below the screen or finish crumbling.
		 */
		private ArrayList<Landing> mLandings = new ArrayList<Landing>();
	    /** The state of the game. One of STATE_LOSE, STATE_PAUSE, STATE_RUNNING or STATE_WIN */
		private int mMode;

		/**
		 * Climb needed to reach the final landing; at zero or below no final landing is added, the
		 * height factors use 20000 and 10000 instead, and a negative value also puts the sun at
		 * 4000 in doStart.
		 */
		private int mLevelHeight=6000;
		/**
		 * One rectangle reused for every arc, box and rounded box in doDraw, so it only ever holds
		 * the most recent shape.
		 */
		private RectF drawBounds;
		/**
		 * Rotation in degrees of the two sun ray fans; updatePhysics turns the first by +6 and the
		 * second by -10 per second, wrapping each back into 0 to 360.
		 */
		private float mSunRot1=0;
		private float mSunRot2=0;
		/**
		 * mCurrentHeight when the last falling mate appeared; addLandings spawns the next only
		 * once the height is more than 500 beyond it.
		 */
		private int mLastStar = 0;
		/**
		 * Shared paint for the pause text, the floating score text (briefly size 14), the mate
		 * count and the timer outline; updatePhysics turns it white high in the level.
		 */
		private Paint mTextPaint;
		/**
		 * Equals 1 at the bottom, 0 at half the level height and goes negative beyond; with a 6000
		 * level, half is 3000, so at height 1500 it is (3000 - 1500) / 3000 = 0.5.
		 */
		private double mMidHeightFactor=0;
		private Paint mProgressFrontPaint;
		/**
		 * mCurrentHeight when the last bomb appeared; addLandings places the next only after more
		 * than 800 further height.
		 */
		private int mLastBomb = 0;
		/**
		 * Counter taken down by 100 each drawn frame in win or lose state, whatever the frame
		 * time; the result is reported when it drops below 0, so 5000 lasts 51 frames.
		 */
		private int mCountdown = 5000;
		/**
		 * Gains the scrolled height each frame, plus catch, present and win bonuses.
		 */
		private int mScore = 0;
		private int mScoreHeight = 0;
		/** Difficulty of landings */
        private int mDifficulty = 1;
        /** Time left on the crumble bonus */
		private int mCrumble=0;
		/**
		 * Remaining time of the platform-spacing bonuses in ms; updatePhysics subtracts 500 per
		 * second, so the 5000 set on pickup lasts about ten seconds.
		 */
		private int mEasier=0;
		private int mHarder=0;
		private int mReverse=0;
		/** Safety nets still available */
		private int mSafetyNets=0;
		/**
		 * Remaining high-jump time in ms; while positive mBounceSpeed is raised, and when it runs
		 * out updatePhysics resets mBounceSpeed to BOUNCE_SPEED.
		 */
		private int mHighJump=0;
		/**
		 * Incremented on each catch; in level games a catch scores 100 times this count, so the
		 * third catch gives 300.
		 */
		private int mStarsInARow = 0;
		/** Number of falling mates caught */
		private int mMates;
		/** Countdown while the added score is shown */
		private int mAddScoreTime = 0;
		/**
		 * World position of the floating score text; updatePhysics shifts it with the scroll and
		 * raises it 100 per second so the text drifts upward.
		 */
		private int mAddScoreLocX = 0;
		private int mAddScoreLocY = 0;
		/**
		 * Starts at 1 as the mark that no surface size has arrived; doDraw and updatePhysics
		 * return early while it is 1.
		 */
		private int mCanvasHeight=1;
	    /** Dimension of the drawing canvas */
		private int mCanvasWidth=1;
		private String mAddScoreAmount="";
		/** The speed the character bounces when touching a landing */
		private int mBounceSpeed=550;
		/** Total time spent paused */
		private long mPausedTime=0;
		/**
		 * Threshold for addLandings: a new landing moves only when a random draw in 0 to 1 exceeds
		 * it, so the default 1 keeps every landing still and 0.7 makes about 30% move.
		 */
		public double mMovementFactor=1;
		/**
		 * Each frame a moving landing reverses when a random draw exceeds this; at the default 1
		 * that never happens and only the screen edges turn it.
		 */
		public double mRandomMovementFactor=1;
		private boolean mRun = false;
		/**
		 * Zero means no opponent; higher values make it rise faster without an aim and retarget
		 * more often after each bounce.
		 */
		private int mOpponentDifficulty=0;
		/**
		 * False until the opponent first lands on something; before that it is bounced back up
		 * from y 0, afterwards it may fall below the screen.
		 */
		private boolean mOpponentHasHitSomething = false;
		/** Sideways movement multiplier */
		private double mSidewaysAbility = 7;
		

        /** Tilt information from the sensor */
		private double mDdX;
		/**
		 * Character's vertical speed in pixels per second, positive upward; a landing sets it to
		 * mBounceSpeed, gravity reduces it each step, and doDraw uses the rising image while it is
		 * positive.
		 */
		private double mDY;
		/**
		 * World y of the highest landing placed; it moves down with the scroll, and addLandings
		 * keeps stacking landings until it passes the screen top plus 50.
		 */
		private int mMaxY=0;
		/** Height of the sun */
		private int mSunActualHeight=0;
		/**
		 * Source of canvases and also the lock object for every state change made by the loop,
		 * doStart and setSurfaceSize.
		 */
		private SurfaceHolder mSurfaceHolder;
		/** Accumulated distance scrolled */
		private int mCurrentHeight=0;
		/**
		 * 1 at the bottom and 0 at the top of the level, or of 20000 in endless mode; doDraw picks
		 * day, dusk or night sky from it.
		 */
		private double mHeightFactor=0;
		private float mFinalRot=0;

		
		/**
		 * Time of the last accepted touch, for the 500 ms gap in doTouch.
		 */
		private long mLastTimeClicked=0;
		private Drawable mAlienCraftImage;
		private Drawable mStarImage;
		/**
		 * Star burst shown after a catch or a win; null when nothing is shown, and set back to
		 * null once every star has fallen to y 0 or below.
		 */
		private Star[] mAnimatedStars;
		/**
		 * Lets doDraw report the result and finish the parent only once, since frames keep being
		 * drawn after the countdown expires.
		 */
		private boolean mCalledFinish=false;
		/**
		 * Cycles 0 to 7 to jitter the rain overlay among four offsets, two frames each.
		 */
		private int mRainTimer=0;
		/**
		 * Time of the previous physics step; updatePhysics and updateWinPhysics do nothing until
		 * the clock reaches it.
		 */
		private long mLastTime;
		/**
		 * Cycles 0 to 11 for theme 6, showing the fourth, second and third feature bitmaps for
		 * four frames each.
		 */
		private int mWFTimer=0;
		private int mTheme=0;
		/**
		 * Pixels a moving landing shifts per frame, not per second.
		 */
		private int mMovementSpeed=0;
		/**
		 * Set when the opponent has no aim and is not below the player; it then rises at a fixed
		 * rate without gravity until it is low enough to take a new aim.
		 */
		private boolean mOpponentMagicMode;
		/**
		 * Difficulty at the bottom and top of the level; updatePhysics interpolates mDifficulty
		 * between them by the climbed height.
		 */
		private int mStartDensity=1;
		private int mEndDensity=20;
		private Star[] mBackgroundClouds;
		private Star[] mBackgroundStars;
		/**
		 * Enable presents, falling mates and bombs; when false, no new one of that kind is
		 * created.
		 */
		private boolean hasPresents=true;
		private boolean hasBonuses=true;
		private boolean hasBombs=true;
		/**
		 * The one falling mate in play, or null; its size field is used as a swing angle in
		 * degrees between about -20 and 20, and age as the swing direction.
		 */
		private Star mFallingCow;
		private Star mBomb;
		/**
		 * The present in play; it is recreated whenever it is picked up or falls off the bottom,
		 * so at most one exists.
		 */
		private Star mBonus;
		/**
		 * Where a bomb hit the character; once set, doDraw draws the explosion image there every
		 * frame.
		 */
		private Star mExplosion;
		/**
		 * 0 allows the sun rays to be drawn; 2 makes setupImages load the rain overlay.
		 */
		private int mWeather=0;
		/**
		 * Digit images for 0 to 9, used by drawScore.
		 */
		private Drawable mZero,mOne,mTwo,mThree,mFour,mFive,mSix,mSeven,mEight,mNine;
		private Drawable mCharacterImageR;
		private Drawable mOpponentImageR;
		private Drawable mFallingCowImage;
		private Drawable mBombImage;
		private double mOpponentY;
		private double mOpponentX;
		private long mStartTime;
		/**
		 * Goal values for the timed, score and mate modes; a nonzero value turns that mode on, and
		 * doDraw checks them in that order when reporting the result.
		 */
		private int mTimeLimitB;
		private int mScoreTargetB;
		private int mMatesTargetB;
		/**
		 * Variant selector read in physics, drawing and setupImages: 1 reverses controls, 2 halves
		 * the character, 3 raises gravity, 4 crumbles every landing, 5 loses on catches and
		 * presents, 6 narrows landings, 7 blocks negative tilt, 8 uses a 1500 bounce and puts the
		 * player on the final landing.
		 */
		private int mMayhemMode;
		/**
		 * Milliseconds left in time-limit mode; also the result code of a timed win.
		 */
		private long mTimeLeft;
		private double mOpponentDY;
		private double mOpponentDdX;
		/**
		 * When the timer sound last started; with under 6 s left it plays at most once per second.
		 */
		private long lastBlink=0;
		private Drawable mSunImage;
		/**
		 * Kids mode: falling off the bottom never loses, the player just bounces, and the crumble
		 * reward is skipped.
		 */
		private boolean kids=false;
		/**
		 * Retries spent after OutOfMemoryError in setupImages; once five have been used the error
		 * is rethrown.
		 */
		private int mTryCount=0;
		private Drawable mRain;
		private Drawable mExplosionImage;
		private Drawable mBonusImage;
		/**
		 * Landing the opponent steers toward, or null when it has none.
		 */
		private Landing mOpponentAim;
		private Bitmap mForegroundFeatureImage;
		private Bitmap mForegroundFeatureImage2;
		private Bitmap mBackgroundFeatureImage;
		private Bitmap mBackgroundFeatureImage2;

		/**
		 * Set by surfaceDestroyed so the finally block in run releases resources after the frame.
		 */
		public boolean killme=false;
		/**
		 * Half of the character image's intrinsic size, or a quarter in mayhem mode 2; mX, mY is
		 * the image centre and the image is drawn at twice these sizes.
		 */
		private int mCharacterImageHeight;
		private int mCharacterImageWidth;
		/**
		 * Flips every physics step so clouds drift one pixel left on every second step.
		 */
		private boolean everyOther;
		private int mCharacterImageUpWidth;
		private int mCharacterImageUpHeight;
		/**
		 * Choose the player image and the falling mate image in setupImages, so they must be set
		 * before setTheme.
		 */
		private int mCharacter;
		private int mDropCharacter;
		private Paint tempPaint;
		/**
		 * Fill of the timer pie; doDraw shifts it from green toward red as time runs out.
		 */
		private Paint mTimePaint;
		private Paint mRayPaint1;
		private Paint mRayPaint2;
		private Paint mProgressBackPaint;
		private Paint mStarPaint;
		private Bitmap mBackgroundImage;
		private Bitmap mBackgroundFeatureImage3;
		private Drawable mCharacterImageRUp;
		private Bitmap mBackgroundFeatureImage4;
		private Drawable mCloudImage;
		private Drawable mPlatformImage;
		private Drawable mPlatformImage2;
		private Drawable mPlatformImage3;
		private Drawable mPlatformImage4;


		/**
		 * Only paints and the draw rectangle are made here; images come later from setTheme.
		 */
		public MotionThread(SurfaceHolder surfaceHolder, Context context) {
        	
        	// get handles to some important objects
        	mSurfaceHolder = surfaceHolder;
            
            tempPaint = new Paint();
            
            mTimePaint=new Paint();
            mTimePaint.setAntiAlias(false);
            
            
            mRayPaint1=new Paint();
            mRayPaint1.setAntiAlias(false);
            mRayPaint1.setARGB(255, 255, 228, 75);
            
            mRayPaint2=new Paint();
            mRayPaint2.setAntiAlias(false);
            mRayPaint2.setARGB(255, 235, 208, 55);
            
            mProgressBackPaint = new Paint();
            mProgressBackPaint.setAntiAlias(true);
            mProgressBackPaint.setARGB(80, 0, 0, 0);
            
            mStarPaint = new Paint();
            mStarPaint.setAntiAlias(true);
            mStarPaint.setARGB(255, 255, 255, 255);
            
            mProgressFrontPaint = new Paint();
            mProgressFrontPaint.setAntiAlias(true);
            mProgressFrontPaint.setTextSize(20);
            mProgressFrontPaint.setARGB(130, 255, 255, 255);
            
            mTextPaint = new Paint();
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextSize(40);
            mTextPaint.setARGB(255, 0, 0, 0);
            
            // initial show-up of character (may be behind the dialog window)
            mX = mCanvasWidth/2;
            mY = 240;
            
            drawBounds=new RectF();
            
            mDY=0;
        }
        
		/**
		 * Only stored; it takes effect at the next doStart, which derives the sun height, clouds
		 * and star band from it.
		 */
		public void setHeight(int height) {
            mLevelHeight=height;        
		}
		
        /**
         * Starts the game, setting parameters for the current difficulty.
         */
        public void doStart() {
            // The whole reset happens under the surface lock so the loop never draws a half-reset
            // round.
            synchronized (mSurfaceHolder) {
                // First set everything up for the beginning of the level
                mLandings=new ArrayList<Landing>();
                mX=mCanvasWidth/2;
                mOpponentX=mCanvasWidth/2;
                mOpponentY = 240;
                mY = 240;
                mTextPaint.setARGB(255, 0, 0, 0);
                mCrumble=0;
                mReverse=0;
                mEasier=0;
                mHarder=0;
                mSafetyNets = 0;
                mMates = 0;
                mHighJump=0;
                
                mAnimatedStars=null;
                mScore=0;
                mScoreHeight=0;
                mStartTime=System.currentTimeMillis();
                mCurrentHeight=0;
                
                // The round begins at the start density; updatePhysics raises mDifficulty as the
                // height grows.
                mDifficulty=mStartDensity;

                // With a 6000 level the sun starts at 6000 / 5 = 1200 world y; updatePhysics
                // lowers it by half of each scroll, so it reaches 0 after 2400 climbed.
                if(mLevelHeight<0) {
                	// Endless mode
                	mSunActualHeight=4000;
                } else {
                	mSunActualHeight=mLevelHeight/5;
                }

                // Starting the highest-landing mark at 0 makes addLandings fill the screen from
                // the bottom up.
                mMaxY=0;
                                
                mDY=0;

                // Landings, clouds and stars must exist before the state turns running, since the
                // next physics step and frame iterate over them.
                addLandings();
                addBackgroundClouds();
                addBackgroundStars();
                
            	mCharacterImageR.setAlpha(255);
            	// Pushing the time 100 ms ahead makes the physics wait, so the first elapsed time
            	// is measured from after setup.
            	mLastTime = (System.currentTimeMillis()+100);

                setState(STATE_RUNNING);
            }
        }
        /**
         * Pauses the physics update & animation.
         */
        public void pause() {
            // Only a running game can pause, so a won or lost one keeps counting down to its
            // result.
            if(mMode==STATE_RUNNING)
            	setState(STATE_PAUSE);
        }

        /**
         * Main loop: updates the physics and draws a frame while running.
         */
        @Override
        public void run() {
            // Each pass locks a canvas, advances physics for the current mode and draws, all under
            // the holder lock.
            while (mRun) {
                Canvas c = null;
                try {
                    c = mSurfaceHolder.lockCanvas(null);
                    synchronized (mSurfaceHolder) {
                        // lockCanvas may return null; doDraw then returns early while physics
                        // still advances.
                        if (mMode == STATE_RUNNING) updatePhysics();
                        else if (mMode==STATE_WIN) {updateWinPhysics();}
                        doDraw(c);
                    }
                } finally {
                    // do this in a finally so that if an exception is thrown
                    // during the above, we don't leave the Surface in an
                    // inconsistent state
                    if (c != null) {
                        mSurfaceHolder.unlockCanvasAndPost(c);
                    }
                    // Releasing after the canvas is posted keeps images alive for the frame just
                    // drawn; surfaceDestroyed clears mRun before setting killme, so this is
                    // normally the last pass.
                    if(killme)releaseResources();
                }
            }
        }

	    /**
	     * Used to signal the thread whether it should be running or not.
	     * 
	     * @param b true to run, false to shut down
	     */
		public void setRunning(boolean b) {
			mRun = b;
		}
	
	    /**
	     * Called from the loop's physics, from doStart, and from doTouch through pause and
	     * unpause.
	     */
	    public void setState(int state) {
	        mMode=state;
	    }

		/* Callback invoked when the surface dimensions change. */
	    public void setSurfaceSize(int width, int height) {
	        // synchronized to make sure these all change atomically
	        synchronized (mSurfaceHolder) {
	            // Every size change restarts the level, as doStart rebuilds the landings for the
	            // new width and height.
	            mCanvasWidth = width;
	            mCanvasHeight = height;
	            
	            doStart();
	        }
	    }

	    /**
	     * Adds the time since the last physics step to mPausedTime so the time limit ignores the
	     * pause; paused at mLastTime 10000 and resumed at 13000 adds 3000 ms.
	     */
	    public void unpause() {
	        long now = System.currentTimeMillis();
	        mPausedTime = mPausedTime+(now - mLastTime);
	        // Without pushing mLastTime ahead, the next step would apply the whole pause as one
	        // elapsed time.
	        mLastTime = (System.currentTimeMillis()+100); 
	        setState(STATE_RUNNING);
	    }

	    /** Draw the current frame to the given Canvas.
	 	 * @param canvas 
	     */
		private void doDraw(Canvas canvas) {
			
			int themeId=mTheme;
			
	    	int cheight=mCanvasHeight;
			// A height of 1 means no size has arrived, so nothing is drawn yet.
			if(cheight==1) return;
			int cwidth=mCanvasWidth;
			
	    	int charWidth = mCharacterImageWidth;
	    	int charHeight = mCharacterImageHeight;
	    	int pwidth=mPlatformImageWidth;
	    	int levelHeight=mLevelHeight;
	    	int currentHeight=mCurrentHeight;
	    	
	    	// Checked after the size test; run passes whatever lockCanvas returned.
	    	if(canvas==null) return;

	        // The end-of-round countdown runs here because physics stops in STATE_LOSE; each frame
	        // takes 100 off regardless of its duration.
	        if(mMode==STATE_WIN || mMode==STATE_LOSE) {
				mCountdown-=100;
				if(mCountdown<0 && !mCalledFinish) {
					// The first nonzero setting among time limit, score target, mates target and
					// mayhem mode decides; success returns an Intent with success true and a code
					// of time left, score or mates, failure returns RESULT_OK without data.
					if(mTimeLimitB!=0) {
						if(mMode==STATE_LOSE) {
							mParent.setResult(Activity.RESULT_OK);
						} else {
				        	Intent i=new Intent();
				        	i.putExtra("success", true);
							mParent.setResult((int)mTimeLeft,i);
						}
					}
					else if(mScoreTargetB!=0) {
						if(mScore>=mScoreTargetB) {
				        	Intent i=new Intent();
				        	i.putExtra("success", true);
							mParent.setResult(mScore,i);
						} else {
							mParent.setResult(Activity.RESULT_OK);
						}
					} else if(mMatesTargetB!=0) {
						if(mMates>=mMatesTargetB) {
				        	Intent i=new Intent();
				        	i.putExtra("success", true);
							mParent.setResult(mMates,i);
						} else {
							mParent.setResult(Activity.RESULT_OK);
						}
					}
					else if(mMayhemMode!=0) {
						if(mMode==STATE_WIN) {
				        	Intent i=new Intent();
				        	i.putExtra("success", true);
							mParent.setResult(mScore,i);
						} else {
							mParent.setResult(Activity.RESULT_OK);
						}
					}
					else {
			        	// With no special mode the score is returned every time, with success
			        	// telling whether the round was won.
			        	Intent i=new Intent();
			        	i.putExtra("success", mMode==STATE_WIN);
						mParent.setResult(mScore,i);
					}
					// Set before finish so later frames, which keep coming until the thread stops,
					// do not report again.
					mCalledFinish=true;
					mParent.finish();
				}
			}
	    	double heightFactor=mHeightFactor;
	    	
	    	// Sunset sky: above half the level remaining it follows mMidHeightFactor, e.g. 0.5
	    	// gives rgb(127, 77, 80); lower, it darkens toward night.
	    	if(themeId==5) { // sunset theme
				if(heightFactor>0.5) {
					int r=(int)(255*mMidHeightFactor),
							g=(int)(155*mMidHeightFactor),
							b=(int)(130-100*mMidHeightFactor);
					// Sunset sky
					canvas.drawColor(Color.rgb(r, g, b));
				} else if(heightFactor>0) {
					// Between 0 and 0.5 remaining, blue grows with heightFactor; 0.25 gives c = 50
					// and blue 80.
					int c=(int)(100*(heightFactor)*2);
					
					canvas.drawColor(Color.rgb(0, 0, c+30));
				} else {
					// Night Sky
					canvas.drawColor(Color.rgb(0, 0, 30));
				}
	    	} else if(themeId==8){
	    		canvas.drawColor(Color.rgb(0, 0, 70));
	    	} else if((themeId==3 || themeId==6) && currentHeight<=1400) {
	    		
	    		if(themeId==3) {
					// Near the ground themes 3 and 6 fill with a ground colour and paint sky only
					// above a horizon that moves down as height grows; theme 3 with height 800 at
					// climb 600 gives 800 - 1050 + 500 = 250, so sky covers the top 250 pixels.
					int equilibrium=cheight-1050+
							(int)(currentHeight/1.2);
					
					canvas.drawColor(Color.rgb(15, 121, 43));
					
					int c=(int)(255-(mMidHeightFactor)*150);

					// Day time sky
					drawBounds.set(0, 0, cwidth, equilibrium);
	            	tempPaint.setARGB(255, c, c, 255);
	            	canvas.drawRect(drawBounds, tempPaint);
	    		} else {
					int equilibrium=cheight-890+
							(int)(currentHeight/1.2);
					canvas.drawColor(Color.rgb(150, 150, 150));
					int c=(int)(255-(mMidHeightFactor)*150);

					// Day time sky
					drawBounds.set(0, 0, cwidth, equilibrium);
	            	tempPaint.setARGB(255, c, c, 255);
	            	canvas.drawRect(drawBounds, tempPaint);
	    		}
	    	} else {
	    		int c;
	    		
	    		if(heightFactor>0.5) {
					// c falls from 255 at the start to 105 at half height; mMidHeightFactor 0.4
					// gives 255 - 60 = 195.
					c=(int)(255-(mMidHeightFactor)*150);

					// Day time sky
					canvas.drawColor(Color.rgb(c, c, 255));
	    		} else if(heightFactor>0) {
	    			// Below half remaining the sky goes grey with heightFactor: 0.3 gives c = 153,
	    			// drawn as rgb(153, 153, 183), and blue only gains 30 while c is under 225.
	    			c=(int)((heightFactor)*2*255);
					
					canvas.drawColor(Color.rgb(c, c, c<225?c+30:c));
	    		} else {
					// Night Sky
					canvas.drawColor(Color.rgb(0, 0, 30));
				}
	    	} 
	    	
			// Sun centre in screen coordinates, mSunActualHeight measured up from the canvas
			// bottom.
			int starY = cheight-mSunActualHeight;

	    	if(themeId!=5 && themeId!=8) {
				// The first ray fan is drawn only while some part of its 1000-pixel-high box can
				// overlap the screen.
				if(mWeather==0 && mDetail>=2 && ((starY+500)>0 && (starY-500)<cheight)) {
					
					
					if(themeId!=3 && themeId!=6) {
						drawBounds.set(-300, starY-500,
								700, starY+500);
					} else {
						drawBounds.set(-100, starY-300,
								500, starY+300);
					}
					// Rays fade as the sun leaves the screen middle: the distance divided by 4,
					// capped at 200, is taken off 200; a sun 400 pixels from the middle gives
					// alpha 100.
					int ir=(cheight/2-mSunActualHeight)/4;
					if(ir<0) ir=-ir;
					if(ir>200) ir=200;
					mRayPaint1.setAlpha(200-ir);
					// Eight 20-degree wedges, 45 degrees apart, turned by mSunRot1.
					for(int i=0;i<8;i++) {
						canvas.drawArc(drawBounds, mSunRot1+i*45, 20, true, mRayPaint1);
					}
				}
				if(mWeather==0 && mDetail>=3) {
					drawBounds.set(-200, starY-400,
							600, starY+400);
					int ir=(cheight/2-mSunActualHeight)/4;
					if(ir<0) ir=-ir;
					if(ir>200) ir=200;
					// A base of 220 leaves the second fan at alpha 20 or more when the first has
					// faded out.
					mRayPaint2.setAlpha(220-ir);
					for(int i=0;i<8;i++) {
						canvas.drawArc(drawBounds, mSunRot2+i*45, 30, true, mRayPaint2);
					}
				}
	    	}
	    	
			if(themeId==5) { // Sunset theme draws a sun image
				// Theme 5 draws the sun bitmap, rising with a quarter of the climbed height,
				// instead of the disc and rays.
				mSunImage.setBounds(80, cheight
						+ 1 - (300-currentHeight/4), mSunImage.getIntrinsicWidth()+80, cheight
							+ 1 - (300-currentHeight/4) + mSunImage.getIntrinsicHeight());
				mSunImage.draw(canvas);
			} else {
				// The plain sun disc is skipped while the rain overlay exists and on theme 8.
				if(mDetail>=1 && mRain==null && themeId!=8) {
					mRayPaint2.setAlpha(255);
					canvas.drawCircle(200, starY, 50, mRayPaint2);
				}
			}
			

			
			if(mDetail>=1) {
				// Scenery scrolls slower than the landings for depth; on theme 0 the feature image
				// first rises by a twelfth of the height, from 530 moves down by a sixth, and is
				// no longer drawn from 1550.
				if(themeId==0) {
					if(currentHeight<530) {
						canvas.drawBitmap(mBackgroundFeatureImage, 50, cheight-87-currentHeight/12, null);
						canvas.drawBitmap(mBackgroundImage, 0, cheight-100, null);
					} else if(currentHeight<1550) {
						canvas.drawBitmap(mBackgroundFeatureImage, 50, cheight-130+(currentHeight-530)/6, null);
						canvas.drawBitmap(mBackgroundImage, 0, cheight-100+(currentHeight-530)/6, null);
					}
				} else if(themeId==1) {
					if(currentHeight<510) {
						canvas.drawBitmap(mBackgroundFeatureImage, 50, cheight-60-currentHeight/12, null);
						canvas.drawBitmap(mBackgroundImage, 0, cheight-63, null);
					} else if(currentHeight<1550) {
						canvas.drawBitmap(mBackgroundFeatureImage, 50, cheight-104+(currentHeight-510)/6, null);
						canvas.drawBitmap(mBackgroundImage, 0, cheight-63+(currentHeight-510)/6, null);
					}
				} else if(themeId==2) {
					if(currentHeight<1550) {
						canvas.drawBitmap(mBackgroundImage, 0, cheight-84+currentHeight/10, null);
						canvas.drawBitmap(mBackgroundFeatureImage, 0, cheight-160+currentHeight/5, null);
					}
				} else if(themeId==3) {
					if(currentHeight<550) {
						canvas.drawBitmap(mBackgroundImage, 0, cheight-100+currentHeight/5, null);
					} else if(currentHeight<1500) {
						canvas.drawBitmap(mBackgroundFeatureImage, 0, (float)(cheight-1100)+(float)(currentHeight/1.2), null);
						canvas.drawBitmap(mBackgroundFeatureImage2, 0, cheight-1200+currentHeight, null);
					}
				} else if(themeId==4) {
					if(currentHeight<1550) {
						canvas.drawBitmap(mBackgroundFeatureImage, 0, cheight-132+currentHeight/11, null);
						canvas.drawBitmap(mBackgroundImage, 0, cheight-108+currentHeight/8, null);
					}
				} else if(themeId==5) {
					if(currentHeight<1550) {
						canvas.drawBitmap(mBackgroundFeatureImage, 0, cheight-121+currentHeight/5, null);
						canvas.drawBitmap(mBackgroundImage, 0, cheight-131+currentHeight/10, null);
					}
				} else if(themeId==6) {
					if(currentHeight>845) {
						canvas.drawBitmap(mBackgroundImage, 0, (float)(cheight-580)+(float)(currentHeight/2.5), null);
					}
					if(currentHeight<1550) {
						canvas.drawBitmap(mForegroundFeatureImage2, 0, cheight-69+currentHeight/2, null);
						canvas.drawBitmap(mBackgroundFeatureImage, cwidth-200, cheight-394+currentHeight/2, null);
						canvas.drawBitmap(mForegroundFeatureImage, 0, cheight-1100+currentHeight, null);
					}
				} else if(themeId==8) {
					if(currentHeight<2050) {
						canvas.drawBitmap(mBackgroundImage, 0, cheight-118+currentHeight/4, null);
						canvas.drawBitmap(mBackgroundFeatureImage, cwidth-120, cheight-394+currentHeight/5, null);
					}
				}
				
				if(themeId==7 || themeId==10) {
					if(currentHeight<1000)
						canvas.drawBitmap(mBackgroundImage, 0, cheight-127+currentHeight/2, null);
				}
			}
			
			// Draw background clouds /stars
			
			if(mDetail>=1 && mCloudImage!=null) {
				// Clouds use the same world-to-screen rule as landings and are scaled by their
				// size factor.
				Drawable img = mCloudImage;
				for(Star l:mBackgroundClouds) {
					if(l.y>0 && l.y<cheight) {
					}
					img.setBounds(l.x, cheight
							+ 1 - l.y, 
							l.x+(int) (img.getIntrinsicWidth()*l.size),
							cheight
							+ 1 - l.y+(int)(img.getIntrinsicHeight()*l.size));
					img.draw(canvas);
				}
			}
			
			if(mDetail>=1) {
				Paint paint = mStarPaint;
				// Each star is two crossing lines of length twice its size, with age as alpha,
				// which updatePhysics keeps between 1 and 254.
				for(Star l:mBackgroundStars) {
					if(l.y>0 && l.y<cheight) {
						paint.setAlpha(l.age);
						canvas.drawLine
						((int)(l.x-l.size), cheight-l.y, 
								(int)(l.x+l.size), cheight-l.y, paint);
						canvas.drawLine
						(l.x, cheight-(int)(l.y+l.size), 
								l.x, cheight-(int)(l.y-l.size), paint);
					}
				}
			}
			
			Drawable img=mPlatformImage;
			Drawable imgA=mPlatformImage2;
			Drawable imgB=mPlatformImage3;
			Drawable imgC=mPlatformImage4;
			
			Drawable aliencraftImage = mAlienCraftImage;
			
			// killme counts down from 255 on a crumbling landing and serves as alpha for all four
			// platform images; they are reset to opaque afterwards because every landing shares
			// these Drawables.
			for(Landing l:mLandings) {
				if(l.killme>0) {
					img.setAlpha(l.killme);
					imgA.setAlpha(l.killme);
					imgB.setAlpha(l.killme);
					imgC.setAlpha(l.killme);
				}
				// A tilted landing is rotated about its centre in screen coordinates; save and
				// restore keep the rotation off later drawing.
				if(mDetail>=1 && l.angle!=0) {
					canvas.save();
					canvas.rotate(l.angle, l.x, cheight-
							(l.y-img.getIntrinsicHeight()/2));
				}
				
				// type picks one of four images; each spans 2 * pwidth centred on l.x with its top
				// at screen cheight + 1 - l.y.
				switch(l.type) {
					case 0: {
						img.setBounds(l.x-pwidth, cheight
								+ 1 - l.y, 
								l.x+pwidth,
								cheight
								+ 1 - l.y+img.getIntrinsicHeight());
						img.draw(canvas);
						break;
					}
					case 1:
						imgA.setBounds(l.x-pwidth, cheight
								+ 1 - l.y, 
								l.x+pwidth,
								cheight
								+ 1 - l.y+imgA.getIntrinsicHeight());
						imgA.draw(canvas);
						break;
					case 2:
						imgB.setBounds(l.x-pwidth, cheight
								+ 1 - l.y, 
								l.x+pwidth,
								cheight
								+ 1 - l.y+imgB.getIntrinsicHeight());
						imgB.draw(canvas);
						break;
					case 3:
						imgC.setBounds(l.x-pwidth, cheight
								+ 1 - l.y, 
								l.x+pwidth,
								cheight
								+ 1 - l.y+ imgC.getIntrinsicHeight());
						imgC.draw(canvas);
						break;
				}
				if(mDetail>=1 && l.angle!=0) {
					canvas.restore();
				}
				if(l.killme>0) {
					img.setAlpha(255);
					imgA.setAlpha(255);
					imgB.setAlpha(255);
					imgC.setAlpha(255);
				}
				// The final landing carries the craft image above it, drawn at 1.5 times its size
				// on theme 7.
				if(mDetail>=2 && l.isFinal) {
					if(themeId==7) {
						aliencraftImage.setBounds(l.x-(int)(0.75*aliencraftImage.getIntrinsicWidth()), cheight
								- (int)((l.y+aliencraftImage.getIntrinsicHeight()*1.5)), 
								l.x+(int)(0.75*aliencraftImage.getIntrinsicWidth()),
								cheight
								- (l.y));
					} else {
						aliencraftImage.setBounds(l.x-aliencraftImage.getIntrinsicWidth()/2, cheight
								- (l.y+aliencraftImage.getIntrinsicHeight()), 
								l.x+aliencraftImage.getIntrinsicWidth()/2,
								cheight
								- (l.y));
					}
					aliencraftImage.draw(canvas);
				}
			}
			
        	// The floating score text uses the shared paint at size 14, then size 40 is restored
        	// for the texts that follow.
        	mTextPaint.setTextSize(14);
			if(mAddScoreTime>0) {
				canvas.drawText(mAddScoreAmount, mAddScoreLocX-20, cheight-(mAddScoreLocY-15), mTextPaint);
			}
        	mTextPaint.setTextSize(40);
        	
			Star cow = mFallingCow;
			Drawable imgCow = mFallingCowImage;
			// Falling objects swing by size degrees about a point near their top centre.
			if(cow!=null) {
				canvas.save();
				canvas.rotate((float)cow.size, cow.x+imgCow.getIntrinsicWidth()/2, cheight - cow.y+imgCow.getIntrinsicHeight()/4);
				imgCow.setBounds(cow.x, cheight
						+ 1 - cow.y, 
						cow.x+imgCow.getIntrinsicWidth(),
						cheight
						+ 1 - cow.y+imgCow.getIntrinsicHeight());
				imgCow.draw(canvas);
				canvas.restore();
			}
			
			Star bomb = mBomb;
			Drawable imgBomb = mBombImage;
			if(bomb!=null) {
				canvas.save();
				canvas.rotate((float)bomb.size, bomb.x+imgBomb.getIntrinsicWidth()/2, cheight - bomb.y+imgBomb.getIntrinsicHeight()/4);
				imgBomb.setBounds(bomb.x, cheight
						+ 1 - bomb.y, 
						bomb.x+imgBomb.getIntrinsicWidth(),
						cheight
						+ 1 - bomb.y+imgBomb.getIntrinsicHeight());
				imgBomb.draw(canvas);
				canvas.restore();
			}
			
			if(mExplosion!=null) {
				mExplosionImage.setBounds(mExplosion.x, cheight
						+ 1 - mExplosion.y, 
						mExplosion.x+mExplosionImage.getIntrinsicWidth(),
						cheight
						+ 1 - mExplosion.y+mExplosionImage.getIntrinsicHeight());
				mExplosionImage.draw(canvas);
			}
			
			Star bonus = mBonus;
			if(mBonus!=null) {
				Drawable imgBonus=mBonusImage;
				imgBonus.setBounds(bonus.x, cheight
						+ 1 - bonus.y, 
						bonus.x+imgBonus.getIntrinsicWidth(),
						cheight
						+ 1 - bonus.y+imgBonus.getIntrinsicHeight());
				imgBonus.draw(canvas);
			}
			
			// Screen box centred on mX, mY: top-left at mX minus half width and cheight - mY minus
			// half height, twice the half sizes across.
			int localY = cheight - ((int)mY+charHeight);
			int localX = (int)mX-charWidth;

			canvas.save(); //rotate
			// Tilt follows the sensor reading times sensitivity; during a win it is exaggerated
			// tenfold.
			float rotAmount = (float)mDdX*mSensitivity;

			if(mMode==STATE_WIN) rotAmount=rotAmount*10f;

			canvas.rotate(rotAmount, 
					localX+charWidth,
					localY+charHeight);

			// Facing left mirrors the canvas about its vertical centre, and localX is moved so the
			// image still lands on mX; width 480, mX 100, half width 20 turns 80 into 80 + 280 =
			// 360, which mirrors back to span 80 to 120.
			if(mDdX<0) {
				canvas.scale(-1, 1, cwidth/2, 0);
				localX=(int)(localX+(cwidth/2-mX)*2);
			}
			// While rising the up image is drawn with its own half sizes.
			if(mDY>0) {
				mCharacterImageRUp.setBounds(localX, localY,
						localX+mCharacterImageUpWidth*2,
						localY+mCharacterImageUpHeight*2);
				mCharacterImageRUp.draw(canvas);
			} else {
				mCharacterImageR.setBounds(localX, localY,
						localX+charWidth*2,
						localY+charHeight*2);
				mCharacterImageR.draw(canvas);
			}
			
			canvas.restore();//rotate
			
			// The opponent is drawn like the player with its own tilt, always with the one
			// opponent image, mirrored when its rotation is negative.
			if(mOpponentDifficulty!=0){
				localY = cheight - ((int)mOpponentY+charHeight);
				localX = (int)mOpponentX-charWidth;
				canvas.save(); //rotate
				float oppRotAmount = (float)mOpponentDdX*mSensitivity;

				if(mMode==STATE_WIN) oppRotAmount=oppRotAmount*10f;

				canvas.rotate(oppRotAmount, 
						localX+charWidth,
						localY+charHeight);

				if(oppRotAmount<0) {
					canvas.scale(-1, 1, cwidth/2, 0);
					localX=(int)(localX+(cwidth/2-mOpponentX)*2);
				}
				mOpponentImageR.setBounds(localX, localY,
						localX+charWidth*2,
						localY+charHeight*2);
				mOpponentImageR.draw(canvas);
								
				canvas.restore();//rotate
			}
			

	        //Draw the rotating stars when bonus collected
	        if(mDetail>=2 && mAnimatedStars!=null) {
	        	// Each star is scaled by its size and faded by its age, which physics lowers by 6
	        	// per step.
	        	Drawable img2=mStarImage;
	        	int width=img2.getIntrinsicWidth();
	        	int height=img2.getIntrinsicHeight();
	        	
				for(Star s:mAnimatedStars) {
		            img2.setBounds(s.x, cheight
		                    + 1 - s.y, 
		                    s.x+ (int)(width*s.size),
		                    cheight
		                    + 1 - s.y+(int)(height*s.size));
		            img2.setAlpha(s.age);
		            img2.draw(canvas);
				}
	        }

			// Counts the bonus boxes drawn so far, so each next box is stacked 30 pixels higher.
			int numAbovePlatform = 0;


	        if(mSafetyNets>0) {
	        	drawBounds.set(cwidth/2-70, cheight-35, cwidth/2+60, cheight-10);
	        	canvas.drawRoundRect(drawBounds, 5, 5, mProgressBackPaint);
	        	canvas.drawText(EXTRA_LIFE_X_STRING[mSafetyNets], cwidth/2-64, cheight-17, mProgressFrontPaint);
	        	numAbovePlatform++;
	        }
			
	        if(mHighJump>0) {
	        	drawBounds.set(cwidth/2-70, cheight-35-numAbovePlatform*30, cwidth/2+60, cheight-10-numAbovePlatform*30);
	        	canvas.drawRoundRect(drawBounds, 5, 5, mProgressBackPaint);
	        	// Index is remaining time in whole seconds plus one; 4200 ms left selects entry 5.
	        	canvas.drawText(HIGH_JUMP_STRING[mHighJump/1000+1], cwidth/2-64, cheight-17-numAbovePlatform*30, mProgressFrontPaint);
	        	numAbovePlatform++;
	        }
	        
	        if(mCrumble>0) {
	        	drawBounds.set(cwidth/2-70, cheight-35-numAbovePlatform*30, cwidth/2+60, cheight-10-numAbovePlatform*30);
	        	canvas.drawRoundRect(drawBounds, 5, 5, mProgressBackPaint);
	        	canvas.drawText(CRUMBLE_STRING[mCrumble/1000+1], cwidth/2-64, cheight-17-numAbovePlatform*30, mProgressFrontPaint);
	        	numAbovePlatform++;
	        }
	        
	        if(mEasier>0) {

	        	drawBounds.set(cwidth/2-95, cheight-35-numAbovePlatform*30, cwidth/2+85, cheight-10-numAbovePlatform*30);
	        	canvas.drawRoundRect(drawBounds, 5, 5, mProgressBackPaint);
	        	canvas.drawText(MORE_PLATFORMS_STRING[mEasier/1000+1], cwidth/2-93, cheight-17-numAbovePlatform*30, mProgressFrontPaint);
	        	numAbovePlatform++;
	        }
	        
	        if(mHarder>0) {
	        	drawBounds.set(cwidth/2-95, cheight-35-numAbovePlatform*30, cwidth/2+85, cheight-10-numAbovePlatform*30);
	        	canvas.drawRoundRect(drawBounds, 5, 5, mProgressBackPaint);
	        	canvas.drawText(FEWER_PLATFORMS_STRING[mHarder/1000+1], cwidth/2-93, cheight-17-numAbovePlatform*30, mProgressFrontPaint);
	        	numAbovePlatform++;
	        }
			        
			// The bar's fill is the screen's share of the level, placed by progress; height 800,
			// level 6000, climbed 3000 gives a fill of 104 pixels with its bottom at 790 - 385 =
			// 405.
			if(mDetail>=1 && levelHeight>0) {
				canvas.drawRect(cwidth-10, 10, cwidth-6, cheight-10, mProgressBackPaint);
				
				int progHeight = (int)((cheight/(double)levelHeight)*(cheight-20));
				int progPosition = cheight-10-(int)((currentHeight/(double)levelHeight)*(cheight-30));
				if(mOpponentDifficulty>0) {
					// In versus mode two dots replace the bar; the opponent's height is the
					// climbed height plus its offset from the screen middle.
					int progPos2 = cheight-10-(int)(((currentHeight+(mOpponentY-cheight/2))/(double)levelHeight)*(cheight-30));
					
					canvas.drawCircle(cwidth-8, progPos2, 5, mProgressBackPaint);
					canvas.drawCircle(cwidth-8, progPosition, 5, mProgressFrontPaint);
					
				} else
					canvas.drawRect(cwidth-10, progPosition-progHeight, cwidth-6, progPosition, mProgressFrontPaint);
			}
			// Without opponent or targets the score digits are shown; mates mode shows an icon and
			// count, score mode adds the target at half size, and time mode draws a shrinking pie.
			if(mOpponentDifficulty==0 && mTimeLimitB==0 && mScoreTargetB==0 && mMatesTargetB==0) {
				drawScore(canvas,10,1);
			} else if(mMatesTargetB!=0) {
				Drawable cowim = mFallingCowImage;
				cowim.setBounds(10, 20, cowim.getIntrinsicWidth()/2+ 10,cowim.getIntrinsicHeight()/2 + 20);
				cowim.draw(canvas);
				canvas.drawText(mMates+" / "+mMatesTargetB, cowim.getIntrinsicWidth()/2+ 20, 50, mTextPaint);
			} else if(mScoreTargetB!=0) {
				drawScore(canvas,10,1);
				drawScore(canvas,cwidth/2,0.5,mScoreTargetB);
			} else if(mTimeLimitB!=0) {
				// Pie angle and colour are the share of time left; a 60 s limit with 15000 ms left
				// gives 90 degrees and col 63, a fill of rgb(192, 63, 0).
				float amount=360f/(mTimeLimitB*1000)*mTimeLeft;
				int col=(int) (255f/(mTimeLimitB*1000)*mTimeLeft);
				if(mTimeLeft<6000) {
					long now=System.currentTimeMillis();
					if((now-lastBlink)>1000) {
						if(mpTimer!=null) mpTimer.start();
						lastBlink=now;
					}
				}
				drawBounds.set(cwidth/2-22, 18, cwidth/2+22, 62);
		  		canvas.drawArc(drawBounds, 0, 360f, false, mTextPaint);
				mTimePaint.setARGB(255, 255-col, col, 0);
				drawBounds.set(cwidth/2-20, 20, cwidth/2+20, 60);
		  		// The sweep ends at 270, the top, so that edge stays fixed while the other edge
		  		// closes in.
		  		canvas.drawArc(drawBounds, 270f-amount, amount, true, mTimePaint);
			}
			
			if(mMode==STATE_PAUSE) {
				canvas.drawText("PAUSED",mCanvasWidth/2-60,mCanvasHeight/2,mTextPaint);
				canvas.drawText("tap screen to continue",mCanvasWidth/2-100,mCanvasHeight/2+30,mProgressFrontPaint);
			}
			
			// The rain overlay jumps between offsets to look animated; while more than half the
			// level remains it fades with mMidHeightFactor and is dropped for good once the alpha
			// rounds to 0.
			if(mRain!=null) {
				if(mRainTimer>5) {
					mRain.setBounds(0, 0, mCanvasWidth, mCanvasHeight);
				} else if(mRainTimer>3) {
					mRain.setBounds(-10, 10, mCanvasWidth-10, mCanvasHeight+10);
				} else if(mRainTimer>1) {
					mRain.setBounds(10, 10, mCanvasWidth+10, mCanvasHeight+10);
				} else {
					mRain.setBounds(-10, -10, mCanvasWidth-10, mCanvasHeight-10);
				}
				mRainTimer++;
				if(mRainTimer>7) mRainTimer=0;
				mRain.draw(canvas);
				if(mHeightFactor>0.5) {
					int alp=(int)(mMidHeightFactor*200);
					if(alp<=0) mRain=null;
					else mRain.setAlpha(alp);
				}
			}

			// Theme 6 swaps which bitmap is used as the feature image, animating it across frames.
			if(themeId==6) {
				if(mWFTimer>7) {
					mBackgroundFeatureImage = mBackgroundFeatureImage3;
				} else if(mWFTimer>3) {
					mBackgroundFeatureImage = mBackgroundFeatureImage2;
				} else {
					mBackgroundFeatureImage = mBackgroundFeatureImage4;
				}
				mWFTimer++;
				if(mWFTimer>11) mWFTimer=0;
			}
			
			// Foreground art moves faster than the scroll, 1.2 to 1.5 times the height, and stops
			// being drawn above a per-theme height once it has slid off the bottom.
			if(mDetail>=2 && mForegroundFeatureImage!=null) {
				if(themeId==0) {
					if(currentHeight<830){
						canvas.drawBitmap(mForegroundFeatureImage, cwidth-mForegroundFeatureImage.getWidth(), (float)(currentHeight*1.5-300), null);
					}
				} else if(themeId==3) {
					if(currentHeight<880) {
						canvas.drawBitmap(mForegroundFeatureImage, cwidth-mForegroundFeatureImage.getWidth(), (float)(currentHeight*1.2-200), null);
						canvas.drawBitmap(mBackgroundFeatureImage3, 0, (float)(currentHeight*1.4-550), null);
					}
				} else if(themeId==4) {
					if(currentHeight<990) {
						canvas.drawBitmap(mForegroundFeatureImage, cwidth-mForegroundFeatureImage.getWidth(), 
								(float)(currentHeight*1.3-700), null);
						canvas.drawBitmap(mForegroundFeatureImage2, 0, (float)(currentHeight*1.2-400), null);
						
					}
				}
			}
		}
		
		private void drawScore(Canvas canvas,int x,double scale) {
			drawScore(canvas,x,scale,-1);
		}

		/**
		 * Draws digits from left to right starting at x; targetScore -1 draws mScore, any other
		 * value is drawn instead.
		 */
		private void drawScore(Canvas canvas,int x,double scale,int targetScore) {
	    	int yLoc = 10;
	    	int tempScore = mScore;
	    	if(targetScore!=-1) {
	    		tempScore=targetScore;
	    	}
	    	boolean notSetYet=false;
	    	// Walks place values from a million down, e.g. 1205 draws 1, 2, 0, 5; leading zeros
	    	// are skipped, so a value of 0 draws nothing.
	    	for(int digit=1000000;digit>0;digit=digit/10) {
	    		int smallDigit = tempScore/digit;
	    		
	    		// skip leading zeros
	    		if(smallDigit==0 && !notSetYet) continue;
	    		notSetYet=true;
	    		
	    		Drawable numImg;
	    		switch(smallDigit) {
	    			case 0: numImg=mZero; break;
	    			case 1: numImg=mOne; break;
	    			case 2: numImg=mTwo; break;
	    			case 3: numImg=mThree; break;
	    			case 4: numImg=mFour; break;
	    			case 5: numImg=mFive; break;
	    			case 6: numImg=mSix; break;
	    			case 7: numImg=mSeven; break;
	    			case 8: numImg=mEight; break;
	    			case 9: numImg=mNine; break;
	    			default: numImg=mZero; break;
	    		}
	    		numImg.setBounds(x, yLoc, (int)(numImg.getIntrinsicWidth()*scale)+x, (int)(numImg.getIntrinsicHeight()*scale)+yLoc);
	    		numImg.draw(canvas);
	    		// Advances by the scaled digit width plus a 2-pixel gap.
	    		x=(int)(x+(numImg.getIntrinsicWidth()*scale+2));
	    		tempScore=tempScore-(smallDigit*digit);
	    	}

		}

        /**
         * Recalculate position of character and Landing.
         */
        private void updatePhysics() {
        	
        	int cwidth=mCanvasWidth;
        	
        
        	int charHeight = mCharacterImageHeight;
        	
        	int cheight=mCanvasHeight;
        	
        	if(cheight==1) return;

			// Mode 8 forces a 1500 bounce every step, overriding any high-jump value.
			if(mMayhemMode==8) mBounceSpeed=1500;
			
			Drawable imgCow = mFallingCowImage;
			
			Drawable imgBomb = mBombImage;
        	
        	int levelHeight = mLevelHeight;
        	
			everyOther=!everyOther;
			
        	
			// Text turns white on theme 8, above 70% of a set level, or past 13000 in endless
			// mode; only doStart sets it back to black.
			if(mTheme==8) {
				mTextPaint.setColor(Color.WHITE);
			} else if(levelHeight>0) {
				if(mCurrentHeight>levelHeight*0.7) {
					mTextPaint.setColor(Color.WHITE);
				}
			} else if(mCurrentHeight>13000) {
				mTextPaint.setColor(Color.WHITE);
			}

			
			// A present is placed 250 above the screen top whenever none exists and presents are
			// on.
			if(mBonus==null && hasPresents)
				mBonus = new Star ((int) (Math.random()*(cwidth-mBonusImage.getIntrinsicWidth())),
						cheight+250);
			
			long now = System.currentTimeMillis();
			
			if(mLastTime <= now) {
				if(mTimeLimitB>0) {
					// A 60 s limit started 20000 ms ago with 5000 ms paused leaves 60000 - 20000 +
					// 5000 = 45000 ms.
					mTimeLeft=(mTimeLimitB*1000-(now-mStartTime))+mPausedTime;
					if( mTimeLeft<0) {
						setState(STATE_LOSE);
						// A zero countdown makes the next drawn frame report the loss.
						mCountdown=0;
					}
				}
				// elapsed is in seconds; 0.02 s at gravity 800 lowers speed by 16, and tilt 1.5
				// with sensitivity 5 and ability 7 moves 1.5 * 0.02 * 35 = 1.05 pixels.
				double elapsed = (now - mLastTime) / 1000.0;
				double ddx = mDdX*elapsed*(mSidewaysAbility*mSensitivity);
				double ddy=-PHYS_DOWN_ACCEL_SEC*elapsed;

				double oppOldY = 0;

			    // The opponent takes the lowest landing as aim when it has none and is below the
			    // player, or when its aim is more than 180 above it; with no aim otherwise it
			    // enters magic mode.
			    if(mOpponentDifficulty>0) {	
			    	if((mOpponentAim==null && mOpponentY<mY) || 
			    					(mOpponentAim!=null && mOpponentAim.y-mOpponentY>(180))) {
			    		// Just landed or our aim already went past
			    		
				    	mOpponentAim = mLandings.get(0);
				    	// Just pick the first in the queue, because it must be the lowest
			    	} else if(mOpponentAim==null) {
			    		mOpponentMagicMode=true;
			    	} else {
			    		// Aim has not been reached yet
			    		double xDiff=Math.abs(mOpponentAim.x-mOpponentX);
			    		
			    		double heightDifference = Math.abs(mOpponentY-mOpponentAim.y);

			    		// Near its aim's height and not rising fast it steers at 0.2 times the
			    		// gap, else at 0.04 times; 50 pixels off gives 10 or 2.
			    		if(xDiff>10 && heightDifference<15 && mOpponentDY<30){
			    			// Just paddle in the right direction
			    			if(mOpponentAim.x<mOpponentX) {
			    				mOpponentDdX=-0.2*xDiff;
			    			} else if(mOpponentAim.x>mOpponentX) {
			    				mOpponentDdX=0.2*xDiff;
			    			}
			    		} else if(xDiff>5){
			    			// Trying to aim
			    			if(mOpponentAim.x<mOpponentX)
			    				mOpponentDdX=-0.04*xDiff;
			    			else if(mOpponentAim.x>mOpponentX)
			    				mOpponentDdX=0.04*xDiff;

			    			// Small steering values are raised to ±0.8, so the opponent always
			    			// drifts at least a little toward its aim.
			    			if(mOpponentDdX>0 && mOpponentDdX<0.8) mOpponentDdX=0.8;
			    			if(mOpponentDdX<0 && mOpponentDdX>-0.8) mOpponentDdX=-0.8;
			    		
			    		} else {
			    			mOpponentDdX=0;
			    		}
			     	}
			    	// Magic mode ends as soon as the opponent is below the screen top plus 10; it
			    	// gets half a bounce upward and, as aim, the last landing in list order up to
			    	// 50 above it.
			    	if(mOpponentMagicMode && mOpponentY<mCanvasHeight+10) {
	    			
			    		mOpponentMagicMode=false;
			    		mOpponentDY=BOUNCE_SPEED/2;
			    		
			    		// Choose any in range, but pick the last copied
	    				for(Landing ll:mLandings) {
	    					if(ll!=mOpponentAim) {
	    						if(ll.y>mOpponentY &&
	    								ll.y-mOpponentY<50)
	    							mOpponentAim=ll;
	    					}
	    				}
	    			}
			    	// Out of magic mode the opponent moves like the player, by tilt and by
			    	// averaged speed under gravity; in magic mode it rises 50 plus 10 per
			    	// difficulty level per second.
			    	if(!mOpponentMagicMode) {
				    	double dxOpponentDx = mOpponentDdX*elapsed*(mSidewaysAbility*mSensitivity);
				    	
			    		double oppOldDY = mOpponentDY;
			    		mOpponentDY+=ddy;

		    			oppOldY = mOpponentY;
			    		mOpponentX=mOpponentX+dxOpponentDx;
				    	mOpponentY=mOpponentY+(mOpponentDY+oppOldDY)*elapsed/2;
			    	} else {
			    		// Magic mode
			    		mOpponentY=mOpponentY+(50+mOpponentDifficulty*10)*elapsed;
			    	}				
			    }
					
				double dyOld = mDY;
				mDY += ddy;
				double oldY = mY;
				
				// The tilt offset from the last landing decays toward 0 by 2 per second from
				// either side; a 16-degree landing gives 2, gone after a second.
				if(mXOffSet>0) {
					mXOffSet = (float)(mXOffSet-2.0*elapsed);
					if(mXOffSet<0) mXOffSet=0;
				} else {
					mXOffSet = (float)(mXOffSet+2.0*elapsed);
					if(mXOffSet>0) mXOffSet=0;
				}
				
				if(mMayhemMode == 1) { // reversed controls
					mX -= ddx;
				} else {
					mX += ddx;
				}
				
				// Moving by the average of old and new speed is exact under constant gravity; 300
				// then 284 over 0.02 s moves 5.84 pixels.
				mY += (mDY+dyOld)*elapsed/2;

				// Check the animated stars
				if(mDetail>=2 && mAnimatedStars!=null) {
					// Burst stars fly with their own speed under the same gravity and fade 6 per
					// step; the burst is cleared once all are at or below y 0.
					boolean allgone=true;
					for(Star s:mAnimatedStars) {
						s.x = (int) (s.x + s.dx*elapsed);
						
						s.dy += ddy;
						
						s.y = (int) (s.y + s.dy*elapsed);
						s.age -= 6;
						if(s.age<0) s.age=0;
						if(s.y>0) allgone=false;
					}
					if(allgone) mAnimatedStars=null;
				}

				int charWidth = mCharacterImageWidth;
				
				// Leaving one side wraps the character just beyond the other side, so it re-enters
				// from there.
				if (mX > cwidth+charWidth) {
					mX = -charWidth;
				} else if (mX < 0-charWidth) { 
					mX = cwidth+charWidth;
				}
				
				Star cow = mFallingCow;
				// Overlap of the character box with the mate image, whose world y is its top edge.
				if(cow!=null && 
						mY+charHeight>=cow.y-imgCow.getIntrinsicHeight() &&
						mY-charHeight<=cow.y &&
						mX-charWidth <= cow.x+imgCow.getIntrinsicWidth() &&
						mX+charWidth >= cow.x) {
					
					mStarsInARow++;
					
		        	int starsInARow = mStarsInARow;
		        	
					mMates++;
					// In mode 5 a catch ends the round as a loss, though the score below is still
					// added.
					if(mMayhemMode==5) setState(STATE_LOSE);
					
					mAddScoreTime=1500;
					mAddScoreLocX=cow.x;
					mAddScoreLocY=cow.y;
					// Level games give 100 times the catch count; endless games give a flat 500.
					if(levelHeight>0) {
						mAddScoreAmount = "x"+starsInARow+" = "+starsInARow*100;
						mScore += starsInARow*100;
					} else {
						mAddScoreAmount =  "500 pts";
						mScore += 500;
					}
		        	
		        	if(mDetail>=2) {
			            // show rotating stars
		        		if(starsInARow<8) mAnimatedStars = new Star[starsInARow*2];
		        		else mAnimatedStars = new Star[16];
			            Star ss;
			            
			            for (int i=0;i<mAnimatedStars.length;i++) {
			                ss = new Star(cow.x, cow.y);
			                
			                ss.dx = Math.random()*600-300;
			                ss.dy = Math.random()*600-300;

			                
			            	if(starsInARow>8) {
				                ss.size = Math.random()*3+1;
			            	} else if(starsInARow>4) {
				                ss.size = Math.random()*2+1;
			            	} else {
				                ss.size = Math.random()+1;
			            	}
			                ss.age = 255;
			                mAnimatedStars[i] = ss;
			            }
		        	} 
					mFallingCow=null;
				}
				
				Star bomb = mBomb;
				// The bomb box is shrunk 5 pixels on each side, so only a clear overlap counts.
				if(bomb!=null && 
						mY+charHeight>=bomb.y-imgBomb.getIntrinsicHeight()+5 &&
						mY-charHeight<=bomb.y-5 &&
						mX-charWidth <= bomb.x+imgBomb.getIntrinsicWidth()-5 &&
						mX+charWidth >= bomb.x+5) {
					
					// An extra life absorbs the hit; without one the round is lost, the bomb
					// becomes the explosion, and a 1000 countdown gives 11 frames before the
					// result.
					if(mSafetyNets>0) {
						mSafetyNets--;
						mBomb=null;
						
						mAddScoreTime=1500;
						mAddScoreLocX=bomb.x;
						mAddScoreLocY=bomb.y;
						mAddScoreAmount = "Phew!";
					} else {
						setState(STATE_LOSE);
						if(mVibrator!=null)mVibrator.vibrate(500);
						mCountdown=1000;
						mExplosion=mBomb;
						mBomb=null;
					}
				}
				
				// Bonus collection
				Star bonus = mBonus;
				// A pickup places a new present at once, then one draw picks the reward: above 0.9
				// more platforms, 0.8 fewer, 0.7 crumble (kids mode falls through to high jump),
				// 0.5 high jump, 0.35 an extra life, 0.15 500 points, else 250.
				if(bonus!=null && 
						mY+charHeight>=bonus.y-mBonusImage.getIntrinsicHeight() &&
						mY-charHeight<=bonus.y &&
						mX-charWidth <= bonus.x+mBonusImage.getIntrinsicWidth() &&
						mX+charWidth >= bonus.x) {
					mAddScoreTime=1500;
					mAddScoreLocX=bonus.x;
					mAddScoreLocY=bonus.y;
					mBonus = new Star ((int) (Math.random()*(cwidth-mBonusImage.getIntrinsicWidth())),
						cheight+250);
					
					double result=Math.random();
					
					if(mMayhemMode==5) setState(STATE_LOSE);
					
					if(result>0.9) {
						mEasier=5000;
						mAddScoreAmount = GOT_MORE_PLATFORMS_STRING;
					} else if(result>0.8) {
						mHarder=5000;
						mAddScoreAmount = GOT_FEWER_PLATFORMS_STRING;
					} else if(result>0.7 && !kids) {
						mCrumble=5000;
						mAddScoreAmount = GOT_CRUMBLE_STRING;
					} else if(result>0.5) {
						mHighJump=5000;
						if(mTheme==8) {
							// High jump raises the bounce to 620, or to 440 on theme 8 whose base
							// is 380.
							mBounceSpeed=440;
						} else {
							mBounceSpeed=620;
						}
						mAddScoreAmount = GOT_HIGHJUMP_STRING;
					} else if(result>0.35) {
						if(mSafetyNets<9) mSafetyNets++;
						mAddScoreAmount = GOT_EXTRA_LIFE_STRING;
					} else if(result>0.15) {
						mScore += 500;
						mAddScoreAmount = "500 pts";
					} else {
						mScore += 250;
						mAddScoreAmount = "250 pts";
					}
				}
				// Collision detection
				for(Landing l:mLandings) {
					
					// Crumbling landings lose 250 alpha per second, stopping at 1, the value the
					// removal pass treats as gone; from 255 that takes about a second.
					if(l.killme>0) {
						l.killme = (int)(l.killme-250*elapsed);
						if (l.killme<1) l.killme = 1;
					}
					
					// In mode 8 the player is put on the final landing and wins as soon as that
					// landing is in the list.
					if(mMayhemMode == 8 && l.isFinal) {
						mY = l.y+6;
						mX = l.x;

						mDY = 0;
						l.isFinal = false;
						
	        			// Now do winner stuff
						mAnimatedStars=null;
						mFallingCow=null;
						mBomb=null;
						mBonus=null;

						setState(STATE_WIN);
						if(mTheme==7) { // Alien
							mCountdown=10000;
						} else 
							mCountdown=5000;

						mScore+=1000;
					}
					
					// A landing counts only when the centre crosses its top going down during this
					// step within its half width, so rising through it never bounces.
					if(mY<=l.y && (oldY>=l.y)
							&& mX<=l.x+ l.width && mX >= l.x-l.width) {
						// The final landing wins the round with 1000 points plus 500 per unused
						// extra life; pickups are cleared so nothing interferes during the win
						// animation.
						if(l.isFinal) {
							// Spaceship landed! Do winner stuff
							mY = l.y+6;
	
							mDY = 0;
							l.isFinal = false;
							
		        			// Now do winner stuff
							mAnimatedStars=null;
							mFallingCow=null;
							mBomb=null;
							mBonus=null;
	
							setState(STATE_WIN);
							if(mTheme==7) { // Alien
								mCountdown=10000;
							} else 
								mCountdown=5000;

		        			mScore += 1000;
		        			if(mSafetyNets>0) {
		        				mScore+=mSafetyNets*500;
		        				mAddScoreAmount = "500 x "+mSafetyNets;
								mAddScoreTime=1500;
								mAddScoreLocX=mCanvasWidth/2;
								mAddScoreLocY=50;
		        			}
						} else {
							mY = l.y;
		
							mDY = mBounceSpeed;
							
							if(mHighJump>0) {
								if(mpJump!=null){
									mpJump.seekTo(0);
									mpJump.start();
								}
			        		} 
							
							// One eighth of the landing's old angle becomes the tilt offset, then
							// the landing tips by a third of the off-centre distance, capped at
							// 45; hitting 12 pixels right of centre adds 4 degrees.
							mXOffSet=l.angle/8;
							if(Math.abs(l.x-mX)>4) {
								if(l.x>mX)
			    					l.angle = (float)(l.angle+(l.x-mX)/-3f);
			    				else
			    					l.angle = (float)(l.angle+(mX-l.x)/3f);

	    						if(l.angle<-45) l.angle = -45;
	    						else if(l.angle>45) l.angle = 45;
	    					}						
							
							// Crumble bonus or mode 4 starts the landing fading; it is removed
							// once killme reaches 1.
							if(mCrumble>0 || mMayhemMode == 4) {
								if(mVibrator!=null)mVibrator.vibrate(50);
								if(mpCrumble!=null){
									mpCrumble.seekTo(0);
									mpCrumble.start();
								}
								l.killme = 255;
							}
						}
					}
					// The opponent uses the same downward-crossing test, with its own previous y
					// in oppOldY. Reaching the final landing first loses the game for the player.
					if(mOpponentDifficulty>0 && !mOpponentMagicMode) {
						if(mOpponentY<=l.y && (oppOldY>=l.y)
								&& mOpponentX<=l.x+ l.width && mOpponentX >= l.x-l.width) {
							mOpponentHasHitSomething=true;
							if(l.isFinal) {
								// Spaceship landed! Let opponent know
								mOpponentY = l.y+6;

								mOpponentDY = 0;
								l.isFinal = false;
								
								mAnimatedStars=null;
								mFallingCow=null;
								mBonus=null;
		
								setState(STATE_LOSE);

								mCountdown=2000;
							} else {
								mOpponentY = l.y;
			
								mOpponentDY = BOUNCE_SPEED;
								
								// Now change aim if opponent is lucky and approaching another landing
								if(Math.random()>(0.3-mOpponentDifficulty*0.1)) {
									for(Landing ll:mLandings) {
										if(ll.y>mOpponentY && ll.y-mOpponentY<190) {
			    							mOpponentAim=ll;
											if(Math.random()<(0.7-mOpponentDifficulty*0.2)) break;
										}
									}
									if(mOpponentAim == l)mOpponentAim = null;
								}
								
								if(Math.abs(l.x-mOpponentX)>4) {
									if(l.x>mOpponentX)
				    					l.angle = (float)(l.angle+(l.x-mOpponentX)/-3);
				    				else
				    					l.angle = (float)(l.angle+(mOpponentX-l.x)/3);

		    						if(l.angle<-45) l.angle = -45;
		    						else if(l.angle>45) l.angle = 45;
		    					}
							}
						}
					}
				}
				

				// Scroll the screen once the character goes above 280
				double diff = mY-280;

				// Height above 280 is scrolled away: the excess goes to score and climbed height
				// and is taken off every world y, so the player stays at 280.
				if(mY>280) {
					mScore = (int) (mScore + diff);
					mScoreHeight = (int) (mScoreHeight + diff);
					
					mCurrentHeight = (int) (mCurrentHeight + diff);

					// Start 1, end 20, level 6000 and climb 3000 give (int)(19 / 6000 * 3000) + 1
					// = 10; endless mode adds 1 per 1000.
					if(levelHeight>0)
						mDifficulty = (int)((double)(mEndDensity-mStartDensity)/levelHeight*mCurrentHeight)+mStartDensity;
					else
						mDifficulty = (int)(mStartDensity + 0.001 * mCurrentHeight);
					
					if(mOpponentDifficulty>0) {
						// The opponent is shifted with the world so its place among the landings
						// is kept.
						mOpponentY-=diff;
					} 

					mY = 280;
				} else
					diff=0;

				// The sun scrolls at half speed for depth.
				mSunActualHeight=(int)(mSunActualHeight-(diff/2));

				mMaxY= (int)(mMaxY-(diff));

				ArrayList<Landing> landings= mLandings;
				// Iterating over a copy lets landings be removed from the list inside the loop.
				Landing[] ls = landings.toArray(new Landing[0]);
				for (int i = 0; i < ls.length; i++) {
					
					
					ls[i].y = (int)(ls[i].y-(diff));
					// Moving landings step mMovementSpeed per frame and turn at the edges or at
					// random.
					if(ls[i].direction<0) {
						ls[i].x = ls[i].x-mMovementSpeed;
						if(Math.random()>mRandomMovementFactor)
							ls[i].direction = 1;
						if(ls[i].x<ls[i].width)
							ls[i].direction = 1;
					} else if(ls[i].direction>0) {
						ls[i].x = ls[i].x+mMovementSpeed;
						if(Math.random()>mRandomMovementFactor)
							ls[i].direction = -1;
						if(ls[i].x>mCanvasWidth-ls[i].width)
							ls[i].direction = -1;
					}
					// Landings below the screen or fully crumbled are removed, except in versus
					// mode while they are within 300 below the opponent's aim.
					if((ls[i].y<0 || ls[i].killme==1)) {
						if(mOpponentAim==null || mOpponentDifficulty<=0 || mOpponentAim.y-300>=ls[i].y) {
							ls[i].y = (int) (ls[i].y+diff);
							landings.remove(ls[i]);
						}
					}
				}
				
				if(mDetail>=1) {
					// Move the backgrnd clouds and stars
					int maxBgx=cwidth;
					// Clouds scroll at half speed and drift left on every other step, wrapping to
					// the right edge past -110.
					for(Star l:mBackgroundClouds) {
						l.y = (int)(l.y-diff/2);
						if(everyOther)l.x--;
						if(l.x<-110) {
							l.x = maxBgx;
						}
					}
					

					
					// Stars above 500 scroll at full speed and lower ones at half; odd ages rise
					// and even ones fall, and the clamps to 254 and 1 switch parity so each star
					// pulses.
					for(Star l:mBackgroundStars) {
		            	if(l.y>500)
		            		l.y = (int)(l.y-diff);
		            	else
		            		l.y = (int)(l.y-diff/2);
		            	if(l.age%2==1) {
		            		l.age += 2;
		            		if(l.age>=255) l.age = 254;
		            	} else {
		            		l.age -= 2;
		            		if(l.age<=0) l.age = 1;
		            	}
					}
					
				}
				

				cow = mFallingCow;
				if(cow!=null) {
					cow.y = (int)(cow.y-diff);
					// The mate falls 50 per second on top of the scroll; the bomb below falls 25.
					cow.y = (int)(cow.y-50*elapsed);
					if(cow.y<mCanvasHeight && cow.dx == 0) {
						cow.dx = 1;
					}
					
					// Swing angle moves 1.2 per step and reverses past 20 either way.
					if(cow.age>0) {
						cow.size -= 1.2;
						if(cow.size<-20) {
							cow.age = 0;
						}
					} else {
						cow.size += 1.2;
						if(cow.size>20) {
							cow.age = 1;
						}
					}
				}
				
				bomb = mBomb;
				if(bomb!=null) {
					bomb.y = (int)(bomb.y-diff);
					bomb.y = (int)(bomb.y-25*elapsed);
					if(bomb.y<mCanvasHeight && bomb.dx == 0) {
						bomb.dx = 1;
					}
					if(bomb.age>0) {
						bomb.size -= 1.2;
						if(bomb.size<-20) {
							bomb.age = 0;
						}
					} else {
						bomb.size += 1.2;
						if(bomb.size>20) {
							bomb.age = 1;
						}
					}
				}
				
				if(mBonus!=null) {
					mBonus.y = (int)(mBonus.y-diff);
				}
				
				mAddScoreLocY=(int)(mAddScoreLocY-diff);
				// The score text rises 100 per second while following the scroll.
				mAddScoreLocY=(int)(mAddScoreLocY+100*elapsed);

				
				// New landings come after the scroll, so the gap opened at the top is filled in
				// the same step.
				addLandings();
				
	        	if(cow!=null && cow.y<0) {
	        		// Cow fell off bottom
	        		mFallingCow=null;
	        	}
	        	if(bomb!=null && bomb.y<0) {
	        		// Bomb fell off bottom
	        		mBomb=null;
	        	}
	        	if(mBonus!=null && mBonus.y<0) {
	        		// Present fell off bottom, place a new one
	        		mBonus=new Star ((int) (Math.random()*(cwidth-mBonusImage.getIntrinsicWidth())),
	    					cheight+250);
	        	}

				// Bonus timers run down 500 per second and are floored at 0; the end of high jump
				// also restores the base bounce.
				mCrumble=(int) (mCrumble-500*elapsed);
				mEasier=(int) (mEasier-500*elapsed);
				mHarder=(int) (mHarder-500*elapsed);
				mReverse=(int) (mReverse-500*elapsed);
				mHighJump=(int) (mHighJump-500*elapsed);
				mAddScoreTime=(int) (mAddScoreTime-1000*elapsed);
				if(mCrumble<0)mCrumble=0;
				if(mEasier<0)mEasier=0;
				if(mHarder<0)mHarder=0;
				if(mReverse<0)mReverse=0;
				if(mAddScoreTime<0)mAddScoreTime=0;
				if(mHighJump<0){
					mHighJump=0;
					mBounceSpeed=BOUNCE_SPEED;
				}
				
				// Dropping below y 0 before any climb or in kids mode just bounces; otherwise an
				// extra life gives a 650 bounce from 0, or the round is lost with a zero
				// countdown.
				if(mY<0) {
					if(mCurrentHeight!=0 && !kids) {
						if(mSafetyNets>0) {
							mSafetyNets--;
							mY=0;
							mDY=650;
							
							if(mpJump!=null){
								mpJump.seekTo(0);
								mpJump.start();
							}
							mAddScoreTime=1500;
							mAddScoreLocX=(int)mX;
							mAddScoreLocY=(int)mY;
							mAddScoreAmount = "Phew!";
						} else {
							if(mpLose!=null) mpLose.start();
							setState(STATE_LOSE);
							if(mVibrator!=null) mVibrator.vibrate(500);
							mCountdown=0;
						}
					} else {
						// This was the first bounce OR kids mode on. Bounce again
						mY=0;
						mDY=mBounceSpeed;
					}
				}
				if(mOpponentY<0 && !mOpponentHasHitSomething) {
					// This was the first bounce
					mOpponentY=0;
					mOpponentDY=BOUNCE_SPEED;
				}

				// Level 6000 at climb 1500 gives heightFactor 4500 / 6000 = 0.75 and
				// mMidHeightFactor 1500 / 3000 = 0.5.
				mHeightFactor=((levelHeight>0?levelHeight:20000)-mCurrentHeight)/
						(double)(levelHeight>0?levelHeight:20000);
				mMidHeightFactor=( (levelHeight>0?levelHeight/2:10000)-mCurrentHeight)/
						(double)(levelHeight>0?levelHeight/2:10000);
				
				// Ray rotations wrap only in the direction each one turns.
				mSunRot1+=6*elapsed;
				mSunRot2-=10*elapsed;
				mFinalRot+=30*elapsed;
				if(mSunRot1>360) {
					mSunRot1=mSunRot1-360;
				}
				if(mSunRot2<0) {
					mSunRot2=mSunRot2+360;
				}
				if(mFinalRot<0) {
					mFinalRot=mFinalRot+360;
				}
				// Storing now makes the next elapsed cover only the following frame.
				mLastTime = now;
			}
			
        }

		/**
         * Recalculate position of character and Landing after the level is won.
         */
        private void updateWinPhysics() {
        	

			// After a win the player keeps bouncing under gravity on the landings; tilt no longer
			// moves it sideways.
			long now = System.currentTimeMillis();
			
			if(mLastTime <= now) {
				double elapsed = (now - mLastTime) / 1000.0;
				double ddy=-PHYS_DOWN_ACCEL_SEC*elapsed;
				double dyOld = mDY;
				mDY += ddy;
				double oldY = mY;

				mY += (mDY+dyOld)*elapsed/2;

				if(mAnimatedStars!=null) {
					boolean allgone=true;
					for(Star s:mAnimatedStars) {
						s.x = (int) (s.x + s.dx*elapsed);
						s.dy += ddy;
						s.y = (int) (s.y + s.dy*elapsed);
						s.age -= 6;
						if(s.age<0) s.age=0;
						if(s.y>0) allgone=false;
					}
					if(allgone) mAnimatedStars=null;
				}
				
				// A fresh 16-star burst from the player's position starts whenever the last one
				// has fallen away, with a short vibration each time.
				if(mAnimatedStars==null) {
					if(mVibrator!=null)mVibrator.vibrate(50);
		            mAnimatedStars = new Star[16];
		            Star ss;
		            for (int i=0;i<mAnimatedStars.length;i++) {
		                ss = new Star((int)mX,(int)mY);
		                
		                ss.dx = Math.random()*600-300;
		                ss.dy = Math.random()*600-300;

		                ss.size = Math.random()*3+1;

		                ss.age = 255;
		                mAnimatedStars[i] = ss;
		            }
				}
				
				for(Landing l:mLandings) {
					// ddy is negative whenever any time has passed, so a zero-length step cannot
					// bounce.
					if(ddy<0 && mY<=l.y && (oldY>=l.y)
							&& mX<=l.x+ l.width && mX >= l.x-l.width) {
						mY = l.y;

						mDY = mBounceSpeed;
						
						if(mCrumble>0) {
							l.killme = 255;
						}
					}
				}

				mAddScoreLocY=(int)(mAddScoreLocY+100*elapsed);

				mLastTime = now;

				mAddScoreTime=(int) (mAddScoreTime-1000*elapsed);
				if(mAddScoreTime<0)mAddScoreTime=0;

				mFinalRot+=30*elapsed;
				if(mFinalRot<0) {
					mFinalRot=mFinalRot+360;
				}
				for(int i=0;i<mBackgroundStars.length;i++) {
	            	if(mBackgroundStars[i].age%2==1) {
	            		mBackgroundStars[i].age = mBackgroundStars[i].age+2;
	            		if(mBackgroundStars[i].age>=255) mBackgroundStars[i].age = 254;
	            	} else {
	            		mBackgroundStars[i].age = mBackgroundStars[i].age-2;
	            		if(mBackgroundStars[i].age<=0) mBackgroundStars[i].age = 1;
	            	}
				}
			}
        }
        
		/**
		 * Spawns a mate and a bomb once enough height has passed, then stacks landings above mMaxY
		 * until it passes the screen top plus 50.
		 */
		private void addLandings() {

			int cheight=mCanvasHeight;
			int cwidth=mCanvasWidth;
			
			int levelHeight = mLevelHeight;
			
			int landingWidth = 0;
			
			if(mFallingCow==null && hasBonuses &&
					(mCurrentHeight-mLastStar)>500) {
	            mFallingCow = new Star ((int) (Math.random()*(cwidth-mStarImage.getIntrinsicWidth())),
						cheight+50);
	            mLastStar=mCurrentHeight;
	            if(mpChute!=null) mpChute.start();
			}
	            
			if(mBomb == null && hasBombs &&
					(mCurrentHeight-mLastBomb)>800) {
				mBomb = new Star ((int) (Math.random()*(cwidth-mBombImage.getIntrinsicWidth())),
						    		cheight+70); 
				mLastBomb=mCurrentHeight;
			}
			
			if(mMaxY<cheight+50) {
				Drawable img = mPlatformImage;
				landingWidth = mPlatformImageWidth;
				
				while( mMaxY<cheight+50) {

					int currentDifficulty=mDifficulty;
					// More or fewer platforms shift difficulty by 5 either way, floored at 0.
					if(mEasier>0)currentDifficulty=currentDifficulty-5;
					if(mHarder>0)currentDifficulty=currentDifficulty+5;
					
					if(currentDifficulty<0)currentDifficulty=0;
					
					// Gap between landings is 35 plus 8 per difficulty level, so level 5 gives 75;
					// from level 12 it exceeds 130 and becomes a random 160 to 190.
					int nextH = 35+8*currentDifficulty;
					if(nextH>130) nextH=(int)(160+Math.random()*30);
					mMaxY+=nextH;
					
					// Random 0 to 4 is folded into 0 to 3, so type 3 comes up 40% of the time.
					int type=(int) (Math.random()*5);
					if(type>3) type = 3;
					
					// Once the next landing would pass the level height, the final landing goes
					// mid-screen and a 1000 gap is left above it before any further landing.
					if(levelHeight>0 && (mCurrentHeight+mMaxY)>levelHeight) {
						// Add in the spaceship

						Landing l = new Landing(cwidth/2,mMaxY, landingWidth);
						mLandings.add(l);
						l.type = type;
						l.isFinal = true;
						
						mMaxY+=1000;
					} else {
						// x leaves room for the half width on the left; width 480, image 100, half
						// 50 gives x from 50 to 429.
						int xLoc = ((int)(Math.random()*(cwidth-img.getIntrinsicWidth())))
								+landingWidth;

						Landing l = new Landing(xLoc,mMaxY, landingWidth);
						l.type = type;
						double dir=Math.random();
						// Only a draw above mMovementFactor makes the landing move, left or right
						// with equal chance.
						if(dir>mMovementFactor && Math.random()>0.5) {
							l.direction = 1;
						}else if(dir>mMovementFactor) {
							l.direction = -1;
						}
						
						mLandings.add(l);
					}
				}
			}
		}
 
		/**
		 * randomly add background clouds.
		 */
		private void addBackgroundClouds() {
			
			// Theme 7 spreads 45 small clouds over the whole level height starting 500 up.
			if(mTheme==7) {
				mBackgroundClouds = new Star[45];

	  			int levelHeight=mLevelHeight;
				for(int i=0;i<mBackgroundClouds.length;i++) {
					int newY=(int)(Math.random()* (levelHeight)) + 500;
					Star bgs = new Star(
							(int)(Math.random()*mCanvasWidth),newY);
					bgs.size = Math.random()*0.3+0.3;
					mBackgroundClouds[i]=bgs;
				}
				return;
			}
			
			// Other themes get 5 clouds in the first quarter of the level, or within 5000 in
			// endless mode, sized 0.3 to 0.7.
			mBackgroundClouds = new Star[5];

  			int levelHeight=mLevelHeight;
  			
			for(int i=0;i<mBackgroundClouds.length;i++) {
				int newY=(int)(Math.random()* (levelHeight>0?levelHeight/4:5000)) + 500;
				Star bgs = new Star(
						(int)(Math.random()*mCanvasWidth),newY);
				bgs.size = i*0.1+0.3;
				mBackgroundClouds[i]=bgs;
			}
		}
		
		/**
		 * Stars fill the upper part of the level, from half its height plus 1500 to its full
		 * height plus 1500, or 11500 to 21500 in endless mode.
		 */
		private void addBackgroundStars() {
			mBackgroundStars = new Star[50];

  			int levelHeight=mLevelHeight;
  			int newY;
			for(int i=0;i<mBackgroundStars.length;i++) {
    			if(levelHeight>0)
    				newY=(levelHeight/2) + 1500+((int)(Math.random()* (levelHeight/2)));
    			else
    				newY=(int)(Math.random()*10000)+11500;
				Star bgs = new Star(
						(int)(Math.random()*mCanvasWidth),newY);
				bgs.size = 1+Math.random()*4;
				bgs.age = (int)(Math.random()*255);
				mBackgroundStars[i]=bgs;
			}
		}

        public void onAccuracyChanged(int sensor, int accuracy) {
		}
		
		/** Tilt offset from the angle of the last platform landed on */
		private float mXOffSet;
		/**
		 * Only the first axis is used; calibration and the landing tilt offset are added, and mode
		 * 7 blocks negative values.
		 */
		public void onSensorChanged(int sensor, float[] values) {
			mDdX=values[0]+mCalibrationOffset+mXOffSet;
			if(mMayhemMode == 7 && mDdX < 0) mDdX= 0;
		}

        /** Half width of the landing image */
		private int mPlatformImageWidth;

        public void setCharacter(int character) {
        	mCharacter = character;
		}

        public void setDropCharacter(int character) {
        	mDropCharacter = character;
		}

		/**
		 * Theme 8 lowers gravity to 400 and the base bounce to 380 before images load; setupImages
		 * also reads mMayhemMode, mWeather, mCharacter and mDropCharacter, so their setters come
		 * first.
		 */
		public void setTheme(int themeid,Context ctx) {
			mTheme=themeid;
			
			if(themeid==8) {
				PHYS_DOWN_ACCEL_SEC=400;
				BOUNCE_SPEED=380;
			}

			try {
				setupImages(themeid,ctx);
			}catch (Exception e) { e.printStackTrace();} // just continue
		}
		
		private void setupImages(int themeid,Context ctx) throws Exception{
			
			System.gc();
			// Setup bitmaps
			try {
			mZero = ctx.getResources().getDrawable(R.drawable.nzero1);
			mOne = ctx.getResources().getDrawable(R.drawable.none1);
			mTwo = ctx.getResources().getDrawable(R.drawable.ntwo1);
			mThree = ctx.getResources().getDrawable(R.drawable.nthree1);
			mFour = ctx.getResources().getDrawable(R.drawable.nfour1);
			mFive = ctx.getResources().getDrawable(R.drawable.nfive1);
			mSix = ctx.getResources().getDrawable(R.drawable.nsix1);
			mSeven = ctx.getResources().getDrawable(R.drawable.nseven1);
			mEight = ctx.getResources().getDrawable(R.drawable.neight1);
			mNine = ctx.getResources().getDrawable(R.drawable.nnine1);

			// Only the third character has a separate rising image; the others reuse one image for
			// both.
			switch(mCharacter) {
            case 0:
            	mCharacterImageR = ctx.getResources().getDrawable(R.drawable.cowrs);
            	mCharacterImageRUp =mCharacterImageR;
            	break;
            case 1:
            	mCharacterImageR = ctx.getResources().getDrawable(R.drawable.sheepr);
            	mCharacterImageRUp =mCharacterImageR;
            	break;
            case 2:
            	mCharacterImageR = ctx.getResources().getDrawable(R.drawable.kandaroor);
            	mCharacterImageRUp = ctx.getResources().getDrawable(R.drawable.kangaroorj);
            	break;
            default:
            	mCharacterImageR = ctx.getResources().getDrawable(R.drawable.cowrs);
            	mCharacterImageRUp =mCharacterImageR;
            	break;
            	
	        }
			mOpponentImageR = ctx.getResources().getDrawable(R.drawable.cowrs);
			
			switch(mDropCharacter) {
            case 0:
            	mFallingCowImage = ctx.getResources().getDrawable(R.drawable.cowdrop);
            	break;
            case 1:
            	mFallingCowImage = ctx.getResources().getDrawable(R.drawable.sheepdrop);
            	break;
            case 2:
            	mFallingCowImage = ctx.getResources().getDrawable(R.drawable.kangdrop);
            	break;
            case 3:
            	mFallingCowImage = ctx.getResources().getDrawable(R.drawable.wombatdrop);
            	break;
            case 4:
            	mFallingCowImage = ctx.getResources().getDrawable(R.drawable.sealdrop);
            	break;
            case 5:
            	mFallingCowImage = ctx.getResources().getDrawable(R.drawable.penguindrop);
            	break;
            case 9:
            	mFallingCowImage = ctx.getResources().getDrawable(R.drawable.gorilladrop);
            	break;
            default:
            	mFallingCowImage = ctx.getResources().getDrawable(R.drawable.cowdrop);
            	break;
            	
			}

	        
	        mBombImage = ctx.getResources().getDrawable(R.drawable.bombdrop);
			mExplosionImage = ctx.getResources().getDrawable(R.drawable.explosion);
	        // Rain is loaded only for weather 2, and its presence picks the rainy cloud image for
	        // themes 0 to 2.
	        if(mWeather==2)
	        	mRain = ctx.getResources().getDrawable(R.drawable.rain);
        	mAlienCraftImage = ctx.getResources().getDrawable(R.drawable.alientractor);
        	
        	
	        // Setup stars
	        mStarImage = ctx.getResources().getDrawable(R.drawable.star);	
	        
	        // Set up presents
	        mBonusImage = ctx.getResources().getDrawable(R.drawable.present);

			// Set up image per theme
			switch(themeid) {
            case 0:
            	mPlatformImage = ctx.getResources().getDrawable(R.drawable.platformd3);
            	mPlatformImage4 = ctx.getResources().getDrawable(R.drawable.platformd4);
            	mPlatformImage2 = ctx.getResources().getDrawable(R.drawable.platformd2);
            	mPlatformImage3 = ctx.getResources().getDrawable(R.drawable.platformd1);
            	
            	if(mRain!=null) {
            		mCloudImage = ctx.getResources().getDrawable(R.drawable.cloud_rain);
            	} else
            		mCloudImage = ctx.getResources().getDrawable(R.drawable.cloud);
            	
            	mBackgroundImage = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.bg);

	    	    mBackgroundFeatureImage = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.stonehenge);
	    	    
            	break;
            case 1:
            	mPlatformImage = ctx.getResources().getDrawable(R.drawable.platform_aussie);
            	mPlatformImage4 = ctx.getResources().getDrawable(R.drawable.platform_aussie2);
            	mPlatformImage2 = ctx.getResources().getDrawable(R.drawable.platform_aussie3);
            	mPlatformImage3 = ctx.getResources().getDrawable(R.drawable.platform_aussie4);
            	
            	if(mRain!=null) {
            		mCloudImage = ctx.getResources().getDrawable(R.drawable.cloud_rain);
            	} else
            		mCloudImage = ctx.getResources().getDrawable(R.drawable.cloud);
            	
            	mBackgroundImage = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.aussie_bg);
	    		mBackgroundFeatureImage=BitmapFactory.decodeResource(ctx.getResources(), R.drawable.uluru);
            	
            	break;
            case 2:
            	mPlatformImage = ctx.getResources().getDrawable(R.drawable.ice_platformd1);
            	mPlatformImage4 = ctx.getResources().getDrawable(R.drawable.ice_platformd2);
            	mPlatformImage2 = ctx.getResources().getDrawable(R.drawable.ice_platformd3);
            	mPlatformImage3 = ctx.getResources().getDrawable(R.drawable.ice_platformd4);
            	
            	if(mRain!=null) {
            		mCloudImage = ctx.getResources().getDrawable(R.drawable.cloud_rain);
            	} else
            		mCloudImage = ctx.getResources().getDrawable(R.drawable.cloud);
            	
            	mBackgroundImage = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.bg_arctic);
	    		mBackgroundFeatureImage=BitmapFactory.decodeResource(ctx.getResources(), R.drawable.iceberg);
	    		
            	break;
            case 3:
            	mPlatformImage = ctx.getResources().getDrawable(R.drawable.platformd1);
            	mPlatformImage4 = ctx.getResources().getDrawable(R.drawable.platformd2);
            	mPlatformImage2 = ctx.getResources().getDrawable(R.drawable.platformd3);
            	mPlatformImage3 = ctx.getResources().getDrawable(R.drawable.platformd4);
	    		mBackgroundImage=BitmapFactory.decodeResource(ctx.getResources(), R.drawable.bg);
	    		mBackgroundFeatureImage=BitmapFactory.decodeResource(ctx.getResources(), R.drawable.bg_forest2);
				mBackgroundFeatureImage2 = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.bg_treetop);
				mForegroundFeatureImage = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.fp_leaves2);
				mBackgroundFeatureImage3 = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.fp_leaves3);
            	break;
            case 8:
            	mPlatformImage = ctx.getResources().getDrawable(R.drawable.platform_m1);
            	mPlatformImage4 = ctx.getResources().getDrawable(R.drawable.platform_m2);
            	mPlatformImage2 = ctx.getResources().getDrawable(R.drawable.platform_m3);
            	mPlatformImage3 = ctx.getResources().getDrawable(R.drawable.platform_m4);

	    		mBackgroundImage=BitmapFactory.decodeResource(ctx.getResources(), R.drawable.moonbg);
	    		mBackgroundFeatureImage=BitmapFactory.decodeResource(ctx.getResources(), R.drawable.earth);
            	break;
            }
			
			// Setup image width & height (mayhem mode 2 halves the character size)
			
			if(mMayhemMode==2) {
				mCharacterImageWidth = mCharacterImageR.getIntrinsicWidth()/4;
			} else {
				mCharacterImageWidth = mCharacterImageR.getIntrinsicWidth()/2;
			}
			
			if(mMayhemMode==2) {
				mCharacterImageHeight = mCharacterImageR.getIntrinsicHeight()/4;
			} else {
				mCharacterImageHeight = mCharacterImageR.getIntrinsicHeight()/2;
			}
			
			if(mMayhemMode==2) {
				mCharacterImageUpWidth = mCharacterImageRUp.getIntrinsicWidth()/4;
			} else {
				mCharacterImageUpWidth = mCharacterImageRUp.getIntrinsicWidth()/2;
			}
			
			if(mMayhemMode==2) {
				mCharacterImageUpHeight = mCharacterImageRUp.getIntrinsicHeight()/4;
			} else {
				mCharacterImageUpHeight = mCharacterImageRUp.getIntrinsicHeight()/2;
			}
			
			if(mMayhemMode == 6) {
				// Landing half width also sets the collision width and the left margin in
				// addLandings, so mode 6 makes landings narrower to hit.
				mPlatformImageWidth = mPlatformImage.getIntrinsicWidth() / 4;
			} else {
				mPlatformImageWidth = mPlatformImage.getIntrinsicWidth() / 2;
			}
			} catch(OutOfMemoryError err) {
				// The whole load is retried up to five times in total; after that the
				// OutOfMemoryError is rethrown, and being an Error it passes setTheme's catch of
				// Exception.
				if(mTryCount<5) {
					err.printStackTrace();
					mTryCount++;
					setupImages(themeid,ctx);
				} else
					throw err;
			}
		}


		/**
		 * Any touch toggles pause and resume, at most once per 500 ms.
		 */
		boolean doTouch(MotionEvent msg) {
			long now = System.currentTimeMillis();
			if( (now-mLastTimeClicked)>500) {
				mLastTimeClicked=now;
				if(mMode==STATE_PAUSE) {
					unpause();
				} else {
					pause();
				}
			}
			return true;
		}

		public void setVsDiff(int difficulty) {
			mOpponentDifficulty=difficulty;
		}

		public void setMovement(double factor) {
			mMovementFactor = factor;
		}
		
		public void setRandomMovement(double factor) {
			mRandomMovementFactor = factor;
		}

		public void setMovementSpeed(int factor) {
			mMovementSpeed = factor;
		}

		public void setFromDensity(int factor) {
			mStartDensity = factor;
		}
		
		public void setToDensity(int factor) {
			mEndDensity = factor;
		}

		/**
		 * Only the last argument is stored, here and in the two target setters below.
		 */
		public void setTimeLimit(int secondsG, int secondsS, int secondsB) {
			mTimeLimitB=secondsB;
		}

		public void setScoreTarget(int scoreG, int scoreS, int scoreB) {
			mScoreTargetB=scoreB;
		}

		public void setMatesTarget(int matesG, int matesS, int matesB) {
			mMatesTargetB=matesB;
		}

		/**
		 * Mode 3 raises gravity to 1200; modes 2 and 6 take effect when setupImages sizes images,
		 * so this must come before setTheme.
		 */
		public void setMayhem(int mayhemMode) {
			mMayhemMode=mayhemMode;
			if(mayhemMode==3) {
				PHYS_DOWN_ACCEL_SEC=1200;
			}
		}

		public void setHasPresents(boolean hasPresents) {
			this.hasPresents=hasPresents;
		}

		public void setHasBonuses(boolean hasBonuses) {
			this.hasBonuses=hasBonuses;
		}

		public void setHasBombs(boolean hasBombs) {
			this.hasBombs=hasBombs;
		}
		
		public void setWeather(int weather) {
			mWeather=weather;
		}
		
		public void setKidsMode(boolean kidsMode) {
			kids=kidsMode;
		}


		/**
		 * Nulls the images, paints and lists and releases the sound players; those players are
		 * fields of the outer view, so a replacement thread finds them null.
		 */
		public void releaseResources() {
			
			mRayPaint1=null;
			mRayPaint2=null;
			mTextPaint=null;
			mProgressBackPaint=null;
			mProgressFrontPaint=null;
			mStarPaint=null;
			mLandings=null;
			mAnimatedStars=null;
			mBackgroundClouds=null;
			mBackgroundStars=null;
			mZero=null;
			mOne=null;
			mTwo=null;
			mThree=null;
			mFour=null;
			mFive=null;
			mSix=null;
			mSeven=null;
			mEight=null;
			mNine=null;
			mCharacterImageR=null;
			mRain=null;
			mCharacterImageRUp=null;
			mOpponentImageR=null;
			mStarImage=null;
			mFallingCowImage=null;
			mBombImage=null;
			mExplosionImage=null;
			mBonusImage=null;
			mSunImage=null;
			mAlienCraftImage=null;
			mPlatformImage=null;
			mPlatformImage2=null;
			mPlatformImage3=null;
			mPlatformImage4=null;
			mCloudImage=null;
			mBackgroundImage=null;
			mBackgroundFeatureImage=null;
			mBackgroundFeatureImage2=null;
			mBackgroundFeatureImage3=null;
			mBackgroundFeatureImage4=null;
			mForegroundFeatureImage=null;
			mForegroundFeatureImage2=null;

			if(mpCrumble!=null) mpCrumble.release();
			if(mpJump!=null) mpJump.release();
			if(mpLose!=null) mpLose.release();
			if(mpChute!=null) mpChute.release();
			if(mpTimer!=null) mpTimer.release();
			
			mpCrumble=null;
			mpJump=null;
			mpChute=null;
			mpTimer=null;
			mpLose=null;
		}
    }
}
