/*
 * Lays out every adapter item left to right at full height, shifted left by a scroll offset that
 * touch scrolling keeps between zero and maxOffset. Each layout pass detaches all children and
 * asks the adapter again, passing back the old child at the same index for reuse. Data changes and
 * a new adapter only request a new layout. maxOffset is known only after a layout, so a scroll
 * before the first pass is clamped to zero. Taps are matched to children by x position, and each
 * item becomes one child in order.
 */
package soni.live.face.snapface.photo.customlibs;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

// The adapter's items in one row, scrolled sideways by touch; a tap on an item goes to the item click
// listener. Items without layout params are squares of the row's height.
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Pixels scrolled past the left edge; 0 shows the first item flush left.
     */
    private int offset;
    /**
     * The largest offset that still keeps the last item's right edge at the view's right edge; set
     * at the end of onLayout.
     */
    private int maxOffset;
    private final GestureDetector gestureDetector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector receive the scroll and tap
                // that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so the content follows the
                // finger. For example, offset 100, maxOffset 120 and distance 40 give 140, which
                // is clamped to 120.
                offset = Math.max(0, Math.min(maxOffset, offset + (int) distanceX));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Only x is tested because every child spans the full height.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // Using i as the adapter position holds because onLayout adds exactly one
                        // child per item, in adapter order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts at its first item, and old children are dropped so they are not
        // offered as convertViews to a different adapter.
        offset = 0;
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        // The children are copied first because removeAllViewsInLayout empties the child list.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int x = -offset;
        for (int i = 0; i < adapter.getCount(); i++) {
            // The old view at the same index is reused by position alone, without regard to view
            // type.
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            LayoutParams params = child.getLayoutParams();
            // With no params, a row 90 px high gives 90 by 90 items.
            if (params == null) {
                params = new LayoutParams(height, height);
            }
            addViewInLayout(child, -1, params, true);
            // MATCH_PARENT and WRAP_CONTENT are negative, so they also fall back to the height.
            int width = params.width > 0 ? params.width : height;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + width, height);
            x += width;
        }
        // For example, three 90 px items in a view 200 px wide end at x + offset = 270, which
        // gives maxOffset 70; a row narrower than the view gives 0.
        maxOffset = Math.max(0, x + offset - (right - left));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector, which returns true on down so this view keeps the
        // gesture.
        return gestureDetector.onTouchEvent(event);
    }
}
