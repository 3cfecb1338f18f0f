/*
 * Feeds the challenge-type Gallery one centred image for each entry of a fixed five-drawable
 * array. The position serves as both item and id, so a selection index maps straight to a
 * challenge type.
 */
package au.com.norlenex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Gallery adapter for the five challenge types, in the order of the rows of Challenges.challenges.
 */
public class ChallengeChoiceAdaptor extends BaseAdapter {
	private Context mContext;

	private Integer[] mImageIds = {
		R.drawable.timetrial,
		R.drawable.scoreattack,
		R.drawable.friendrescue,
		R.drawable.mayhem,
		R.drawable.moonmission
	};

	public ChallengeChoiceAdaptor(Context c) {
		mContext = c;
	}

	public int getCount() {
		return mImageIds.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new ImageView is built on every call and convertView is ignored. The position must lie in
	 * 0..4, or the array lookup throws.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = new ImageView(mContext);
		i.setImageResource(mImageIds[position]);
		i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
		i.setScaleType(ImageView.ScaleType.CENTER);
		return i;
	}
}
