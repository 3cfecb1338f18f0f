package au.com.norlenex;

/**
 * A moving sprite in MotionView: animated stars, clouds, background stars, falling mates, bombs
 * and presents. MotionView gives size, age, dx and dy its own meaning per use.
 */
public class Star {
	/**
	 * MotionView sets these public fields directly; only x and y are set here, and the rest start
	 * at zero.
	 */
	public int x;
	public int y;
	public int age;
	public double dx;
	public double dy;
	public double size;

	public Star(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
