/*
 * Holds five option values behind getters and setters. A new instance has sound and vibration on,
 * sensitivity 5, detail 3 and a zero calibration offset.
 */
package au.com.norlenex;

/**
 * The player's options as DbAdaptor stores them; the defaults apply when nothing is stored.
 */
public class OptionsSet {
	private boolean sound = true;
	private boolean vibrate = true;
	private int sensitivity = 5;
	private int detail = 3;
	/**
	 * DbAdaptorTest expects this to come back rounded to thousandths after being stored.
	 */
	private float calibrationOffset = 0;

	public boolean isSound() {
		return sound;
	}

	public void setSound(boolean sound) {
		this.sound = sound;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public int getSensitivity() {
		return sensitivity;
	}

	public void setSensitivity(int sensitivity) {
		this.sensitivity = sensitivity;
	}

	public int getDetail() {
		return detail;
	}

	public void setDetail(int detail) {
		this.detail = detail;
	}

	public float getCalibrationOffset() {
		return calibrationOffset;
	}

	public void setCalibrationOffset(float calibrationOffset) {
		this.calibrationOffset = calibrationOffset;
	}
}
