/*
 * ButterKnife view binder for TabletSearchFragment. bind looks up five views in the inflated
 * source and stores them in the fragment's fields, then attaches debounced click listeners to
 * three buttons; unbind clears those five fields again. The fields stay null until bind has run.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import tv.velrinia.androidbetaapp.R;

public class TabletSearchFragment$$ViewBinder<T extends TabletSearchFragment> implements ViewBinder<T> {
    @Override
    public void bind(Finder finder, T target, Object source) {
        View view;
        // findRequiredView throws if the id is missing from source, and castView throws if the
        // view is not the field's type; the quoted text names the field or method in that error.
        view = finder.findRequiredView(source, R.id.searchHeader, "field 'searchHeader'");
        target.searchHeader = finder.castView(view, R.id.searchHeader, "field 'searchHeader'");
        view = finder.findRequiredView(source, R.id.resultHeader, "field 'resultHeader'");
        target.resultHeader = finder.castView(view, R.id.resultHeader, "field 'resultHeader'");
        view = finder.findRequiredView(source, R.id.inputSearch, "field 'inputSearch'");
        target.inputSearch = finder.castView(view, R.id.inputSearch, "field 'inputSearch'");
        view = finder.findRequiredView(source, R.id.listview, "field 'mRecyclerListView'");
        target.mRecyclerListView = finder.castView(view, R.id.listview, "field 'mRecyclerListView'");
        view = finder.findRequiredView(source, R.id.suggestList, "field 'mSuggestListView'");
        target.mSuggestListView = finder.castView(view, R.id.suggestList, "field 'mSuggestListView'");
        view = finder.findRequiredView(source, R.id.btnCancel, "method 'closePage'");
        // btnCancel and btnUp get separate listener classes, but both end in closePage.
        view.setOnClickListener(new SearchCancelClickListener(this, target));
        view = finder.findRequiredView(source, R.id.btnUp, "method 'closePage'");
        view.setOnClickListener(new SearchUpClickListener(this, target));
        view = finder.findRequiredView(source, R.id.btnFilter, "method 'openFilterPage'");
        view.setOnClickListener(new SearchFilterClickListener(this, target));
    }

    @Override
    public void unbind(T target) {
        target.searchHeader = null;
        target.resultHeader = null;
        target.inputSearch = null;
        target.mRecyclerListView = null;
        target.mSuggestListView = null;
    }
}
