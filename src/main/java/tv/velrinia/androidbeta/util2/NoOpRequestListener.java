package tv.velrinia.androidbeta.util2;

import com.bumptech.glide.d.d.b.b_2;
import com.bumptech.glide.h.b.k;
import com.bumptech.glide.h.e_2;

// a dummy listener

final class NoOpRequestListener implements e_2<String, b_2> {

    /**
     * Both callbacks only return false and do nothing else.
     */
    @Override
    public boolean a(Exception e, String model, k<b_2> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean a(b_2 resource, String model, k<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
