/*
 * Compound view of two stacked ProgressBars inflated from view_download_progress_bar into this
 * RelativeLayout. Progress value, indeterminate mode and its drawable go only to the primary bar;
 * the secondary bar only ever receives a drawable through setSecondaryProgressDrawable.
 */
package tv.velrinia.androidbeta.views.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixletor.core.config.exposed.CoreManager;

import tv.velrinia.androidbetaapp.R;

public class LayeredProgressBar extends RelativeLayout {
    private ProgressBar primaryBar;
    private ProgressBar secondaryBar;

    /**
     * Every constructor inflates the bars, and every setter below needs them.
     */
    public LayeredProgressBar(Context context) {
        super(context);
        initLayout(context);
    }

    public LayeredProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayeredProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, so this one must not
     * be used on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LayeredProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout(context);
    }

    private void initLayout(Context context) {
        CoreManager.aLog().d("Enter %s", this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view puts the inflated layout's children inside it, where findViewById
        // can then find them.
        inflater.inflate(R.layout.view_download_progress_bar, this, true);
        // The layout must contain both ids; otherwise the bars stay null and both the log line
        // below and every setter throw.
        primaryBar = (ProgressBar) findViewById(R.id.primaryProgress);
        secondaryBar = (ProgressBar) findViewById(R.id.secondaryProgress);
        CoreManager.aLog().d("Enter %s %s %s", primaryBar, secondaryBar, primaryBar.getParent());
    }

    public void setProgressDrawable(Drawable drawable) {
        primaryBar.setProgressDrawable(drawable);
    }

    public void setSecondaryProgressDrawable(Drawable drawable) {
        secondaryBar.setProgressDrawable(drawable);
    }

    /**
     * Only the primary bar moves; ProgressBar clamps the value to its own range.
     */
    public void setProgress(int value) {
        primaryBar.setProgress(value);
    }

    public void setIndeterminate(boolean indeterminate) {
        primaryBar.setIndeterminate(indeterminate);
    }

    public void setIndeterminateDrawable(Drawable mIndeterminateDrawable) {
        primaryBar.setIndeterminateDrawable(mIndeterminateDrawable);
    }
}
