package com.ixletor.core.config.exposed.location;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Country codes the service is limited to (none: every country) and country codes where it is
 * refused. Codes are compared without regard to case.
 */
public class CountryRestrictions {

    private final Set<String> mAllowedCountries;
    private final Set<String> mRestrictedCountries;

    public CountryRestrictions(Collection<String> allowedCountries, Collection<String> restrictedCountries) {
        mAllowedCountries = normalize(allowedCountries);
        mRestrictedCountries = normalize(restrictedCountries);
    }

    public Set<String> getAllowedCountries() {
        return mAllowedCountries;
    }

    public Set<String> getRestrictedCountries() {
        return mRestrictedCountries;
    }

    private static Set<String> normalize(Collection<String> codes) {
        Set<String> set = new HashSet<String>();
        if (codes != null) {
            for (String code : codes) {
                if (code != null) {
                    set.add(code.trim().toUpperCase(Locale.US));
                }
            }
        }
        return Collections.unmodifiableSet(set);
    }
}
