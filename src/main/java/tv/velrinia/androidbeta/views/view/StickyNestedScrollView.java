/*
 * Keeps the descendant tagged "sticky" visible at the top once the scroll passes it.
 * onScrollChanged decides on each scroll whether the view is stuck. dispatchDraw paints the stuck
 * view again over the content at the current scroll. headerUpdater is posted when the view first
 * sticks, and removed when it unsticks or this view is detached.
 */
package tv.velrinia.androidbeta.views.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A NestedScrollView whose descendant tagged "sticky" stays drawn at the top once scrolled past it.
 */
public class StickyNestedScrollView extends NestedScrollView {
    View stickyView;
    /**
     * Extra vertical offset added when the stuck view is drawn.
     */
    float stickyOffset;
    private final Runnable headerUpdater = new StickyHeaderUpdater(this);

    public StickyNestedScrollView(Context context) {
        super(context);
    }

    public StickyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View sticky = findViewWithTag("sticky");
        View previous = stickyView;
        // Example: with the tagged view's top at 300, scroll t=299 leaves nothing stuck and t=300
        // sticks it.
        stickyView = sticky != null && getViewTop(sticky) <= t ? sticky : null;
        // Posting only on the change from not stuck to stuck avoids queuing the updater on every
        // scroll step.
        if (stickyView != null && previous == null) {
            post(headerUpdater);
        } else if (stickyView == null && previous != null) {
            removeCallbacks(headerUpdater);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (stickyView != null) {
            canvas.save();
            // Adding getScrollY keeps the copy at the visible top, because the canvas is in
            // content coordinates.
            canvas.translate(getViewLeft(stickyView), getScrollY() + stickyOffset);
            stickyView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(headerUpdater);
        super.onDetachedFromWindow();
    }

    int getViewLeft(View v) {
        int left = v.getLeft();
        // v must be inside this view; the loop stops only when it reaches this view.
        for (View p = (View) v.getParent(); p != this; p = (View) p.getParent()) {
            left += p.getLeft();
        }
        return left;
    }

    int getViewTop(View v) {
        int top = v.getTop();
        for (View p = (View) v.getParent(); p != this; p = (View) p.getParent()) {
            top += p.getTop();
        }
        return top;
    }

    int getViewRight(View v) {
        // The right edge is the summed left offset plus the view's width.
        return getViewLeft(v) + v.getWidth();
    }
}
