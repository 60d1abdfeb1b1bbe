/*
 * Starts the next page load for a SectionFragment when its grid is scrolled near the end, while
 * pages remain and no load is running. The task uses the paging callback held by the parent
 * SectionGridCallback and the fragment's activity as context.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import tv.velrinia.androidbeta.util2.JsonLoadTask;

class SectionScrollListener extends RecyclerView.OnScrollListener {

    final SectionGridCallback parent;
    final GridLayoutManager manager;

    SectionScrollListener(SectionGridCallback parent, GridLayoutManager layoutManager) {
        this.parent = parent;
        this.manager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = manager.getChildCount();
        int totalItemCount = manager.getItemCount();
        int firstVisibleItem = manager.findFirstVisibleItemPosition();

        if (!this.parent.fragment.loading) {
            // Fires within 4 items of the end: with 30 items, first visible 24 and 4 visible, 28
            // >= 26 starts a load. A negative first position means no rows are laid out yet.
            // currentPage must stay below pageCount.
            if ((visibleItemCount + firstVisibleItem) >= (totalItemCount - 4) &&
                    firstVisibleItem >= 0 &&
                    this.parent.fragment.currentPage < this.parent.fragment.pageCount) {
                // The loading flag is raised only once the task prepares, so the RUNNING check
                // also stops a second task while the stored one is still in progress.
                if (this.parent.fragment.loadTask != null) {
                    if (!this.parent.fragment.loadTask.getStatus().equals(
                            AsyncTask.Status.RUNNING)
                            ) {
                        this.parent.fragment.loadTask =
                                new JsonLoadTask(this.parent.callback, this.parent.fragment.activity, false);
                        AsyncTaskInstrumentation.execute(this.parent.fragment.loadTask,
                                null, null, null);
                    }
                } else {
                    this.parent.fragment.loadTask =
                            new JsonLoadTask(this.parent.callback, this.parent.fragment.activity, false);
                    AsyncTaskInstrumentation.execute(this.parent.fragment.loadTask,
                            null, null, null);
                }
            }
        }
    }
}
