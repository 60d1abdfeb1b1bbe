/*
 * Repeatedly invalidates the region where a scroll view draws its sticky header, rescheduling
 * itself every 16 ms.
 */
package tv.velrinia.androidbeta.views.view;

class StickyHeaderUpdater implements Runnable {
  final StickyNestedScrollView scrollView;

  StickyHeaderUpdater(StickyNestedScrollView scrollView) {
    this.scrollView = scrollView;
  }

  @Override
  public void run() {
    if (scrollView.stickyView != null) {
      scrollView.invalidate(
          scrollView.getViewLeft(scrollView.stickyView),
          scrollView.getViewTop(scrollView.stickyView),
          scrollView.getViewRight(scrollView.stickyView),
          (int) (scrollView.getScrollY() + (scrollView.stickyView.getHeight() + scrollView.stickyOffset))
      );
    }
    // Reposted even when no sticky view is set, so the loop runs until the callback is removed
    // from the view.
    scrollView.postDelayed(this, 16);
  }
}
