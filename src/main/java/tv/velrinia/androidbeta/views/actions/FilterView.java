/*
 * Builds the content filter panel: sort and type spinners plus genre and language toggle rows. The
 * panel is restored from a previous filter JSON, and buildFilter turns it back into one. Helper
 * listeners in this package use its package-visible spinners, containers and closeListener:
 * ApplyClickListener calls buildFilter, ResetFilterListener clears every control, UpClickListener
 * only hides the panel, and the check listeners recolor toggles. Keys and values come from string
 * resources, genres and languages are joined by commas, and a control left at its default omits
 * its key.
 */
package tv.velrinia.androidbeta.views.actions;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.velrinia.androidbeta.data.JsonCallback;
import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.FilterOptions;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.views.view.FlowLayout;
import tv.velrinia.androidbeta.views.view.SizeLayoutParams;
import tv.velrinia.androidbetaapp.R;

public class FilterView extends LinearLayout {
    /**
     * Position 0 means all, 1 series and 2 movies; setupTypeSpinner sets this order and
     * buildFilter and restoreSelections rely on it.
     */
    Spinner typeSpinner;
    /**
     * Position 0 means most recent, 1 ascending and 2 descending.
     */
    Spinner sortSpinner;
    /**
     * Holds only ToggleButtons, one per FilterOptions genre in that list's order; restore, build
     * and reset all cast each child.
     */
    FlowLayout genresContainer;
    FlowLayout languageContainer;
    /**
     * This may be null; the apply and up listeners check it before calling onHide.
     */
    ViewCallback closeListener;
    private Context context;
    private View rootView;
    private View.OnClickListener applyListener;
    /**
     * Holds the previous selections to restore. It may be null, in which case every control starts
     * at its default, apart from genres pre-checked from the constructor list.
     */
    private JSONObject filterJson;
    private String pageId;

    /**
     * The genres list pre-checks matching genre toggles, and filterJson selections are applied
     * afterwards, so a toggle ends up checked if either source names it.
     */
    public FilterView(Context context, JsonCallback filterApplyListener, ViewCallback viewCloseListener, JSONObject filterJson, String pageId, ArrayList<String> genres) {
        super(context);
        this.context = context;
        closeListener = viewCloseListener;
        this.filterJson = filterJson;
        this.pageId = pageId;
        // Created before setup so that the apply button can receive it.
        applyListener = new ApplyClickListener(this, filterApplyListener);
        setup(genres);
    }

    private void setup(ArrayList<String> genres) {
        // Inflated without a parent, then added as this layout's child at the end of setup.
        rootView = LayoutInflater.from(context).inflate(R.layout.popup_view_filter, null);

        ImageView btnUp = (ImageView) rootView.findViewById(R.id.btnUp);
        btnUp.setOnClickListener(new UpClickListener(this));

        TextView btnApply = (TextView) rootView.findViewById(R.id.btnApply);
        btnApply.setOnClickListener(applyListener);

        genresContainer = (FlowLayout) rootView.findViewById(R.id.genresContainer);
        languageContainer = (FlowLayout) rootView.findViewById(R.id.languageContainer);

        TextView btnResetFilter = (TextView) rootView.findViewById(R.id.btnResetFilter);
        btnResetFilter.setOnClickListener(new ResetFilterListener(this));

        // The spinners and toggle rows must exist before restoreSelections, which selects their
        // positions and checks their children.
        setupSortSpinner();
        setupTypeSpinner();
        addGenreToggles(genres);
        addLanguageToggles();

        restoreSelections();

        addView(rootView);
    }

    private void restoreSelections() {
        if (filterJson != null) {
            try {
                // Only the exact ascending or descending values move the sort spinner; any other
                // value leaves it at position 0.
                if (filterJson.has(context.getString(R.string.keyOrder))) {
                    if (filterJson.getString(context.getString(R.string.keyOrder)).equals(context.getString(R.string.vOrdAsc))) {
                        sortSpinner.setSelection(1);
                    } else if (filterJson.getString(context.getString(R.string.keyOrder)).equals(context.getString(R.string.vOrdDesc))) {
                        sortSpinner.setSelection(2);
                    }
                }
                if (filterJson.has(context.getString(R.string.keyTag))) {
                    String genreLabels = filterJson.getString(context.getString(R.string.keyTag));
                    // Each comma-separated name checks the first toggle whose text matches
                    // exactly, including case and spacing, and names with no toggle are ignored.
                    // For example, "Drama,Comedy" checks those two toggles if present. setChecked
                    // fires each toggle's listener, which turns its text white.
                    String[] filterGenres = genreLabels.split(",");
                    for (int i = 0; i < filterGenres.length; i++) {
                        for (int a = 0; a < genresContainer.getChildCount(); a++) {
                            ToggleButton child = (ToggleButton) genresContainer.getChildAt(a);
                            if (child.getTextOn().equals(filterGenres[i])) {
                                child.setChecked(true);
                                break;
                            }
                        }
                    }
                }
                if (filterJson.has(context.getString(R.string.keyFilter))) {
                    if (filterJson.getString(context.getString(R.string.keyFilter)).equals(context.getString(R.string.vAsTv))) {
                        typeSpinner.setSelection(1);
                    } else if (filterJson.getString(context.getString(R.string.keyFilter)).equals(context.getString(R.string.vAsMov))) {
                        typeSpinner.setSelection(2);
                    }
                }
                if (filterJson.has(context.getString(R.string.keyLanguage))) {
                    String languageLabels = filterJson.getString(context.getString(R.string.keyLanguage));
                    String[] filterLanguages = languageLabels.split(",");
                    for (int i = 0; i < filterLanguages.length; i++) {
                        for (int a = 0; a < languageContainer.getChildCount(); a++) {
                            ToggleButton child = (ToggleButton) languageContainer.getChildAt(a);
                            if (child.getTextOn().equals(filterLanguages[i])) {
                                child.setChecked(true);
                                break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSON error stops the remaining restores, but controls already set keep their
                // state.
                e.printStackTrace();
            }
        }
    }

    private void setupSortSpinner() {
        sortSpinner = (Spinner) rootView.findViewById(R.id.spinnerSortBy);
        // This order fixes the positions that buildFilter and restoreSelections rely on.
        List<String> sortTypes = new ArrayList<String>();
        sortTypes.add(context.getResources().getString(R.string.lblSortRecent));
        sortTypes.add(context.getString(R.string.lblSortAsc));
        sortTypes.add(context.getString(R.string.lblSortDesc));

        ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(context,
                R.layout.filter_spinner_item, sortTypes);
        sortAdapter.setDropDownViewResource(R.layout.filter_spinner_dropdown_item);
        sortSpinner.setAdapter(sortAdapter);
    }

    private void setupTypeSpinner() {
        typeSpinner = (Spinner) rootView.findViewById(R.id.spinnerType);
        // Positions 0 to 2 here must match the type checks in buildFilter and restoreSelections.
        List<String> sortTypes = new ArrayList<String>();
        sortTypes.add(context.getString(R.string.lblFilterAll));
        sortTypes.add(context.getString(R.string.lblFilterSeries));
        sortTypes.add(context.getString(R.string.lblFilterMovies));

        ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(context,
                R.layout.filter_spinner_item, sortTypes);
        sortAdapter.setDropDownViewResource(R.layout.filter_spinner_dropdown_item);
        typeSpinner.setAdapter(sortAdapter);
    }

    private void addGenreToggles(ArrayList<String> genres) {
        // Creates one toggle per FilterOptions.genres entry. The genres argument only decides
        // which toggles start checked, and names in it that are not in FilterOptions get no
        // toggle.
        for (int i = 0; i < FilterOptions.genres.size(); i++) {
            ToggleButton toggleButton = new ToggleButton(context);
            String label = FilterOptions.genres.get(i).getName();
            toggleButton.setTextOn(label);
            toggleButton.setTextOff(label);
            // The color is set directly because the check listener is attached only afterwards, so
            // this setChecked call does not trigger it.
            if (genres != null && genres.contains(label)) {
                toggleButton.setChecked(true);
                toggleButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                toggleButton.setChecked(false);
                toggleButton.setTextColor(getResources().getColor(R.color.bodyFontColor));
            }
            toggleButton.setBackground(getResources().getDrawable(R.drawable.drawable_toggle_filter_tag));

            // Attached after the initial state, so every later change, whether from a tap, restore
            // or reset, keeps the text color in step.
            toggleButton.setOnCheckedChangeListener(new GenreCheckListener(this, toggleButton));

            genresContainer.addView(toggleButton);
            // The minimum sizes are zeroed so the toggle is not held at the widget's default
            // minimum size.
            toggleButton.setMinimumHeight(0);
            toggleButton.setMinHeight(0);
            toggleButton.setMinimumWidth(0);
            toggleButton.setMinWidth(0);
            toggleButton.setLayoutParams(new SizeLayoutParams(25, 25));
            toggleButton.setPadding(40, 40, 40, 40);
            // A null transformation removes any text transformation the button style applies, so
            // the label shows exactly as written.
            toggleButton.setTransformationMethod(null);

            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Proxima-Nova-Soft-Regular.otf");
            toggleButton.setTypeface(face);
        }
    }

    private void addLanguageToggles() {
        // Built the same way as the genre toggles, except every language toggle starts unchecked.
        for (int i = 0; i < FilterOptions.languages.size(); i++) {
            ToggleButton toggleButton = new ToggleButton(context);
            String label = FilterOptions.languages.get(i).getName();
            toggleButton.setTextOn(label);
            toggleButton.setTextOff(label);
            toggleButton.setChecked(false);
            toggleButton.setBackground(getResources().getDrawable(R.drawable.drawable_toggle_filter_tag));
            toggleButton.setTextColor(getResources().getColor(R.color.bodyFontColor));

            toggleButton.setOnCheckedChangeListener(new LanguageCheckListener(this, toggleButton));

            languageContainer.addView(toggleButton);
            toggleButton.setMinimumHeight(0);
            toggleButton.setMinHeight(0);
            toggleButton.setMinimumWidth(0);
            toggleButton.setMinWidth(0);
            toggleButton.setLayoutParams(new SizeLayoutParams(25, 25));
            toggleButton.setPadding(40, 40, 40, 40);
            toggleButton.setTransformationMethod(null);

            Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Proxima-Nova-Soft-Regular.otf");
            toggleButton.setTypeface(face);
        }
    }

    /**
     * Turns the current controls into filter JSON and logs an apply event. Keys for controls left
     * at their default are omitted, so after a full reset the result is an empty object.
     */
    final JSONObject buildFilter() {
        JSONObject outObj = new JSONObject();
        try {
            int sortIndex = sortSpinner.getSelectedItemPosition();
            if (sortIndex == 1) {
                outObj.put(context.getString(R.string.keyOrder), context.getString(R.string.vOrdAsc));
            } else if (sortIndex == 2) {
                outObj.put(context.getString(R.string.keyOrder), context.getString(R.string.vOrdDesc));
            }

            int filterIndex = typeSpinner.getSelectedItemPosition();
            if (filterIndex == 1) {
                outObj.put(context.getString(R.string.keyFilter), context.getString(R.string.vAsTv));
            } else if (filterIndex == 2) {
                outObj.put(context.getString(R.string.keyFilter), context.getString(R.string.vAsMov));
            }

            String genresString = "";
            for (int i = 0; i < genresContainer.getChildCount(); i++) {
                ToggleButton child = (ToggleButton) genresContainer.getChildAt(i);
                if (child.isChecked()) {
                    // Example: with Drama and Comedy checked this builds "Drama,Comedy,", and the
                    // trailing comma is cut to give "Drama,Comedy". The order follows the toggles,
                    // not the order they were clicked.
                    genresString += child.getTextOn() + ",";
                }
            }
            if (genresString.endsWith(",")) {
                genresString = genresString.substring(0, genresString.length() - 1);
            }
            // If no genre is checked, the tag key is omitted.
            if (!TextUtils.isEmpty(genresString)) {
                outObj.put(context.getString(R.string.keyTag), genresString);
            }

            String languagesString = "";
            for (int i = 0; i < languageContainer.getChildCount(); i++) {
                ToggleButton child = (ToggleButton) languageContainer.getChildAt(i);
                if (child.isChecked()) {
                    languagesString += child.getTextOn() + ",";
                }
            }
            if (languagesString.endsWith(",")) {
                languagesString = languagesString.substring(0, languagesString.length() - 1);
            }
            // If no language is checked, the language key is omitted.
            if (!TextUtils.isEmpty(languagesString)) {
                outObj.put(context.getString(R.string.keyLanguage), languagesString);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each key present in the filter is copied into its matching event field; an empty filter
        // still logs the event, with no filter fields.
        AnalyticsEvent event = new AnalyticsEvent("button_tap_applyfilter");
        event.setBehavior("browse");
        event.setSource("button_tap_viewfilter");
        if (outObj != null && outObj.length() > 0) {
            try {
                if (outObj.has(context.getString(R.string.keyOrder))) {
                    event.setFilterSort(outObj.getString(context.getString(R.string.keyOrder)));
                }
                if (outObj.has(context.getString(R.string.keyTag))) {
                    event.setFilterGenre(outObj.getString(context.getString(R.string.keyTag)));
                }
                if (outObj.has(context.getString(R.string.keyFilter))) {
                    event.setFilterContentType(outObj.getString(context.getString(R.string.keyFilter)));
                }
                if (outObj.has(context.getString(R.string.keyLanguage))) {
                    event.setFilterLanguage(outObj.getString(context.getString(R.string.keyLanguage)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // pageId is recorded as the search input only when it is non-empty.
        if (!TextUtils.isEmpty(pageId)) {
            event.setSearchInput(pageId);
        }
        AnalyticsHelper.trackEvent(event, AnalyticsHelper.trackingEnabled);

        // Returned even after a JSON error, holding whatever keys were put before the error.
        return outObj;
    }
}
