// Stand-in for mediarouter's route selector: a set of control categories a route must offer.
package android.support.v7.media;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * No Builder here, unlike the library; only this package makes non-empty selectors.
 */
public final class MediaRouteSelector {
    public static final MediaRouteSelector EMPTY = new MediaRouteSelector(Collections.<String>emptySet());

    final Set<String> categories;

    MediaRouteSelector(Set<String> categories) {
        this.categories = new HashSet<>(categories);
    }

    public boolean isEmpty() {
        return categories.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaRouteSelector && ((MediaRouteSelector) o).categories.equals(categories);
    }

    @Override
    public int hashCode() {
        return categories.hashCode();
    }
}
