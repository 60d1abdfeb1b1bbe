/*
 * Scroll listener that requests further pages of a profile list as the user nears the end. It
 * reads the paging state from the ProfileFragment held by its PageResponseCallback: loading,
 * pageNumber, sortMode as the page count, and pendingTask. A new request starts only when there is
 * no pending task or the pending one is no longer running.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import tv.velrinia.androidbeta.util2.JsonLoadTask;

class EndlessScrollListener extends RecyclerView.OnScrollListener {
    final PageResponseCallback parent;

    EndlessScrollListener(PageResponseCallback pageResponseCallback) {
        parent = pageResponseCallback;
    }
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        LinearLayoutManager layoutManager =
                ((LinearLayoutManager) recyclerView.getLayoutManager());
        // totalItems holds the rows currently laid out on screen, and totalPage holds the
        // adapter's total row count.
        int totalItems = layoutManager.getChildCount();
        int totalPage = layoutManager.getItemCount();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();

        // When not loading and the list is longer than what is shown, request the next page
        // once the visible part reaches two items before the end.
        if(!parent.fragment.loading &&
                totalItems < totalPage) {
            // Example: with 8 rows shown from position 12 and 22 rows in the adapter, 12 + 8 = 20
            // >= 22 - 2, so a page is requested if pageNumber is still below sortMode. A negative
            // firstVisible means no position is known yet.
            if (((firstVisible + totalItems) >= (totalPage - 2))
                    && firstVisible >= 0 && parent.fragment.pageNumber < parent.fragment.sortMode) {
                if (parent.fragment.pendingTask != null) {

                    // A fresh task is built each time, because an AsyncTask can execute only once;
                    // parent.listener becomes the task's callback.
                    if (!parent.fragment.pendingTask.getStatus().equals(AsyncTask.Status.RUNNING)) {

                        parent.fragment.pendingTask = new JsonLoadTask(parent.listener, parent.fragment.activity, false);
                        AsyncTaskInstrumentation.execute(parent.fragment.pendingTask, null, null, null);
                    }

                } else {
                    parent.fragment.pendingTask = new JsonLoadTask(parent.listener, parent.fragment.activity, false);
                    AsyncTaskInstrumentation.execute(parent.fragment.pendingTask, null, null, null);
                }
            }
        }
    }
}
