/*
 * Holds the views of one SelectableAssetAdapter tile and sets the poster height once, at creation.
 * The column count comes from an integer resource chosen by isTablet, and the height is 1.5 times
 * the screen width divided by that count.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbetaapp.R;

public class SelectableAssetViewHolder extends RecyclerView.ViewHolder {

    final SelectableAssetAdapter adapter;

    View view;
    ImageView imageView;
    RelativeLayout deleteButton;
    TextView typeLabel;
    TextView titleLabel;

    public SelectableAssetViewHolder(SelectableAssetAdapter adapter, View view, Context context, boolean isTablet) {
        super(view);

        this.adapter = adapter;
        this.view = view;
        imageView = (ImageView)view.findViewById(R.id.imagePortrait);

        int columnCount = context.getResources().getInteger(R.integer.mobile_number_of_col);
        if (isTablet) {
            columnCount = context.getResources().getInteger(R.integer.tablet_number_of_col);
        }

        // The division is integer and happens before the multiply: a 1081-pixel screen over 2
        // columns gives 540, then 810. A column resource of 0 would throw ArithmeticException.
        imageView.getLayoutParams().height = (int)((ScreenUtils.getScreenWidth(adapter.activity) / columnCount) * 1.5);
        deleteButton = (RelativeLayout)view.findViewById(R.id.btnDelete);
        typeLabel = (TextView)view.findViewById(R.id.assetType);
        titleLabel = (TextView)view.findViewById(R.id.assetTitle);
        typeLabel.setVisibility(View.VISIBLE);
        titleLabel.setVisibility(View.VISIBLE);
    }
}
