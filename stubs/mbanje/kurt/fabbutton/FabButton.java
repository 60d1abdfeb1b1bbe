// Stand-in for the fab-button widget: an image button whose progress ring shows or hides.
package mbanje.kurt.fabbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FabButton extends ImageButton {
    private boolean progressVisible;

    public FabButton(Context context) {
        this(context, null);
    }

    public FabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows (true) or hides the progress ring. */
    public void b(boolean show) {
        progressVisible = show;
        invalidate();
    }

    /** Hides the progress ring and shows the icon again. */
    public void a() {
        b(false);
    }

    public boolean isProgressVisible() {
        return progressVisible;
    }
}
