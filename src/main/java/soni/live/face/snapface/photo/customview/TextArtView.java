/*
 * An EditText centred in a RelativeLayout, with a transparent background and a text size of a
 * quarter of Utils.getItemSize, but at least 12 px. Its touch listener passes every event to
 * MultiTouchListener for moving and scaling. On ACTION_UP it also clicks the view, focuses it,
 * shows the cursor and opens the soft keyboard. The setters change the words, font, alpha,
 * background and gravity; disableAll only hides the cursor.
 */
package soni.live.face.snapface.photo.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.myandroid.views.MultiTouchListener;

import soni.live.face.snapface.photo.R;
import soni.live.face.snapface.photo.utils.JSONResponse;
import soni.live.face.snapface.photo.utils.Utils;

// A text on the picture whose words the user types; dragged with one finger, scaled with two. Lifting
// the finger clicks it (the editor selects it) and puts the cursor in it.
public class TextArtView extends EditText {
    public TextArtView(Context context, Utils utils) {
        super(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        // An item size of 150 gives 37.5 px; an item size of 40 gives 10, which is raised to 12.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(12, utils.getItemSize() / 4f));
        setBackgroundColor(Color.TRANSPARENT);
        setOnTouchListener(new MultiTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                super.onTouch(view, event);
                if (event.getActionMasked() != MotionEvent.ACTION_UP) {
                    // Down and move return false, so EditText's own touch handling also sees them;
                    // only the lift is consumed here.
                    return false;
                }
                performClick();
                requestFocus();
                setCursorVisible(true);
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(TextArtView.this, 0);
                return true;
            }
        });
    }

    public void setTextArtEntity(JSONResponse.TextArtEntity entity) {
        setText(entity.text);
        setFontFromAssets(entity.fontName);
    }

    public void setTextAlpha(float alpha) {
        // Alpha applies to the whole view, so the background fades along with the text.
        setAlpha(alpha);
    }

    public void setFontFromAssets(String fontName) {
        // The path is the fonts folder from the string resource plus fontName; createFromAsset
        // fails for a name not in that folder.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                getContext().getString(R.string.fontfilepath) + "/" + fontName));
    }

    public void setTextBackground(int color) {
        setBackgroundColor(color);
    }

    public void setTextGravity(int gravity) {
        setGravity(gravity);
    }

    public void disableAll() {
        // Only the cursor is hidden; focus and any open keyboard are left as they are.
        setCursorVisible(false);
    }
}
