/*
 * Holds a tile's poster image, type and title views, and sizes the poster once, at construction,
 * to a 2:3 box whose width depends on whether the device is a tablet.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbetaapp.R;

public class PosterViewHolder extends RecyclerView.ViewHolder {
    // declare callers/owners
    final TileAdapter adapter;
    View itemView;
    // Common
    ImageView portraitImage;
    TextView typeText;
    TextView titleText;

    /**
     * Constructor
     *
     * @param adapter   Adapter that maintains this data
     * @param itemView  current view
     * @param isTablet  if this is a tablet
     */
    public PosterViewHolder(TileAdapter adapter, View itemView, boolean isTablet) {
        super(itemView);
        this.adapter = adapter;
        this.itemView = itemView;

        // Common
        portraitImage = (ImageView)itemView.findViewById(R.id.imagePortrait);
        typeText = (TextView)itemView.findViewById(R.id.assetType);
        titleText = (TextView)itemView.findViewById(R.id.assetTitle);
        int imageWidth;

        // set image width
        if(isTablet) {
            // On tablets, the screen width minus 10dp is split across the configured column count,
            // and then the item's horizontal padding is removed; for example, 1200px, 10dp as
            // 20px, 4 columns and 16px of padding give 1180/4 - 16 = 279.
            imageWidth = ((ScreenUtils.getScreenWidth(adapter.activity)-ScreenUtils.dpToPx(adapter.context, 10))/adapter.context.getResources().getInteger(R.integer.tablet_number_of_col))-(itemView.getPaddingLeft()+itemView.getPaddingRight());
        }
        else {
            // On phones, the poster takes 45% of the screen width; for example, 1080px gives 486
            // wide and 729 tall.
            imageWidth = (int)(ScreenUtils.getScreenWidth(adapter.activity) * .45);
        }
        portraitImage.getLayoutParams().width = imageWidth;
        portraitImage.getLayoutParams().height = (int)(imageWidth * 1.50);
    }
}
