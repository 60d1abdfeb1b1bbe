package com.ixletor.vstb.exposed.statistic;

/**
 * Keys under which a statistic event carries its values. The EXTRA_ values are snake_case and the
 * others camelCase, so readers must match each string exactly. Changing a value breaks any
 * consumer keyed on the old string.
 */
public class StatisticConstant
{
    /**
     * Extra key for the statistic identifier, given for a statistic event
     */
    public static final String IDENTIFIER_KEY = "statisticId";

    /**
     * Extra key for the timestamp, given for a statistic event
     */
    public static final String TIMESTAMP_KEY = "timestamp";

    /**
     * Extra key for the description, given for a statistic event
     */
    public static final String DESCRIPTION_KEY = "description";

    /**
     * Extra key for the duration, given for a statistic event
     */
    public static final String DURATION_KEY = "duration";
    
    /**
     * Extra key for the additional attributes, given for a statistic event
     */
    public static final String ADDITIONAL_ATTRIBUTES_KEY = "additionalAttributes";
    
    /**
     * The extra key indicating an error that may have caused a statistics event.
     */
    public static final String EXTRA_ERROR_KEY = "error";

    /**
     * The extra key containing the media item for a statistics event
     */
    public static final String EXTRA_MEDIA_ITEM_KEY = "media_item";

    /**
     * The extra key containing the license url for a statistics event
     */
    public static final String EXTRA_LICENSE_URL_KEY = "license_url";

    /**
     * The extra key indicating the plugin id that was used
     */
    public static final String EXTRA_PLUGIN_ID_KEY = "plugin";

}
