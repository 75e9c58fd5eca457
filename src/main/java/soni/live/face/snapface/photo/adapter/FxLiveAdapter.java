package soni.live.face.snapface.photo.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import soni.live.face.snapface.photo.R;
import soni.live.face.snapface.photo.constants.Constants;

public class FxLiveAdapter extends BaseAdapter {
    DisplayImageOptions options;
    Context context;
    /**
     * Defaults to 0, so the "Original" row starts selected.
     */
    int pos;
    int drawableId;
    private ImageLoader imageLoader;
    private List<String> items;
    private LayoutInflater inflater;
    String path;

    public FxLiveAdapter(Context context) {
        this.context = context;
        this.options = Constants.optionsadapter;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = ImageLoader.getInstance();
        this.drawableId = R.drawable.original_icon;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();

            v = this.inflater.inflate(R.layout.item_fx_live, null);
            holder.image = (ImageView) v.findViewById(R.id.iv_back_item);
            holder.select = (ImageView) v.findViewById(R.id.iv_back_select);
            holder.icon = (ImageView) v.findViewById(R.id.iv_back_icon);
            holder.text = (TextView) v.findViewById(R.id.iv_back_text);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        this.imageLoader.displayImage("assets://" + this.path + "/" + this.items.get(position), holder.image, this.options);
        holder.image.setTag(this.items.get(position));

        // Row 0 is labelled "Original" and every other row "F" plus its index, so position 3 reads
        // "F3".
        if (position == 0) {
            holder.text.setText("Original");
        } else {
            holder.text.setText("F"+position);
        }
        // The selected row gets the accent text colour and the highlight drawable. Its icon shows
        // only when it is not row 0, so choosing "Original" leaves the icon hidden.
        if (pos == position) {
            if (position==0)
            {
                holder.icon.setVisibility(View.GONE);
            }
            else
            {
                holder.icon.setVisibility(View.VISIBLE);
            }

            holder.text.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.select.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_fx_live));
        } else {
            holder.select.setImageDrawable(null);
            holder.icon.setVisibility(View.GONE);
            holder.text.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        return v;
    }

    /**
     * Empties the list in place without notifying, so the caller must refresh the view.
     */
    public void clear() {
        if (this.items != null && this.items.size() > 0) {
            this.items.clear();
        }
    }

    /**
     * Returns the adapter's own list.
     */
    public List<String> getList() {
        return this.items;
    }

    /**
     * Stores the id and refreshes. getView does not consult it.
     */
    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
        notifyDataSetChanged();
    }

    /**
     * A null or empty list is replaced by a new ArrayList. A non-empty one is cleared and refilled
     * in place, which any reference taken from getList also sees.
     */
    public void addList(List<String> file) {
        if (this.items == null || this.items.size() <= 0) {
            this.items = new ArrayList();
        } else {
            this.items.clear();
        }
        this.items.addAll(file);
        notifyDataSetChanged();
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Does not refresh. Call it before addList or setSel, which both notify.
     */
    public void setpath(String path) {
        this.path = path;
    }

    public void setSel(int pos) {

        this.pos = pos;
        notifyDataSetChanged();

    }

    static class ViewHolder {
        public TextView text;
        public ImageView image;
        public ImageView select;
        public ImageView icon;

        ViewHolder() {
        }
    }
}
