package soni.live.face.snapface.photo.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import soni.live.face.snapface.photo.R;
import soni.live.face.snapface.photo.constants.Constants;

public class StickerCatAdapter extends BaseAdapter {
    /**
     * Defaults to 0, so the first category starts with the accent border.
     */
    int pos;
    DisplayImageOptions options  = Constants.optionsadapter;
    Context context;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list itself, so changes on either side, including clear, affect both.
     */
    private List<String> list;
    String path;
    /**
     * The asset folder used in every image URI. path is not used to build them.
     */
    String selFolderName;
    int selectedTextColor;
    String text[];

    static class ViewHolder {
        public CircleImageView image;

        ViewHolder() {
        }
    }

    public StickerCatAdapter(Context context, List<String> list, String selFolderName, int selectedTextColor) {

        this.context = context;
        this.list = list;
        this.selFolderName = selFolderName;
        this.selectedTextColor = selectedTextColor;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = ImageLoader.getInstance();
        // Loaded once here. getView does not read it.
        this.text = context.getResources().getStringArray(R.array.stickerText);
    }

    public int getCount() {
        return this.list.size();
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

            v = this.inflater.inflate(R.layout.item_stickers_editor, null);
            holder.image = (CircleImageView) v.findViewById(R.id.iv_back_item);


            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        this.imageLoader.displayImage("assets://" + this.selFolderName + "/" + this.list.get(position), holder.image, this.options);
        holder.image.setTag(this.list.get(position));
        // Both branches set the border, because a recycled view may still have the accent border
        // from another position.
        if (pos==position)
        {
            holder.image.setBorderColor(ContextCompat.getColor(context,R.color.colorAccent));
        }
        else
        {
            holder.image.setBorderColor(ContextCompat.getColor(context,android.R.color.transparent));
        }
        return v;
    }

    /**
     * Clears the shared list without notifying, so the caller must refresh.
     */
    public void clear() {
        if (this.list != null && this.list.size() > 0) {
            this.list.clear();
        }
    }

    public void setSel(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }
}
