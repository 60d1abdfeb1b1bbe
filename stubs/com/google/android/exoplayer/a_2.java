// Stand-in for ExoPlayer 1.x AspectRatioFrameLayout: a FrameLayout that keeps the video aspect ratio it is given.
package com.google.android.exoplayer;

import android.content.Context;
import android.widget.FrameLayout;

public class a_2 extends FrameLayout {
    private float aspectRatio;

    public a_2(Context context) {
        super(context);
    }

    public void setAspectRatio(float widthHeightRatio) {
        if (this.aspectRatio != widthHeightRatio) {
            this.aspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (aspectRatio <= 0 || width == 0 || height == 0) {
            return;
        }
        // Adjusts even for a tiny mismatch; the library leaves differences of about one percent
        // unchanged.
        if ((float) width / height > aspectRatio) {
            width = (int) (height * aspectRatio);
        } else {
            height = (int) (width / aspectRatio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
