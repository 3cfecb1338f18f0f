package au.com.norlenex;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
