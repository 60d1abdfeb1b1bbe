/*
 * Holds a row of five spotlight slots inside one image container. Each slot is an image, a title
 * and a type label, numbered 1 to 5 to match the layout ids. It keeps a reference to the
 * CollectionDetailAdapter passed in.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.velrinia.androidbetaapp.R;

public class SpotLightViewHolder extends TabletViewHolder {

    final CollectionDetailAdapter holder;

    public LinearLayout imageContainer;

    public ImageView image1;
    public ImageView image2;
    public ImageView image3;
    public ImageView image4;
    public ImageView image5;

    public TextView title1;
    public TextView title2;
    public TextView title3;
    public TextView title4;
    public TextView title5;

    public TextView type1;
    public TextView type2;
    public TextView type3;
    public TextView type4;
    public TextView type5;

    public SpotLightViewHolder(CollectionDetailAdapter holder, View itemView) {
        super(itemView);

        this.holder = holder;

        // Every view is looked up once here, so binding needs no findViewById calls; a layout
        // missing one of these ids leaves that field null.
        imageContainer = (LinearLayout) itemView.findViewById(R.id.imageContainer);

        // Slots are separate fields rather than arrays, so code filling them must name each
        // numbered field.
        image1 = (ImageView) itemView.findViewById(R.id.image1);
        title1 = (TextView) itemView.findViewById(R.id.title1);
        type1 = (TextView) itemView.findViewById(R.id.type1);

        image2 = (ImageView) itemView.findViewById(R.id.image2);
        title2 = (TextView) itemView.findViewById(R.id.title2);
        type2 = (TextView) itemView.findViewById(R.id.type2);

        image3 = (ImageView) itemView.findViewById(R.id.image3);
        title3 = (TextView) itemView.findViewById(R.id.title3);
        type3 = (TextView) itemView.findViewById(R.id.type3);

        image4 = (ImageView) itemView.findViewById(R.id.image4);
        title4 = (TextView) itemView.findViewById(R.id.title4);
        type4 = (TextView) itemView.findViewById(R.id.type4);

        image5 = (ImageView) itemView.findViewById(R.id.image5);
        title5 = (TextView) itemView.findViewById(R.id.title5);
        type5 = (TextView) itemView.findViewById(R.id.type5);
    }
}
