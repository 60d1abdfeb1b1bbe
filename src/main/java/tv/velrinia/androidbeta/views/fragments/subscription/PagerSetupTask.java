/*
 * Builds the paywall's plan carousel on the UI thread after InfoLoadCallback has stored the plans.
 * It reaches the fragment, the manager and the root view through that callback. It sizes the
 * ViewPager for tablet or phone, attaches a PagerIndicator, binds the adapter and registers a page
 * listener.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.widget.RelativeLayout;

import tv.velrinia.androidbeta.views.adapters.PlanPagerAdapter;
import tv.velrinia.androidbeta.views.view.PagerIndicator;
import tv.velrinia.androidbetaapp.R;

class PagerSetupTask implements Runnable {
    final InfoLoadCallback owner;

    PagerSetupTask(InfoLoadCallback _owner) {
        owner = _owner;
    }

    @Override
    public void run() {
        owner.owner.planPagerAdapter = new PlanPagerAdapter(owner.manager);
        RelativeLayout indicatorContainer =
                (RelativeLayout) owner.view.findViewById(R.id.indicatorContainer);
        // On tablets each side gets 28% of the screen width as padding; a 1000 px screen gives 280
        // px. Neighbouring pages show in that space and ScalePageTransformer shrinks them.
        if(owner.owner.tablet) {
            int scaledWidth = (int) (owner.owner.getResources().getDisplayMetrics().widthPixels * 0.28);

            owner.owner.viewPager.setOffscreenPageLimit(1);
            owner.owner.viewPager.setPageTransformer(true, new ScalePageTransformer());
            owner.owner.viewPager.setPadding(scaledWidth, 8, scaledWidth, 8);
        }else{
            // On phones the padding is 10% per side, e.g. 100 px on a 1000 px screen. An equal
            // negative page margin makes adjacent pages overlap into that padding.
            int scaledWidth = (int) (owner.owner.getResources().getDisplayMetrics().widthPixels * 0.1);

            owner.owner.viewPager.setPageMargin(-scaledWidth);
            owner.owner.viewPager.setPageTransformer(true, new FadePageTransformer());
            owner.owner.viewPager.setOffscreenPageLimit(1);
            owner.owner.viewPager.setPadding(scaledWidth, 8, scaledWidth, 8);
        }
        // Without this, pages are clipped at the padding edge and the neighbouring pages do not
        // show.
        owner.owner.viewPager.setClipToPadding(false);
        final PagerIndicator indicator = new PagerIndicator(owner.owner.context);

        indicatorContainer.addView(indicator);
        // Plans are set and the adapter attached before the indicator is bound, so the pager
        // already holds its pages when the indicator reads it.
        owner.owner.planPagerAdapter.setPlans(owner.owner.plans);
        owner.owner.viewPager.setAdapter(owner.owner.planPagerAdapter);
        indicator.setViewPager(owner.owner.viewPager);
        // After setting the ViewPager, we have to refresh the markers
        indicator.refreshMarkers();
        owner.owner.planPagerAdapter.notifyDataSetChanged();
        owner.owner.viewPager.addOnPageChangeListener(new PagerPageChangeListener(this));
    }
}
