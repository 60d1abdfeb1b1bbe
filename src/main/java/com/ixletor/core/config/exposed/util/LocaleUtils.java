package com.ixletor.core.config.exposed.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocaleUtils {

    /**
     * Converts a 3 char ISO language code (ISO 639-2/x) into a 2 char ISO language code (ISO 639-1)
     *
     * @param language3Code 3 char ISO language code
     * @return 2 char ISO language code ISO 639-1 or null if can't convert
     */
    public static String getISO2LanguageCode(final String language3Code) {
        String iso2LanguageCode = null;

        // Null and inputs of two or fewer characters are returned unchanged.
        if (language3Code != null && language3Code.length() > 2) {
            // available languages string array supports 2-letter strings
            // make a Map from 3-letter codes to 2-letter codes
            final String[] languageCodes = Locale.getISOLanguages();
            final int size = languageCodes.length;
            final Map<String, Locale> iso639Map = new HashMap<String, Locale>(size);
            for (final String isoLanguage : languageCodes) {
                final Locale locale = new Locale(isoLanguage);
                // The map is rebuilt on every call and keyed by the lowercase three-letter code
                // Locale reports, so "eng" gives "en". An unknown code, or one in another case
                // such as "ENG", gives null.
                iso639Map.put(locale.getISO3Language(), locale);
            }

            final Locale iso2Locale = iso639Map.get(language3Code);
            if (iso2Locale !=  null) {
                iso2LanguageCode = iso2Locale.getLanguage();
            }
        } else {
            iso2LanguageCode = language3Code;
        }
        return iso2LanguageCode;
    }    
}
