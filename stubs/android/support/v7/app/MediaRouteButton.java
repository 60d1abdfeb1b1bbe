// Stand-in for mediarouter's cast button: a view drawing its remote indicator; a tap opens the chooser from its dialog factory.
package android.support.v7.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {
    private Drawable mRemoteIndicator;
    private MediaRouteDialogFactory dialogFactory = MediaRouteDialogFactory.getDefault();

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRemoteIndicatorDrawable(Drawable d) {
        mRemoteIndicator = d;
        invalidate();
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        dialogFactory = factory;
    }

    public MediaRouteDialogFactory getDialogFactory() {
        return dialogFactory;
    }

    /** Opens the route chooser, or the controller while a route is selected. */
    @Override
    public boolean performClick() {
        // Unlike the library's button, this stub shows a fragment even when one with the same tag
        // is already present, and never hands the chooser a route selector, so the chooser keeps
        // its empty one.
        super.performClick();
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof FragmentActivity)) {
            return false;
        }
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        if (MediaRouter.getInstance(context).getSelectedRoute().isDefault()) {
            dialogFactory.onCreateChooserDialogFragment().show(fm, "android.support.v7.mediarouter:MediaRouteChooserDialogFragment");
        } else {
            dialogFactory.onCreateControllerDialogFragment().show(fm, "android.support.v7.mediarouter:MediaRouteControllerDialogFragment");
        }
        return true;
    }

    /** As large as its remote indicator (and padding), within what the parent allows. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mRemoteIndicator != null ? mRemoteIndicator.getIntrinsicWidth() : 0;
        int height = mRemoteIndicator != null ? mRemoteIndicator.getIntrinsicHeight() : 0;
        setMeasuredDimension(
                resolveSize(Math.max(getSuggestedMinimumWidth(), width + getPaddingLeft() + getPaddingRight()), widthMeasureSpec),
                resolveSize(Math.max(getSuggestedMinimumHeight(), height + getPaddingTop() + getPaddingBottom()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRemoteIndicator != null) {
            // Stretches the indicator over the whole view, padding included; the library's button
            // centres it at its intrinsic size inside the padding.
            mRemoteIndicator.setBounds(0, 0, getWidth(), getHeight());
            mRemoteIndicator.draw(canvas);
        }
    }
}
