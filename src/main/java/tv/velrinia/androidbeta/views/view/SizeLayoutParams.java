/*
 * Layout parameters that carry a fixed column index and column span, with both width and height
 * set to zero.
 */
package tv.velrinia.androidbeta.views.view;

import android.view.ViewGroup;

public class SizeLayoutParams extends ViewGroup.LayoutParams {

    public final int columnIndex;

    public final int columnSpan;

    public SizeLayoutParams(int columnIndex, int columnSpan) {
        super(0, 0);
        this.columnIndex = columnIndex;
        this.columnSpan = columnSpan;
    }
}
