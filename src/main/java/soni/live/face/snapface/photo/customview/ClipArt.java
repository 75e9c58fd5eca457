/*
 * A square sticker sized by Utils.getItemSize and centred in its parent. It holds the image, inset
 * by an eighth of the side, and a close button in its top-left corner. Touches go first to a tap
 * detector, then to MultiTouchListener for moving and scaling. A single tap re-selects the
 * sticker, and a double tap is reported to the listener. The close button and the taps call the
 * listener without a null check, so setOnClipArtListner must come before any touch. It starts
 * selected, and disableAll is how the owner deselects it.
 */
package soni.live.face.snapface.photo.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.myandroid.views.MultiTouchListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import soni.live.face.snapface.photo.utils.JSONResponse;
import soni.live.face.snapface.photo.utils.Utils;

// A sticker on the picture: dragged with one finger, scaled with two; while selected it shows a
// border and a close button.
public class ClipArt extends RelativeLayout {
    public interface ClipArtListner {
        void onEditClicked(String mText, View view);

        void onClosed(View view);

        void onDoubleTapped(View view);

        void onSingleTaped(View view);
    }

    private final ImageView image;
    private final ImageView close;
    private final GradientDrawable border = new GradientDrawable();
    private ClipArtListner listener;

    public ClipArt(Context context, Utils utils) {
        super(context);
        // For example, an item size of 150 gives a margin of 18 and a close button of 36 px.
        int size = utils.getItemSize();
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_IN_PARENT);
        setLayoutParams(params);

        int margin = size / 8;
        image = new ImageView(context);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageParams.setMargins(margin, margin, margin, margin);
        addView(image, imageParams);
        // A 2 px white outline, shown only while selected, because setSelectedLook puts it on or
        // takes it off the image.
        border.setStroke(2, Color.WHITE);

        close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClosed(ClipArt.this);
            }
        });
        // With no rules it sits in the top-left corner; at twice the margin, it overlaps the
        // image's corner by one margin.
        addView(close, new LayoutParams(2 * margin, 2 * margin));

        final GestureDetector taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Runs the view's click handling before the selected look and the listener call.
                performClick();
                setSelectedLook(true);
                listener.onSingleTaped(ClipArt.this);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                listener.onDoubleTapped(ClipArt.this);
                return true;
            }
        });
        setOnTouchListener(new MultiTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The detector's result is ignored so that every event also reaches
                // MultiTouchListener, and drags keep working alongside taps.
                taps.onTouchEvent(event);
                return super.onTouch(view, event);
            }
        });
        // A new sticker shows its border and close button straight away.
        setSelectedLook(true);
    }

    public void setClipArtEntity(JSONResponse.ClipArtEntity entity) {
        // loadImageSync decodes on the calling thread before returning, and needs ImageLoader to
        // be initialised.
        image.setImageBitmap(ImageLoader.getInstance().loadImageSync(entity.imageUri));
    }

    public void setOnClipArtListner(ClipArtListner listener) {
        this.listener = listener;
    }

    public void disableAll() {
        setSelectedLook(false);
    }

    private void setSelectedLook(boolean selected) {
        // The border is the image's background, so it is drawn around the inset picture rather
        // than the whole sticker.
        image.setBackground(selected ? border : null);
        close.setVisibility(selected ? VISIBLE : GONE);
    }
}
