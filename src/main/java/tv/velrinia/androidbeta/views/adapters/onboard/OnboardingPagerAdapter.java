/*
 * Supplies six onboarding pages to a ViewPager. Each page is an OnboardingFragment whose arguments
 * carry an image resource id under "image" and text under "heading" and "desc". The image set is
 * chosen once in the constructor: tablet screens get one set of drawables and other screens
 * another, while both use the same text. A new fragment and bundle are built on each getItem call.
 */
package tv.velrinia.androidbeta.views.adapters.onboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.views.fragments.onboard.OnboardingFragment;
import tv.velrinia.androidbetaapp.R;

public class OnboardingPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private boolean useOnboardImages;

    public OnboardingPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        // The choice is fixed for the adapter's lifetime, so a different result from ScreenUtils
        // only takes effect when a new adapter is built.
        useOnboardImages = ScreenUtils.isTablet(context);
    }

    @Override
    public Fragment getItem(int position) {
        OnboardingFragment oFrag = new OnboardingFragment();
        Bundle bundle = new Bundle();

        // Position n uses the resources numbered n+1. For example, position 2 on a tablet gives
        // img_onboard_3 with boarding_screen_heading_3 and boarding_screen_desc_3. A position
        // outside 0 to 5 gets an empty bundle.
        if (position == 0) {

            if (useOnboardImages) {
                bundle.putInt("image", R.drawable.img_onboard_1);
            } else {
                bundle.putInt("image", R.drawable.board_screen_1);
            }
            // The text is resolved here from the context, so the fragment receives plain strings
            // rather than resource ids.
            bundle.putString("heading", context.getResources().getString(R.string.boarding_screen_heading_1));
            bundle.putString("desc", context.getResources().getString(R.string.boarding_screen_desc_1));
        } else if (position == 1) {

            if (useOnboardImages) {
                bundle.putInt("image", R.drawable.img_onboard_2);
            } else {
                bundle.putInt("image", R.drawable.board_screen_2);
            }
            bundle.putString("heading", context.getResources().getString(R.string.boarding_screen_heading_2));
            bundle.putString("desc", context.getResources().getString(R.string.boarding_screen_desc_2));
        } else if (position == 2) {

            if (useOnboardImages) {
                bundle.putInt("image", R.drawable.img_onboard_3);
            } else {
                bundle.putInt("image", R.drawable.board_screen_3);
            }
            bundle.putString("heading", context.getResources().getString(R.string.boarding_screen_heading_3));
            bundle.putString("desc", context.getResources().getString(R.string.boarding_screen_desc_3));
        } else if (position == 3) {

            if (useOnboardImages) {
                bundle.putInt("image", R.drawable.img_onboard_4);
            } else {
                bundle.putInt("image", R.drawable.board_screen_4);
            }
            bundle.putString("heading", context.getResources().getString(R.string.boarding_screen_heading_4));
            bundle.putString("desc", context.getResources().getString(R.string.boarding_screen_desc_4));
        } else if (position == 4) {

            if (useOnboardImages) {
                bundle.putInt("image", R.drawable.img_onboard_5);
            } else {
                bundle.putInt("image", R.drawable.board_screen_5);
            }
            bundle.putString("heading", context.getResources().getString(R.string.boarding_screen_heading_5));
            bundle.putString("desc", context.getResources().getString(R.string.boarding_screen_desc_5));
        } else if (position == 5) {

            if (useOnboardImages) {
                bundle.putInt("image", R.drawable.img_onboard_6);
            } else {
                bundle.putInt("image", R.drawable.board_screen_6);
            }
            bundle.putString("heading", context.getResources().getString(R.string.boarding_screen_heading_6));
            bundle.putString("desc", context.getResources().getString(R.string.boarding_screen_desc_6));
        }
        // The bundle is attached before the fragment is returned, so the fragment has its
        // arguments from the start.
        oFrag.setArguments(bundle);
        return oFrag;
    }

    @Override
    public int getCount() {
        // This count must match the branches in getItem. A higher count without a new branch would
        // produce pages with empty arguments.
        return 6;
    }
}
