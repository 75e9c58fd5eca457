package soni.live.face.snapface.photo.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import soni.live.face.snapface.photo.R;
import soni.live.face.snapface.photo.constants.Constants;

public class LightAdapter extends BaseAdapter {
    DisplayImageOptions options;
    Context context;
    int pos;
    int drawableId;
    private ImageLoader imageLoader;
    private List<String> items;
    private LayoutInflater inflater;
    String path;

    public LightAdapter(Context context) {
        // Starts with the first row selected.
        pos = 0;
        this.options = Constants.optionsadapter;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = ImageLoader.getInstance();
        // Kept only for setDrawableId. getView chooses its highlight without reading this field.
        this.drawableId = R.drawable.btn_square_back_selec_indigo;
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

            v = this.inflater.inflate(R.layout.item_texture_editor, null);
            holder.image = (ImageView) v.findViewById(R.id.iv_back_item);
            holder.select = (ImageView) v.findViewById(R.id.iv_back_select);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        this.imageLoader.displayImage("assets://" + this.path + "/" + this.items.get(position), holder.image, this.options);
        // The tag carries the file name for code that reads it back from the image view.
        holder.image.setTag(this.items.get(position));

        // Views are recycled, so the else branch clears a highlight left from another position.
        if (pos == position) {
            holder.select.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_fx_live));
        } else {
            holder.select.setImageDrawable(null);
        }
        return v;
    }

    /**
     * Empties in place without notifying, so the caller must refresh the view.
     */
    public void clear() {
        if (this.items != null && this.items.size() > 0) {
            this.items.clear();
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getList() {
        return this.items;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
        notifyDataSetChanged();
    }

    /**
     * A null or empty list is replaced by a new ArrayList. Otherwise the same list is cleared and
     * refilled, so a reference obtained from getList changes with it.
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
     * Does not refresh. Set it before addList or setSel, which both notify.
     */
    public void setpath(String path) {
        this.path = path;
    }

    /**
     * Redraws all rows so that only the new position shows the highlight.
     */
    public void setSel(int pos) {

        this.pos = pos;
        notifyDataSetChanged();

    }

    static class ViewHolder {
        public ImageView image;
        public ImageView select;

        ViewHolder() {
        }
    }
}
