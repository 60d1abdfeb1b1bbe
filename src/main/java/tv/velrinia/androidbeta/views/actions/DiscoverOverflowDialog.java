/*
 * A dialog for one media item on the discover feed, anchored to the bottom of the screen and
 * offering favorite, watch later, share and cancel rows. All four rows share one
 * ActionClickListener, which relies on this dialog's package-visible fields and helpers such as
 * trackEvent, shareMovie and showPaywall. Unless the user is restricted, onCreate reflects the
 * item's favorite and watch-later state from the id sets in AppConfig. Dismissing clears the
 * shared FeedAdapter.isDialogOpen flag.
 */
package tv.velrinia.androidbeta.views.actions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.SessionCredentials;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.views.adapters.FeedAdapter;
import tv.velrinia.androidbeta.views.fragments.dialog.PaywallDialog;
import tv.velrinia.androidbetaapp.R;

public class DiscoverOverflowDialog extends Dialog {

    private RelativeLayout favButton;
    private RelativeLayout watchLaterButton;
    private RelativeLayout shareButton;
    private RelativeLayout cancelButton;
    private ImageView shareImage;
    private TextView watchLaterLabel;
    Context context;
    /**
     * This is created at field initialization, so the listener already holds this dialog before
     * the constructor bodies run.
     */
    private View.OnClickListener clickListener = new ActionClickListener(this);
    MediaItem2 item;
    /**
     * Set in onCreate; when true, the favorite and watch-later state is not synced from AppConfig.
     */
    boolean restricted;
    AsyncTask watchLaterTask;
    AsyncTask favTask;
    ImageView watchLaterImage;
    ImageView favImage;
    TextView favLabel;
    Activity activity;

    /**
     * Delegates to the themed constructor with R.style.DialogTheme. The item must be set before
     * show(), because onCreate reads it.
     */
    public DiscoverOverflowDialog(Context context, MediaItem2 item, Activity activity) {
        this(context, R.style.DialogTheme);
        this.item = item;
        this.context = context;
        this.activity = activity;
    }

    /**
     * A caller using this constructor alone must set item before the dialog is shown, since
     * onCreate dereferences it unless the user is restricted.
     */
    public DiscoverOverflowDialog(final Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {
        // Dialog.cancel also goes through dismiss, so the flag is cleared on cancel too.
        super.dismiss();
        FeedAdapter.isDialogOpen = false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_discover_overflow);

        favButton = (RelativeLayout) findViewById(R.id.btnFav);
        watchLaterButton = (RelativeLayout) findViewById(R.id.btnWatchLater);
        shareButton = (RelativeLayout) findViewById(R.id.btnShare);
        cancelButton = (RelativeLayout) findViewById(R.id.btnCancel);

        favImage = (ImageView) findViewById(R.id.imgFav);
        watchLaterImage = (ImageView) findViewById(R.id.imgWatchLater);
        shareImage = (ImageView) findViewById(R.id.imgShare);
        favLabel = (TextView) findViewById(R.id.lblFav);
        watchLaterLabel = (TextView) findViewById(R.id.lblWatchLater);

        favButton.setOnClickListener(clickListener);
        watchLaterButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // When AppConfig.shareDisabled is set, the share row is removed from the layout entirely
        // rather than disabled.
        if (AppConfig.shareDisabled) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }

        applyWindowLayout();

        // Only registration state 4 sets restricted; a null signInStatus leaves it false.
        if (AppConstants.signInStatus != null &&
                SessionManager.getRegistrationState(AppConstants.signInStatus) == 4) {
            restricted = true;
        }
        if (!restricted) {
            // Only the active case changes the icon and label; otherwise the layout's defaults
            // remain, and the item flag is reset to match the id set.
            if (AppConfig.favoriteIds.contains(item.getId())) {
                item.setFavorite(true);
                favImage.setImageResource(R.drawable.ic_favorite_active);
                favLabel.setText(R.string.remove_fav);
            } else {
                item.setFavorite(false);
            }

            // Watch later changes only the icon; the label keeps the layout's text.
            if (AppConfig.watchLaterIds.contains(item.getId())) {
                item.setWatchLater(true);
                watchLaterImage.setImageResource(R.drawable.ic_clock_active);
            } else {
                item.setWatchLater(false);
            }
        }
    }

    /**
     * Builds a "details" event with source page_load_discover and the item's id, title and cuid,
     * and passes AnalyticsHelper.trackingEnabled along with it.
     */
    final void trackEvent(String event) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(event);
        analyticsEvent.setBehavior("details");
        analyticsEvent.setSource("page_load_discover");
        analyticsEvent.setItemId(item.getId());
        analyticsEvent.setTitle(item.getTitle());
        analyticsEvent.setCuid(item.getCuid());
        AnalyticsHelper.trackEvent(analyticsEvent, AnalyticsHelper.trackingEnabled);
    }

    /**
     * Makes the window full width and content height, pinned to the bottom edge with zero x and y
     * offsets.
     */
    void applyWindowLayout() {
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.x = 0;
        wmlp.y = 0;
    }

    final void shareMovie() {

        // This stays empty unless an image entry whose session token matches the poster string is
        // found; the first match wins, and its user id is taken as the poster URL.
        String posterUrl = "";
        if (item.getImages() != null) {
            for (int i = 0; i < item.getImages().size(); i++) {
                SessionCredentials sessionCredentials = item.getImages().get(i);
                // The comparison ignores case, so "Poster" and "poster" both match.
                if (sessionCredentials.getSessionToken().equalsIgnoreCase(context.getResources().getString(R.string.poster))) {
                    posterUrl = sessionCredentials.getUserId();
                    break;
                }
            }
        }
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .a("item/12345")
                .b("https://www.streaming.example")
                .c(item.getTitle())
                .d(item.getDescription())
                .e(posterUrl)
                .a(io.branch.indexing.b_2.PUBLIC)
                .a("movieId", item.getId());
        LinkProperties linkProperties = new LinkProperties();
        // Link creation is handed to a BranchLinkCallback built around this dialog.
        branchUniversalObject.a(context, linkProperties, new BranchLinkCallback(this));
    }

    final void showPaywall() {
        PaywallDialog newFragment = new PaywallDialog();
        // Requires activity to be an AppCompatActivity; any other Activity throws
        // ClassCastException here.
        newFragment.show(((AppCompatActivity) activity).getSupportFragmentManager(), "PaywallDialog");
    }
}
