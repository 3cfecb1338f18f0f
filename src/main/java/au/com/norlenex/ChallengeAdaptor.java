/*
 * Supplies rows for the challenge list: each GameSettings in the given array becomes one row
 * showing its icon, optional overlay, name, aim text, best result and medal image.
 */
package au.com.norlenex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ChallengeAdaptor extends BaseAdapter {

	private Context context;

	private GameSettings[] challengeList;

	public ChallengeAdaptor(Context context, GameSettings[] challengeList) {
		this.context = context;
		this.challengeList = challengeList;
	}

	public int getCount() {
		return challengeList.length;
	}

	public Object getItem(int position) {
		return challengeList[position];
	}

	/**
	 * The position doubles as the item id.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GameSettings gs = challengeList[position];
		
		// A new row is inflated for every position, so convertView is not reused.
		View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.challengerow, null);
		((ImageView) row.findViewById(R.id.levelnumber)).setImageResource(gs.getIcon());
		// An overlay icon of -1 means no overlay, so that view keeps its layout default.
		if (gs.getOverlayIcon()!=-1)
			((ImageView) row.findViewById(R.id.leveloverlay)).setImageResource(gs.getOverlayIcon());
		((TextView) row.findViewById(R.id.levelname)).setText(gs.getName());
		((TextView) row.findViewById(R.id.levelaim)).setText(gs.getAimString());
		((TextView) row.findViewById(R.id.levelbest)).setText(gs.getBestString());
		((ImageView) row.findViewById(R.id.medal)).setImageResource(gs.getMedalImg());

		return row;
	}
}
