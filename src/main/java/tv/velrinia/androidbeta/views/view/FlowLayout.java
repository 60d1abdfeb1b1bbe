/*
 * Measures every visible child against the content width, counts how often a row wraps, and keeps
 * the tallest child plus its columnSpan as one shared row height in the lineHeight field. onLayout
 * reads that field to step rows down, so it depends on onMeasure having run first. The horizontal
 * gap after each child is taken from its columnIndex.
 */
package tv.velrinia.androidbeta.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewGroup that places its children left to right and wraps them onto a new line
 * when the available width runs out.
 */
public class FlowLayout extends ViewGroup {
    private int lineHeight;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        assert MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int count = getChildCount();
        int lineHeight = 0;
        int rows = 0;

        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        int childHeightMeasureSpec;
        // Children are bounded in height only when this view itself is AT_MOST; under EXACTLY and
        // UNSPECIFIED they measure unbounded.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                SizeLayoutParams lp = (SizeLayoutParams) child.getLayoutParams();
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), childHeightMeasureSpec);
                int childw = child.getMeasuredWidth();
                // Every row gets the height of the tallest child overall: children 40 and 60 tall
                // with columnSpan 1 give lineHeight 61.
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.columnSpan);

                // A child that would pass the content width starts a new row: with width 300 and
                // xpos 250, an 80 wide child wraps.
                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    rows++;
                }

                xpos += childw + lp.columnIndex;
            }
        }

        this.lineHeight = lineHeight;
        // ypos becomes the top of the last row; for example 2 wraps with lineHeight 61 and no top
        // padding give 122, so an UNSPECIFIED height is 183.
        ypos += rows * lineHeight;

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = ypos + lineHeight;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // AT_MOST only shrinks to the content height when that is smaller than the limit;
            // EXACTLY keeps the spec height.
            if (ypos + lineHeight < height) {
                height = ypos + lineHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new SizeLayoutParams(1, 1);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children declared in XML get the same SizeLayoutParams(1, 1) as children added without params.
        return new SizeLayoutParams(1, 1);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // onMeasure and onLayout cast every child's params to SizeLayoutParams.
        return p instanceof SizeLayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = r - l;
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childw = child.getMeasuredWidth();
                int childh = child.getMeasuredHeight();
                SizeLayoutParams lp = (SizeLayoutParams) child.getLayoutParams();
                // Wraps by the same rule as onMeasure, here measured against the full width r - l.
                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    ypos += lineHeight;
                }
                child.layout(xpos, ypos, xpos + childw, ypos + childh);
                xpos += childw + lp.columnIndex;
            }
        }
    }
}
