/*
 * Builds one onboarding page by inflating its layout and filling the image, heading and
 * description from the "image", "heading" and "desc" arguments.
 */
package tv.velrinia.androidbeta.views.fragments.onboard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.velrinia.androidbetaapp.R;

/**
 * One onboarding page: its image, heading and description from the arguments.
 */
public class OnboardingFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding, container, false);
        // With no arguments an empty Bundle is read instead, so the image id comes back as 0 and
        // both texts as null, and no lookup runs on a null Bundle.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((ImageView) view.findViewById(R.id.onboardImage)).setImageResource(args.getInt("image"));
        ((TextView) view.findViewById(R.id.onboardHeading)).setText(args.getString("heading"));
        ((TextView) view.findViewById(R.id.onboardDesc)).setText(args.getString("desc"));
        return view;
    }
}
