/*
 * Supplies a gallery of 23 selectable characters, one image per character code from 0 to 22. The
 * constructor locks every code except CHAR_COW. setStatus then clears locks from a list of
 * unlocked codes, and getView picks each position's locked or normal drawable from the parallel
 * arrays. The codes serve as gallery positions and as array indexes, so the constants, both image
 * arrays and lockedStatus must keep the same length and order.
 */
package au.com.norlenex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

public class CharacterChoiceAdaptor extends BaseAdapter {
	private Context mContext;
	private boolean[] lockedStatus;

	/**
	 * Each code is both the gallery position and the index into the two image arrays and into
	 * lockedStatus.
	 */
	public static final int CHAR_COW = 0;
	public static final int CHAR_SHEEP = 1;
	public static final int CHAR_KANGAROO = 2;
	public static final int CHAR_WOMBAT = 3;
	public static final int CHAR_SEAL = 4;
	public static final int CHAR_PENGUIN = 5;
	public static final int CHAR_GOAT = 6;
	public static final int CHAR_GIRAFFE = 7;
	public static final int CHAR_RHINO = 8;
	public static final int CHAR_GORILLA = 9;
	public static final int CHAR_TIGER = 10;
	public static final int CHAR_DEER = 11;
	public static final int CHAR_NARWHAL = 12;
	public static final int CHAR_CROC = 13;
	public static final int CHAR_WHITETIGER = 14;
	public static final int CHAR_BROWNCOW = 15;
	public static final int CHAR_PIG = 16;
	public static final int CHAR_WALRUS = 17;
	public static final int CHAR_BULL = 18;
	public static final int CHAR_CAMEL = 19;
	public static final int CHAR_HIPPO = 20;
	public static final int CHAR_ELEPHANT = 21;
	public static final int CHAR_WARTHOG = 22;


	/**
	 * Its length sets getCount, and it is static so getCharacterImage works without an adaptor
	 * instance.
	 */
	public static Integer[] mImageIds = {
		R.drawable.cowr,
		R.drawable.sheepr,
		R.drawable.kandaroor,
		R.drawable.cowr,
		R.drawable.cowr,
		R.drawable.cowr,
		R.drawable.cowr,
		R.drawable.cowr,
		R.drawable.cowr,
		R.drawable.cowr,
		R.drawable.cowr,
		R.drawable.cowr,
		R.drawable.cowr,
		R.drawable.cowr,
		R.drawable.cowr,
		R.drawable.cowr,
		R.drawable.cowr,
		R.drawable.cowr,
		R.drawable.cowr,
		R.drawable.cowr,
		R.drawable.cowr,
		R.drawable.cowr,
		R.drawable.cowr
	};
	private Integer[] mLockedImageIds = {
		R.drawable.cowr,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked,
		R.drawable.bcowlocked
	};
	/**
	 * Used as each item's background in getView; nothing here assigns it, so it stays 0 unless set
	 * elsewhere.
	 */
	int mGalleryItemBackground;
	
	public CharacterChoiceAdaptor(Context c) {
		//set locked-ness of characters; only the cow starts unlocked.
		boolean ls[] = new boolean[23]; //23 to account for numbers ranging from 0 to 22
		ls[CHAR_SHEEP] = true;
		ls[CHAR_KANGAROO] = true;
		ls[CHAR_WOMBAT] = true;
		ls[CHAR_SEAL] = true;
		ls[CHAR_PENGUIN] = true;
		ls[CHAR_GOAT] = true;
		ls[CHAR_GIRAFFE] = true;
		ls[CHAR_RHINO] = true;
		ls[CHAR_GORILLA] = true;
		ls[CHAR_TIGER] = true;
		ls[CHAR_DEER] = true;
		ls[CHAR_NARWHAL] = true;
		ls[CHAR_CROC] = true;
		ls[CHAR_WHITETIGER] = true;
		ls[CHAR_BROWNCOW] = true;
		ls[CHAR_PIG] = true;
		ls[CHAR_WALRUS] = true;
		ls[CHAR_BULL] = true;
		ls[CHAR_CAMEL] = true;
		ls[CHAR_HIPPO] = true;
		ls[CHAR_ELEPHANT] = true;
		ls[CHAR_WARTHOG] = true;
		lockedStatus = ls;

		mContext = c;
	}

	public int getCount() {
		return mImageIds.length;
	}

	/**
	 * The item is the position itself, which equals the character code.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a new 75x75 centred ImageView on each call. Position 2, for example, shows the locked
	 * drawable until setStatus clears lockedStatus[2].
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = new ImageView(mContext);
		i.setImageResource(lockedStatus[position] ? mLockedImageIds[position] : mImageIds[position]);
		i.setLayoutParams(new Gallery.LayoutParams(75, 75));
		i.setScaleType(ImageView.ScaleType.CENTER);
		i.setBackgroundResource(mGalleryItemBackground);
		return i;
	}

	/**
	 * Only ever clears locks, so successive calls accumulate. A null list changes nothing, and
	 * codes of 23 or more are skipped: [1, 40] unlocks only the sheep.
	 */
	public void setStatus(ArrayList<Integer> unlockablesList) {
		if (unlockablesList != null) {
			for(Integer unlockable : unlockablesList) {
				if (unlockable < lockedStatus.length) {
					lockedStatus[unlockable] = false;
				}	
			}
		}
	}
	/**
	 * Returns the normal image whatever the character's lock state.
	 */
	public static int getCharacterImage(int character) {
		return mImageIds[character];
	}
}
