/*
 * Lists SearchSuggestion items in a dropdown and colors the part of each suggestion that matches
 * the typed query. Callers add items through addSuggestion, which also records the current query
 * and context. getView later uses those for the highlight, so the query is shared by every row and
 * the latest call wins.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tv.velrinia.androidbeta.models.SearchSuggestion;
import tv.velrinia.androidbeta.models.SuggestionType;
import tv.velrinia.androidbetaapp.R;

public class SearchSuggestAdapter extends ArrayAdapter<SearchSuggestion> {

    private LayoutInflater inflater;
    /**
     * Stays null until addSuggestion is first called; getView then shows plain text with no
     * highlight.
     */
    String query;
    Context context;

    public void addSuggestion(SearchSuggestion suggestion, String query, Context context) {
        this.query = query;
        this.context = context;
        super.add(suggestion);
    }

    public SearchSuggestAdapter(Context context) {
        super(context, R.layout.list_item_search_hint);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled; a new one is inflated only when the list offers none to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_search_hint, null);
        }

        SearchSuggestion item = getItem(position);

        final TextView suggestText = (TextView) convertView.findViewById(R.id.suggestText);
        // Plain text is set first, so a recycled row never keeps a highlight from the suggestion
        // it showed before.
        suggestText.setText(item.getText());

        SpannableStringBuilder sb = new SpannableStringBuilder();

        String strSpanned = item.getText();

        SpannableString ss2 = new SpannableString(strSpanned);
        // Highlight the typed query inside the suggestion text
        if (!TextUtils.isEmpty(query) && !query.equalsIgnoreCase("")
                && item.getText().toLowerCase().contains(query.toLowerCase()))
        {
            // The span covers the first case-insensitive match: for "Batman Begins" and the query
            // "man" it runs from index 3 to 6.
            ss2.setSpan(new ForegroundColorSpan(context.getResources()
                            .getColor(R.color.hooqMagenta)), item.getText().toLowerCase()
                            .indexOf(query.toLowerCase()),
                    item.getText().toLowerCase().indexOf(query.toLowerCase())
                            + query.length(), 0);
            sb.append(ss2);
            suggestText.setText(sb, TextView.BufferType.SPANNABLE);
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

        if (item.getType() == SuggestionType.history) {
            icon.setImageResource(R.drawable.main_nav_search);
        } else {
            icon.setImageResource(R.drawable.main_nav_search);
        }
        return convertView;
    }
}
