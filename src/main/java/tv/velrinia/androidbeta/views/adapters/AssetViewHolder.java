/*
 * Holds the views of one item_title row for AssetAdapter and sizes the row once, at creation, so
 * every bind reuses the same dimensions. The tile width is the screen width divided by 2.5 on
 * phones or 4.5 on tablets, and the poster is 1.5 times that width tall. For a 1080-pixel phone
 * screen that is 432 by 648 pixels.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbetaapp.R;

public class AssetViewHolder extends RecyclerView.ViewHolder {

    final AssetAdapter adapter;

    View view;
    ImageView imageView;
    TextView typeLabel;
    TextView titleLabel;

    public AssetViewHolder(AssetAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;
        this.view = view;
        imageView = (ImageView)view.findViewById(R.id.imagePortrait);
        double columCount = 2.5;
        if (adapter.isTablet) columCount = 4.5;
        imageView.getLayoutParams().height = (int)(((double)ScreenUtils.getScreenWidth(adapter.activity) / columCount) * 1.5);
        view.getLayoutParams().width = (int)(ScreenUtils.getScreenWidth(adapter.activity) / columCount);
        typeLabel = (TextView)view.findViewById(R.id.assetType);
        titleLabel = (TextView)view.findViewById(R.id.assetTitle);
        typeLabel.setVisibility(View.VISIBLE);
        titleLabel.setVisibility(View.VISIBLE);
    }
}
