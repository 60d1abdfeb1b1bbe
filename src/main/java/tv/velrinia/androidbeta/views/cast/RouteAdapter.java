/*
 * List adapter and click handler for the route chooser. Each row shows the route's name, its
 * description only while its connection state is 1 or 2, and an icon. The icon comes from the
 * route's icon URI, or falls back to a theme drawable picked by device type. Clicking an enabled
 * row starts a RouteConnectTask and stores it in the chooser's discoveryTask field.
 */
package tv.velrinia.androidbeta.views.cast;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.media.MediaRouter.RouteGroup;
import android.support.v7.media.MediaRouter.RouteInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import tv.velrinia.androidbetaapp.R;

final class RouteAdapter extends ArrayAdapter<RouteInfo> implements OnItemClickListener {
    final HooqRouteChooserDialog chooser;
    private final LayoutInflater inflater;
    private final Drawable bluetoothIcon;
    private final Drawable defaultIcon;
    private final Drawable speakerGroupIcon;
    private final Drawable speakerIcon;
    private final Drawable tvIcon;

    public RouteAdapter(HooqRouteChooserDialog hooqRouteChooserDialog, Context context, List<RouteInfo> routes) {
        super(context, 0, routes);
        this.chooser = hooqRouteChooserDialog;
        this.inflater = LayoutInflater.from(context);
        // The five theme attributes are read by position, so the indexes 0 to 4 below must follow
        // this array's order. recycle releases the TypedArray once the drawables are taken.
        TypedArray attrs = getContext().obtainStyledAttributes(new int[]{R.attr.mediaRouteDefaultIconDrawable, R.attr.mediaRouteBluetoothIconDrawable, R.attr.mediaRouteTvIconDrawable, R.attr.mediaRouteSpeakerIconDrawable, R.attr.mediaRouteSpeakerGroupIconDrawable});
        this.defaultIcon = attrs.getDrawable(0);
        this.bluetoothIcon = attrs.getDrawable(1);
        this.tvIcon = attrs.getDrawable(2);
        this.speakerIcon = attrs.getDrawable(3);
        this.speakerGroupIcon = attrs.getDrawable(4);
        attrs.recycle();
    }

    /**
     * Returning false makes the list ask isEnabled for each row, so disabled routes cannot be
     * clicked.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean isEnabled(int position) {
        return getItem(position).isEnabled();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.hooq_mr_chooser_list_item, parent, false);
        }
        RouteInfo route = getItem(position);
        TextView text1 = (TextView) convertView.findViewById(R.id.mr_chooser_route_name);
        TextView text2 = (TextView) convertView.findViewById(R.id.mr_chooser_route_desc);
        text1.setText(route.getName());
        String description = route.getDescription();
        boolean isSelectedOrConnecting = route.getConnectionState() == 2 || route.getConnectionState() == 1;
        // Both branches set gravity, visibility and text, because a recycled row keeps whatever
        // the previous route left in it. When the description is shown, the name sits at the
        // bottom so the two lines stack.
        if (!isSelectedOrConnecting || TextUtils.isEmpty(description)) {
            text1.setGravity(Gravity.CENTER_VERTICAL);
            text2.setVisibility(View.GONE);
            text2.setText("");
        } else {
            text1.setGravity(Gravity.BOTTOM);
            text2.setVisibility(View.VISIBLE);
            text2.setText(description);
        }
        convertView.setEnabled(route.isEnabled());
        ImageView iconView = (ImageView) convertView.findViewById(R.id.mr_chooser_route_icon);
        if (iconView != null) {
            iconView.setImageDrawable(loadIcon(route));
        }
        return convertView;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        RouteInfo route = getItem(i);
        // A non-null discoveryTask blocks further clicks, so only one connect task is started from
        // here at a time; clicks on disabled routes are ignored.
        if (route.isEnabled() && this.chooser.discoveryTask == null) {
            this.chooser.discoveryTask = new RouteConnectTask(this, route).execute(new Void[0]);
        }
    }

    private Drawable loadIcon(RouteInfo route) {
        Uri iconUri = route.getIconUri();
        Drawable icon;
        // The URI icon is used when it decodes. An IOException is logged, and both that case and a
        // null decode result fall through to the device-type icon.
        if (iconUri != null) {
            InputStream in = null;
            try {
                in = getContext().getContentResolver().openInputStream(iconUri);
                icon = Drawable.createFromStream(in, null);
                if (icon != null) {
                    return icon;
                }
            } catch (IOException e) {
                Log.w("MediaRouteChooserDialog", "Failed to load " + iconUri, e);
            } finally {
                // The stream is closed on every path; errors from close are dropped.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        icon = iconForDeviceType(route);
        return icon;
    }

    private Drawable iconForDeviceType(RouteInfo route) {
        switch (route.getDeviceType()) {
            case 1:
                return this.tvIcon;
            case 2:
                return this.speakerIcon;
            case 3:
                return this.bluetoothIcon;
            default:
                // For unmatched device types, a RouteGroup gets the group icon before the
                // Bluetooth check, so a group never gets the Bluetooth icon here.
                if (route instanceof RouteGroup) {
                    return this.speakerGroupIcon;
                }
                if (route.isDeviceTypeBluetooth()) {
                    return this.bluetoothIcon;
                }
                return this.defaultIcon;
        }
    }
}
