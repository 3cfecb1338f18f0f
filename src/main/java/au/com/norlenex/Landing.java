/*
 * Plain data record for one landing spot; other code reads and writes its public fields directly.
 */
package au.com.norlenex;

public class Landing {
	public int type;
	public int width;
	public int x;
	public int y;
	public int direction;
	
	public float angle;
	
	public boolean isFinal;
	
	public int killme;
	
	public Landing(int x, int y, int width) {
		this.x = x;
		this.angle = 0;
		this.y = y;
		this.width = width;
		this.direction = 0;
		isFinal = false;
	}
	
	
	/**
	 * Equality and hash use only x and y, so two landings at the same position match in sets and
	 * maps whatever their width or type. Example: x 2, y 3 hashes to 31*33+3 = 1026.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + x;
		result = prime * result + y;
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Landing other = (Landing) obj;
		if (x != other.x)
			return false;
		if (y != other.y)
			return false;
		return true;
	}

}
