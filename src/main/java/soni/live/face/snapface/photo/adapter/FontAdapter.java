/*
 * Supplies one list row per font file name, each showing the same sample string from resources
 * drawn in the typeface loaded from that asset. The asset path is the folder named by a string
 * resource, a slash, then the item name. Rows are recycled through a ViewHolder kept in the view's
 * tag, and setSel only stores a position.
 */
package soni.live.face.snapface.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import soni.live.face.snapface.photo.R;

public class FontAdapter extends BaseAdapter {
	int pos;
	/**
	 * Static, so every instance shares it, and each new FontAdapter replaces the activity that all
	 * instances use.
	 */
	static Activity context;
	private String[] items;
	private LayoutInflater inflater;

	public FontAdapter(Activity context, String[] items) {
		FontAdapter.context = context;

		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return items.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_font_view, null);
			holder = new ViewHolder();
			holder.txt = (TextView) convertView.findViewById(R.id.itemfont);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// createFromAsset throws when the asset cannot be opened. The catch keeps the row usable,
		// but a recycled view then keeps the typeface and tag of the row it last showed.
		try {

			holder.txt.setText(context.getResources().getString(R.string.font));
			holder.txt
					.setTypeface(Typeface.createFromAsset(
							context.getAssets(),
							context.getString(R.string.fontfilepath)
									+ "/"
									+ items[position]));
			// The tag carries the font file name for code that reads it back from the text view.
			holder.txt.setTag(items[position]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public void setSel(int position) {
		pos = position;

	}

	static class ViewHolder {
		TextView txt;
	}

}
