/*
 * Lists seasons as rows reading the season string resource followed by the title. The row at
 * selectedIndex is turquoise and the others are white. Each bound row's root view is tagged with a
 * Boolean saying whether it is the selected one, and SeasonClickListener forwards that tag with
 * the season to listener. Every row's long press is consumed by SeasonLongClickListener.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.velrinia.androidbeta.callbacks.ItemCallback;
import tv.velrinia.androidbeta.models.Season;
import tv.velrinia.androidbetaapp.R;

public class SeasonAdapter extends RecyclerView.Adapter {

    private List<Season> seasons;
    private Context context;
    private Activity activity;
    ItemCallback listener;
    /**
     * Set only in the constructor; no method here changes it.
     */
    private int selectedIndex;

    public SeasonAdapter(Activity activity, Context context, List<Season> seasons, int selectedIndex,
                         ItemCallback listener) {
        this.seasons = seasons;
        this.context = context;
        this.activity = activity;
        this.listener = listener;
        this.selectedIndex = selectedIndex;

    }

    @Override
    public SeasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_season, null);
        SeasonViewHolder holder = new SeasonViewHolder(view);
        view.setOnLongClickListener(new SeasonLongClickListener(SeasonAdapter.this));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SeasonViewHolder mHolder = (SeasonViewHolder) holder;
        Season season = seasons.get(position);
        mHolder.titleView.setText(context.getResources().getString(R.string.season) +" "+ season.getTitle());

        if (selectedIndex == position) {
            mHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.turquoise));
        } else {
            mHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        // The tag is reset on every bind because holders are recycled. SeasonClickListener casts
        // it to Boolean.
        mHolder.rootView.setTag(selectedIndex == position);
        mHolder.rootView.setOnClickListener(new SeasonClickListener(SeasonAdapter.this, season));
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }
}
