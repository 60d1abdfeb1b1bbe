/*
 * Controller dialog for the route that is selected when it is constructed. It shows the route
 * name, a volume slider and a disconnect button and, when the router exposes a media session with
 * metadata, a "Now Playing" title that opens the player on tap. onCreate looks up the views and
 * sets created; only after that may updateRouteState and updateVolume touch them. Between attach
 * and detach, a ControllerRouteCallback keeps the view in step and dismisses the dialog once the
 * route is unselected or is the default. The listeners in this package reach into the
 * package-private router, selectedRoute, volumeSlider and userSeeking fields.
 */
package tv.velrinia.androidbeta.views.cast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat.Token;
import android.support.v7.app.MediaRouteControllerDialog;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.support.v7.media.MediaRouter.RouteInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import tv.velrinia.androidbetaapp.R;

public class ControllerDialog extends MediaRouteControllerDialog {
    private boolean created;
    private Drawable currentIcon;
    private Button disconnectButton;
    private ImageView posterView;
    private TextView contentTitleView;
    private TextView titleView;
    private View mediaControlView;
    /**
     * Captured once in the constructor. The dialog keeps tracking this route even after another
     * one is selected, and updateRouteState dismisses the dialog once this route stops being
     * selected.
     */
    final RouteInfo selectedRoute;
    final MediaRouter router;
    private final ControllerRouteCallback routerCallback;
    private boolean volumeControlEnabled;
    SeekBar volumeSlider;
    private LinearLayout volumeLayout;
    /**
     * True while the user drags the volume slider and for a short time after; updateVolume leaves
     * the slider alone while it is set. VolumeSeekListener sets it and ResetSeekingRunnable clears
     * it.
     */
    boolean userSeeking;

    public ControllerDialog(Context context) {
        this(context, R.style.DialogTheme);
    }

    public ControllerDialog(Context context, int theme) {
        super(context, theme);
        this.volumeControlEnabled = true;
        this.router = MediaRouter.getInstance(getContext());
        this.routerCallback = new ControllerRouteCallback(this);
        this.selectedRoute = this.router.getSelectedRoute();
    }

    public RouteInfo getRoute() {
        return this.selectedRoute;
    }

    public View onCreateMediaControlView(Bundle savedInstanceState) {
        return null;
    }

    public View getMediaControlView() {
        return this.mediaControlView;
    }

    public void setVolumeControlEnabled(boolean enabled) {
        if (this.volumeControlEnabled != enabled) {
            this.volumeControlEnabled = enabled;
            // Before onCreate the views have not been looked up, so only the flag changes;
            // onCreate picks it up through updateRouteState.
            if (this.created) {
                updateVolume();
            }
        }
    }

    public boolean isVolumeControlEnabled() {
        return this.volumeControlEnabled;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hooq_mr_controller_material_dialog_b);
        this.volumeLayout = (LinearLayout) findViewById(R.id.media_route_volume_layout);
        // Stays hidden until updateVolume finds the route's volume usable.
        this.volumeLayout.setVisibility(View.GONE);
        this.volumeSlider = (SeekBar) findViewById(R.id.media_route_volume_slider);
        this.titleView = (TextView) findViewById(R.id.title);
        this.posterView = (ImageView) findViewById(R.id.poster);
        this.contentTitleView = (TextView) findViewById(R.id.contentTitle);
        if(contentTitleView!=null){
            contentTitleView.setText("Ready to cast videos from the app");
        }
        TextView cancel = (TextView) findViewById(R.id.cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new ControllerDismissClickListener(this));
        }
        LinearLayout mediaControlFrame = (LinearLayout) findViewById(R.id.media_route_control_frame);
        this.volumeSlider.setOnSeekBarChangeListener(new VolumeSeekListener(this));
        this.disconnectButton = (Button) findViewById(R.id.media_route_disconnect_button);
        this.disconnectButton.setOnClickListener(new DisconnectClickListener(this));
        // Must be set before updateRouteState, since that calls updateVolume, which uses the
        // slider and volume layout looked up above.
        this.created = true;
        // A false result means the dialog has already dismissed itself, so the media session
        // lookup is skipped.
        if (updateRouteState()) {
            Token token = this.router.getMediaSessionToken();
            if (token != null) {
                try {
                    MediaControllerCompat controller = new MediaControllerCompat(getContext(), token);
                    MediaMetadataCompat metadata = controller == null ? null : controller.getMetadata();
                    MediaDescriptionCompat description = metadata == null ? null : metadata.getDescription();
                    // With a description, the content title reads "Now Playing: " plus the title
                    // and the control frame opens the player. Without one, the poster and the
                    // frame are hidden and the ready text stays.
                    if (description != null) {
                        contentTitleView.setText("Now Playing: " + description.getTitle());
                        if (mediaControlFrame != null) {
                            mediaControlFrame.setOnClickListener(new OpenPlayerClickListener(this));
                        }
                    } else {
                        this.posterView.setVisibility(View.GONE);
                        if (mediaControlFrame != null) {
                            mediaControlFrame.setVisibility(View.GONE);
                        }
                    }
                } catch (NullPointerException | RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutParams lp = getWindow().getAttributes();
        lp.gravity = 80;
        lp.x = 0;
        lp.y = 0;
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The callback is registered only while attached, matching removeCallback on detach. The
        // state is refreshed again here because the route may have changed between creation and
        // attachment.
        this.router.addCallback(MediaRouteSelector.EMPTY, this.routerCallback, 2);
        updateRouteState();
    }

    public void onDetachedFromWindow() {
        this.router.removeCallback(this.routerCallback);
        super.onDetachedFromWindow();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys step the cast route by one unit (-1 for down, +1 for up) instead of the
            // local stream, and the event is consumed.
            this.selectedRoute.requestUpdateVolume(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? -1 : 1);
            return true;
        } else if (super.onKeyDown(keyCode, event)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Consumes the matching key-up so volume keys do not fall through to the default
            // handling.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    final boolean updateRouteState() {
        // Only a selected, non-default route keeps the dialog open; otherwise the dialog dismisses
        // itself and returns false to its caller.
        if (this.selectedRoute.isSelected() && !this.selectedRoute.isDefault()) {
            Drawable icon;

            setTitle(this.selectedRoute.getName());
            this.titleView.setText(this.selectedRoute.getName());
            updateVolume();
            icon = createIcon();
            // Compared by identity, so the window feature drawable is replaced only when a
            // different drawable comes back.
            if (icon != this.currentIcon) {
                this.currentIcon = icon;
                icon.setVisible(false, true);
                getWindow().setFeatureDrawable(3, icon);
            }

            return true;
        } else {
            dismiss();
            return false;

        }
    }

    private Drawable createIcon() {
        return null;
    }


    final void updateVolume() {
        // Skipped while dragging, so router volume events cannot move the slider under the user's
        // finger.
        if (!this.userSeeking) {
            if (isVolumeUsable()) {
                // Example: a route with a maximum of 20 and a volume of 7 gives a slider ranging
                // over 0..20, positioned at 7.
                this.volumeSlider.setMax(this.selectedRoute.getVolumeMax());
                this.volumeSlider.setProgress(this.selectedRoute.getVolume());
                this.volumeLayout.setVisibility(View.VISIBLE);
                return;
            }
            this.volumeLayout.setVisibility(View.GONE);
        }
    }

    private boolean isVolumeUsable() {
        return this.volumeControlEnabled && this.selectedRoute.getVolumeHandling() == 1;
    }
}
