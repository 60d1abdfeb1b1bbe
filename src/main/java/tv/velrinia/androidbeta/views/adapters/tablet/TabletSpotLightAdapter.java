/*
 * Shows spotlight items on tablets as full pages, each with an image, an upper-cased title, a
 * description, a favorite control and a watch button. instantiateItem inflates a page, binds its
 * views into the adapter's own fields and fills them from the item at that position. getImageUrl
 * chooses the image. URLs containing the resizer marker are loaded resized to a computed width,
 * and any other URL is loaded as it is. Listeners receive their item directly, because the bound
 * fields are overwritten by the next page built.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.SessionCredentials;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.callbacks.orientation.Orientation;
import tv.velrinia.androidbeta.util2.ImageLibrary;
import tv.velrinia.androidbeta.util2.ImageLoader;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbetaapp.R;

public class TabletSpotLightAdapter extends PagerAdapter {
    Context context;

    private List<MediaItem2> items;
    private Activity activity;

    @Bind(R.id.spotLightTitle) TextView spotLightTitle;

    @Bind(R.id.spotLightDescription) TextView spotLightDescription;
    @Bind(R.id.imageSpotLight) ImageView imageSpotLight;
    @Bind(R.id.spotLightWatchNowBtn)
    Button spotLightWatchNowBtn;
    @Bind(R.id.spotLightAddToFavorites)
    TextView spotLightAddToFavorites;

    @Bind(R.id.add_tofav)
    ImageView add_tofav;

    @Bind(R.id.btnFavorite)
    LinearLayout btnFavorite;

    public TabletSpotLightAdapter(Context context, Activity activity, List<MediaItem2> items) {
        this.context = context;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.pager_tablet_spot_light, container, false);
        container.addView(layout);
        // From here on, the bound fields refer to this page's views.
        ButterKnife.bind(this, layout);

        if (items != null) {
            // A position past the end of the list or a null item leaves the page as inflated, with
            // no content or listeners.
            if (items.size() > position) {
                final MediaItem2 item = items.get(position);
                if (item != null) {
                    // The division happens before the multiplication. On a 1280-pixel screen this
                    // gives 1280 / 7 = 182, times 3 = 546, whereas multiplying first would give
                    // 548.
                    int width = ScreenUtils.getScreenWidth(activity) / 7 * 3;
                    String spotlightImageUrl = getImageUrl(item);
                    // A null or empty URL loads nothing, and the image view keeps whatever its
                    // layout defines.
                    if(!TextUtils.isEmpty(spotlightImageUrl)) {
                        if (spotlightImageUrl.contains("image-scaler.example")) {
                            /*Resizer URL for Spotlight*/
                            ImageLoader.loadResizedImage(context,
                                    spotlightImageUrl,
                                    Orientation.LANDSCAPE,
                                    width,
                                    imageSpotLight, ImageLibrary.GLIDE);
                        } else {
                            ImageLoader.loadImage(context,
                                    spotlightImageUrl,
                                    imageSpotLight);
                        }
                    }

                    // The title is upper-cased with the default locale.
                    spotLightTitle.setText(item.getTitle().toUpperCase());
                    spotLightDescription.setText(item.getDescription());

                    // The favorite state picks both the icon and the label, so the two always
                    // agree for this item.
                    if (item.isFavorite()) {
                        add_tofav.setImageResource(R.drawable.ic_favorite_active);
                        spotLightAddToFavorites.setText(context.getString(R.string.remove_fav));
                    } else {
                        add_tofav.setImageResource(R.drawable.icon_fav_white);
                        spotLightAddToFavorites.setText(context.getString(R.string.addToFavorites));
                    }


                    // The favorite listener receives only the item. The watch button's listener
                    // also receives the position.
                    btnFavorite.setOnClickListener(new SpotLightFavoriteClickListener(this, item));

                    spotLightWatchNowBtn.setOnClickListener(
                            new SpotLightItemClickListener(this, item,
                                    position));
                }
            }
        }

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return (items == null) ? 0 : items.size();
    }

    // Forces every page to be recreated when the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Starts playback straight through MediaJsonParser with the item and position. It skips the
     * connectivity, data-setting and isLoading checks that TabletLastWatchPagerAdapter performs.
     */
    final void openDetail(MediaItem2 item, int i, int pageSource) {
        MediaJsonParser.launchPlayback(context, item, i, null);
    }

    // Prefers the image tagged as spotlight, falling back to the poster
    private String getImageUrl(MediaItem2 item) {
        // Stays null for a null item, so the caller loads no image.
        String url = null;

        if (item != null) {
            ArrayList<SessionCredentials> tags = item.getTags();
            if (tags != null) {
                // The first tag whose session token equals "SPOTLIGHT", ignoring case, supplies
                // its user id as the URL. For tags with tokens "poster", "spotlight" and
                // "SPOTLIGHT", the second tag's user id is used.
                for (int i = 0; i < tags.size(); i++) {
                    SessionCredentials credentials = tags.get(i);
                    if (credentials.getSessionToken().equalsIgnoreCase("SPOTLIGHT")) {
                        url = credentials.getUserId();
                        break;
                    }
                }
            }

            // An empty user id from a matching tag also falls back to the poster URL.
            if(TextUtils.isEmpty(url)) {
                url = item.getPosterUrl();
            }
        }


        return url;
    }
}
