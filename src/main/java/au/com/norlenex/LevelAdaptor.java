/*
 * Adapter that shows an array of GameSettings as list rows, inflating one row per level from its
 * icon, name and best-score text.
 */
package au.com.norlenex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class LevelAdaptor extends BaseAdapter {

	private Context context;
	
	private GameSettings[] levelList;

	public LevelAdaptor(Context context, GameSettings[] levelList) {
		this.context = context;
		this.levelList = levelList;
	}
		
	@Override
	public int getCount() {
		return levelList.length;
	}

	@Override
	public Object getItem(int position) {
		return levelList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on every call and ignores convertView. The overlay is set only when
	 * getOverlayIcon returns a drawable rather than -1, as it does for unlocked levels. The name
	 * and best texts come back already masked or empty for locked or incomplete levels.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		GameSettings gs = levelList[position];
		
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());		
		convertView = inflater.inflate(R.layout.levelrow, null);
		
		
		ImageView iv = (ImageView) convertView.findViewById(R.id.levelnumber);
		iv.setImageResource(gs.getIcon());
		
		if (gs.getOverlayIcon() != -1) {
			iv = (ImageView) convertView.findViewById(R.id.leveloverlay);
			iv.setImageResource(gs.getOverlayIcon());
		}
		
		TextView tv = (TextView) convertView.findViewById(R.id.levelname);
		tv.setText(gs.getName());
		
		tv = (TextView) convertView.findViewById(R.id.levelbest);
		tv.setText(gs.getBestString());
		
		
		
		return convertView;
	}

}
