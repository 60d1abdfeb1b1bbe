/*
 * Fills a list of ShareTarget entries, one dialog_share_item row per target showing its icon and
 * title. Rows are recycled: a new one is inflated only when no convertView is offered. Each call
 * then overwrites both the icon and the title, so no value is left from a previous target.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.velrinia.androidbeta.models.ShareTarget;
import tv.velrinia.androidbetaapp.R;

public class ShareItemAdapter extends ArrayAdapter<ShareTarget> {

    private LayoutInflater inflater;
    public ShareItemAdapter(Context context, int resourceId, List<ShareTarget> shareTarget) {
        super(context, resourceId,shareTarget);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        if (convertView == null) {
            // Passing the parent with false lets the row take its layout parameters without being
            // attached to the parent here.
            convertView = inflater.inflate(R.layout.dialog_share_item, parent, false);
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        ShareTarget shareTarget = getItem(position);
        icon.setImageDrawable(shareTarget.getIcon());
        title.setText(shareTarget.getTitle());
        return convertView;
    }
}
