/*
 * A dialog for choosing low, medium or high quality, stored as index 0, 1 or 2 in selectedQuality.
 * A click on an option resets all three and highlights only the clicked one. A checkbox can save
 * the choice as the download preference. Done turns the index into a bitrate for the listener. All
 * clicks except cancel go through one switch keyed by view id. On tablets the content takes half
 * the display width.
 */
package tv.velrinia.androidbeta.views.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbetaapp.R;

public class TrackSelectionDialog extends BaseDialog implements View.OnClickListener {

    private TextView lowQualityView, mediumQualityView, highQualityView, savePrefView;
    private CheckBox savePrefCheckBox;
    private Button doneButton;
    private Context context;
    private QualitySelectionListener selectionListener;
    /**
     * The index of the highlighted option. onCreate sets it to 1 through the simulated medium
     * click.
     */
    private int selectedQuality = 0;

    public TrackSelectionDialog(Context context) {
        super(context, R.style.HooqInfoDialog);
        this.context = context;
    }

    /**
     * Every view must be found and wired before callOnClick runs. That call goes through the
     * switch, which resets and recolors all three options.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_track_selection);
        doneButton = (Button) findViewById(R.id.selection_done);
        lowQualityView = (TextView) findViewById(R.id.quality_low);
        mediumQualityView = (TextView) findViewById(R.id.quality_medium);
        highQualityView = (TextView) findViewById(R.id.quality_high);
        savePrefView = (TextView) findViewById(R.id.save_pref);
        savePrefCheckBox = (CheckBox) findViewById(R.id.pref_checkBox);
        lowQualityView.setOnClickListener(this);
        mediumQualityView.setOnClickListener(this);
        highQualityView.setOnClickListener(this);
        savePrefView.setOnClickListener(this);
        savePrefView.setTextColor(context.getResources().getColor(R.color.black));
        doneButton.setOnClickListener(this);
        // Preselects medium by running the same path as a tap: medium is highlighted and
        // selectedQuality becomes 1.
        mediumQualityView.callOnClick();
        ((ImageView) findViewById(R.id.cancel)).setOnClickListener(new DismissClickListener(this));
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.dialogContentLayout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // On tablets the content is half the display width, so 1600 px gives 800. Other devices
        // keep the width from the layout.
        if(ScreenUtils.isTablet(context)){
            layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.5);
        }
        contentLayout.setLayoutParams(layoutParams);
    }

    public void setSelectionListener(QualitySelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.quality_low:
                // Each quality case resets all three options first, so exactly one stays
                // highlighted.
                resetQualityButtons();
                selectedQuality = 0;
                lowQualityView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.turquoise));
                lowQualityView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;

            case R.id.quality_medium:
                resetQualityButtons();
                selectedQuality = 1;
                mediumQualityView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.turquoise));
                mediumQualityView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;

            case R.id.quality_high:
                resetQualityButtons();
                selectedQuality = 2;
                highQualityView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.turquoise));
                highQualityView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;

            case R.id.save_pref:
                // Tapping the label toggles the checkbox, so the label and the box change the same
                // state.
                savePrefCheckBox.toggle();
                break;

            case R.id.selection_done:
                confirmSelection();
                break;

            default:
                break;
        }
    }

    private void resetQualityButtons() {
        lowQualityView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        mediumQualityView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        highQualityView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        lowQualityView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        mediumQualityView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        highQualityView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
    }

    /**
     * Save the selected option as the download preference.
     */
    private void downloadSelectedOption() {
        // Saves the option string, not the index, under the download key.
        PrefsHelper.setDefaultString(context, context.getResources().getString(R.string.downloadKey),
                getDownloadOption(selectedQuality));
    }

    /**
     * The dialog closes only when a listener is set. Without one, the preference can still be
     * saved, but the dialog stays open.
     */
    private void confirmSelection() {
        if (savePrefCheckBox.isChecked()) {
            downloadSelectedOption();
        }
        if (selectionListener != null) {
            // AppUtils maps the index to a bitrate before it is reported.
            int bitrate = AppUtils.getBitrateForSelection(context, selectedQuality);
            selectionListener.onQualitySelected(bitrate);
            dismiss();
        }
    }

    /**
     * Maps an index into the downloadOption array, clamping any index past the end to the last
     * entry: with three entries, choice 5 returns entry 2. A negative choice is not clamped and
     * throws ArrayIndexOutOfBoundsException.
     */
    public String getDownloadOption(int choice) {
        String[] downloadOptions = context.getResources().getStringArray(R.array.downloadOption);
        if (downloadOptions.length > choice)
            return downloadOptions[choice];
        else
        return downloadOptions[downloadOptions.length - 1];
    }
}
