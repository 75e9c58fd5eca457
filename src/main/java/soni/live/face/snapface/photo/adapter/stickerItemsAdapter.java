/*
 * Shows a grid of stickers loaded from assets through the universal image loader, with no
 * selection marking. setpath sets the asset folder and addList supplies the file names. getCount
 * returns 0 until a list is added, so the adapter can be attached before addList. Each getView
 * logs the asset URI it builds, then loads it into the recycled image view.
 */
package soni.live.face.snapface.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import soni.live.face.snapface.photo.R;
import soni.live.face.snapface.photo.constants.Constants;

public class stickerItemsAdapter extends BaseAdapter {
    DisplayImageOptions options = Constants.optionsadapter;
    Context context;
    private ImageLoader imageLoader;
    private List<String> items;
    private LayoutInflater inflater;
    String path;
    /**
     * setSel stores this, but getView never reads it and no refresh follows.
     */
    int pos ;

    static class ViewHolder {
        public ImageView image;

        ViewHolder() {
        }
    }

    public stickerItemsAdapter(Context context) {

        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = ImageLoader.getInstance();
    }

    public int getCount() {
        // items stays null until the first addList, and this check gives an empty grid instead of
        // a crash.
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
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

            v = this.inflater.inflate(R.layout.sticker_item, null);
            holder.image = (ImageView) v.findViewById(R.id.ivSticker);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Logged at error level for each row drawn, so the log grows with scrolling.
        Log.e("Shape Path","assets://" + this.path + "/" + this.items.get(position));
        // The listener's four callbacks are all empty, so loading behaves as the plain
        // displayImage call does.
        this.imageLoader.displayImage("assets://" + this.path + "/" + this.items.get(position), holder.image, this.options,new ImageLoadingListener() {
            public void onLoadingStarted(String imageUri, View view) {
            }

            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }

            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        // The tag keeps the file name for code that reads it back from the image view.
        holder.image.setTag(this.items.get(position));
        return v;
    }

    /**
     * Empties in place without notifying, so the caller must refresh.
     */
    public void clear() {
        if (this.items != null && this.items.size() > 0) {
            this.items.clear();
        }
    }

    /**
     * Returns the live list, which is null before the first addList.
     */
    public List<String> getList() {
        return this.items;
    }

    /**
     * A null or empty list is replaced by a new ArrayList. Otherwise the same list is cleared and
     * refilled, so a reference from getList changes with it.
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
     * Does not refresh. Set it before addList, which notifies.
     */
    public void setpath(String path) {
        this.path = path;
    }

    /**
     * Only records the position. It neither triggers a redraw nor changes how rows look.
     */
    public void setSel(int pos) {
        this.pos = pos;
    }
}
