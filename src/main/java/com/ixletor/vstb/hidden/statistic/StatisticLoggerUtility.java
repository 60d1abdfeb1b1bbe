package com.ixletor.vstb.hidden.statistic;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.model.media.MediaItem;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends statistics events that carry shared data. It pairs events by name suffix to add the time
 * in milliseconds between a start event and its end event.
 */
public final class StatisticLoggerUtility
{
    // Member variables.//////////////////////////////////////////////////////////////////////////

    /**
     * The statistics values to be put on all statistics events.  This is never null.
     */
    private final Map< String, Object > eventData;

    /**
     * Keeps track of the start times of paired statistics events, which will then be used to calculate the duration
     * in milliseconds when the pair's later event occurs.  This is never null and is synchronized.
     */
    private final Map< String, Date > pendingStartTimes;

    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Creates a new utility to use.
     */
    public StatisticLoggerUtility()
    {
        this((MediaItem) null);
    }

    /**
     * Creates a new utility to use with the given optional data to be applied to every statistics event.
     * 
     * @param data
     *            The optional data to be applied to every statistics event.
     */
    public StatisticLoggerUtility(final Map< String, Object > data)
    {
        this((MediaItem) null, data);
    }

    /**
     * Creates a new utility to use with the given optional {@link MediaItem} to be applied to every statistics event.
     * 
     * @param mediaItem
     *            The optional {@link MediaItem} to be applied to every statistics event; if null then nothing will be
     *            done with it.
     */
    public StatisticLoggerUtility(final MediaItem mediaItem)
    {
        this(mediaItem, new HashMap< String, Object >());
    }

    /**
     * Creates a new utility to use with the given optional {@link MediaItem} and data to be applied to every statistics
     * event.
     * 
     * @param mediaItem
     *            The optional {@link MediaItem} to be applied to every statistics event; if null then nothing will be
     *            done with it.
     * @param data
     *            The optional data to be applied to every statistics event.
     */
    public StatisticLoggerUtility(final MediaItem mediaItem, final Map< String, Object > data)
    {
        // The caller's map is not copied. The media item entry is written into that same map, and
        // later changes to it show up in every event.
        final Map< String, Object > tempData = (data != null) ? data : new HashMap< String, Object >();

        if (mediaItem != null)
        {
            tempData
                    .put(decodeString((byte) encodedData[4], (byte) (keyOffset - 1), (byte) encodedData[19]), mediaItem);
        }

        this.eventData = tempData;
        // The wrapper makes each single put or remove synchronized. Saving and removing a start
        // time are still separate steps.
        this.pendingStartTimes = Collections.synchronizedMap(new HashMap< String, Date >());
    }

    /**
     * Sends an statistics event with the given arguments and nothing else.
     * 
     * @param statisticsName
     * @param statisticsValue
     * @param errorInfo
     */
    public final void logStatisticEvent(final String statisticsName,
                                        final String statisticsValue,
                                        final ErrorInfo errorInfo)
    {
        final Map< String, Object > data = new HashMap< String, Object >();
        
        // The error entry is added only for non-null errorInfo. The map passed on is never null,
        // so the shared data is always merged with it.
        switch ((errorInfo != null) ? 1 : 0)
        {
            case 1:
                data.put(decodeString((byte) encodedData[30], (byte) encodedData[146], (byte) encodedData[72]), errorInfo);
                break;

            case 0:
            default:
                // Do nothing
                break;
        }

        this.logStatisticEvent(statisticsName, statisticsValue, data);
    }

    /**
     * Sends an statistics event with the given arguments and nothing else.
     * 
     * @param statisticsName
     * @param statisticsValue
     */
    public final void logStatisticEvent(final String statisticsName, final String statisticsValue)
    {
        // With null data, an event carries only the shared data from the constructor.
        this.logStatisticEvent(statisticsName, statisticsValue, (Map< String, Object >) null);
    }

    /**
     * Sends an statistics event with the given arguments and with any data.
     * <p>
     * The time of an event whose name ends with the tracked suffix is saved, so that a later paired event can post
     * a duration in milliseconds since it.
     * 
     * @param statisticsName
     *            If null then only a warning is logged.
     * @param statisticsValue
     *            If null then a default value is used.
     * @param data
     *            Optional.
     */
    public final void logStatisticEvent(final String statisticsName,
                                        String statisticsValue,
                                        final Map< String, Object > data)
    {
        // If name is null then log warning and return
        // If value is null then use a default value

        switch ((statisticsName == null) ? 71 : 99)
        {
            // A null name only logs a warning with the value. No event is sent, and no start time
            // is saved or removed.
            case 71:
                CoreManager
                        .aLog()
                        .w(decodeString((byte) (encodedData[51] + 1),
                                        (byte) encodedData[5],
                                        (byte) (encodedData[5] | 0x47)), statisticsValue);
                break;

            case 99:
    
                switch ((statisticsValue == null) ? 1 : 0)
                {
                    case 1:
                        // A default value is used before the event type is built, so the type
                        // never ends in the text "null".
                        statisticsValue = decodeString((byte) -encodedData[112], 98, (byte) encodedData[181]);
                        break;

                    case 0:
                    default:
                        // Do nothing
                        break;
                }

                // The event type joins the statistics name and value
                final String statisticsEventType = statisticsName + decodeString(58, 99, (byte) encodedData[5]) + statisticsValue;

                final Map< String, Object > allData = new HashMap< String, Object >();
                // This one Date is the event time, the end of any duration, and the start time
                // saved for a later paired event.
                final Date endDate = new Date();

                allData.put(decodeString((byte) encodedData[8], (byte) -encodedData[112], (byte) -encodedData[12]), statisticsName);
                allData.put(decodeString((byte) encodedData[5], (byte) (encodedData[5] | 0x33), (byte) encodedData[4]), endDate);
                allData.put(decodeString((byte) encodedData[23], (byte) encodedData[159], (byte) -encodedData[12]), statisticsEventType);

                // The start time is removed before this event's time is saved. So an event never
                // pairs with itself, and each saved start is used by at most one end event.
                final Date startDate = this.removeStartDate(statisticsName);
                
                switch (startDate != null ? 1 : 0 )
                {
                    case 1:
                        // A start saved at 1000 ms and an end at 3500 ms give a duration of 2500.
                        final long duration = endDate.getTime() - startDate.getTime();
        
                        allData.put(decodeString((byte) encodedData[23], (byte) encodedData[4], (byte) encodedData[56]), duration);
                        break;
                }
                
                // Add in this specific event data
                final Map< String, Object > innerEventData = new HashMap< String, Object >(this.eventData);
                
                switch ((data != null) ? 0 : 1)
                {
                    case 0:
                        innerEventData.putAll(data);
                        break;
                        
                    case 1:
                    default:
                        // Do nothing
                        break;
                }
                
                allData.put(decodeString((byte) -encodedData[160], (byte) encodedData[119], (byte) encodedData[66]), innerEventData);
        
                // Remember the time for a later paired event, then log
                this.saveStartDate(statisticsName, endDate);
                CoreManager
                        .aLog()
                        .p(statisticsName, allData, statisticsEventType);
                break;
        }
    }

    /**
     * Saves the given {@link Date} for the statistics tag if the tag ends with the tracked suffix.
     * 
     * @param statisticsTag
     *            If null then nothing is done.
     * @param startDate
     *            Must not be null
     */
    private void saveStartDate(final String statisticsTag, final Date startDate)
    {
        // If tag is null then return
        switch((statisticsTag != null) ? 1 : 0)
        {
            case 1:
                // Only tags ending in the start suffix are stored. A later start with the same tag
                // replaces the earlier time.
                switch(statisticsTag.endsWith(decodeString((byte) encodedData[66], 74, (byte) encodedData[72])) ? 7 : 20)
                {
                    case 20:
                        // Do nothing 
                        break;

                    case 7:
                    default:
                        // Put a mapping between the tag and its date in order to be able to calculate times later
                        this.pendingStartTimes.put(statisticsTag, startDate);
                        break;
                }
                break;
                
            case 0:
            default:
                // Do nothing 
                break;
        }
    }

    /**
     * Removes the saved start {@link Date} that pairs with the given statistics tag, if the tag ends with one of the
     * two paired suffixes.
     * 
     * @param statisticsTag
     *            Must not be null
     * @return the start {@link Date} if any
     */
    private Date removeStartDate(final String statisticsTag)
    {
        // The caller passes only non-null names, so statisticsTag is not checked for null here.
        String statisticsStartTag = null;
        
        switch (statisticsTag.endsWith(decodeString((byte) -encodedData[129], (byte) (encodedData[51] + 1), (byte) encodedData[56])) ? 92 : 8 )
        {
            case 92:
                // The last occurrence of the end suffix is replaced by the start suffix. Using the
                // last occurrence means the same text earlier in the name is left as it is.
                statisticsStartTag = statisticsTag.substring(0, statisticsTag
                        .lastIndexOf(decodeString((byte) -encodedData[129], (byte) (encodedData[51] + 1), (byte) encodedData[56])))
                        + decodeString((byte) encodedData[66], 74, (byte) encodedData[72]);
                break;
                
            case 8:
                // The second end suffix maps to the same start suffix, so either end event
                // consumes the same saved start.
                switch ( statisticsTag.endsWith(decodeString((byte) encodedData[11], (byte) (keyOffset & 0xb6), (byte) encodedData[76])) ? 76 : 17 )
                {
                    case 76:                        
                        statisticsStartTag = statisticsTag.substring(0, statisticsTag
                                .lastIndexOf(decodeString((byte) encodedData[11], (byte) (keyOffset & 0xb6), (byte) encodedData[76])))
                                + decodeString((byte) encodedData[66], 74, (byte) encodedData[72]);
                        break;
                        
                    case 17:
                    default:
                        break;
                }
        }
        
        // If there is no paired tag then return
        
        switch (statisticsStartTag != null ? 32 : 65 )
        {
            case 32:
                    // This returns null if no start event with the matching name was seen since
                    // the last removal.
                    return this.pendingStartTimes.remove(statisticsStartTag);
                    
            case 65:
            default:
                return null;
        }
    }
    
	/**
	 * Table the encoded strings are decoded from.
	 */
	private static final byte [] encodedData = {
		106, 94, -6, 125, 7, 0, -6, 7, 1, -11, -12, 14, -9, 25, -26, 2, -4, -2,
		-9, 8, 77, -38, -50, 16, -10, -7, 83, -37, -34, -15, 15, -16, 8, -8, -5, 10,
		-7, 0, -4, -3, -3, -6, -4, -1, -6, -12, 10, -7, 0, 12, -12, 42, -52, -1, 1,
		8, 6, -20, 0, 14, -15, 10, -5, 7, -15, -2, 18, -13, -4, -13, 1, -4, 3, 6,
		-16, 14, 4, -9, -4, 6, 0, -2, 18, -20, 10, -11, -2, 10, 5, 25, -28, -2, -15,
		15, -16, 8, -8, -5, 10, -7, 0, -14, -1, 2, -4, -18, 2, 16, -20, 10, -7, 0,
		-31, -8, -2, -4, 8, -6, 6, 70, -84, -2, 18, -20, 10, -11, -2, 10, 5, -17,
		82, -70, -18, 16, -10, -7, 83, -67, -4, 1, 1, -21, 1, 13, 68, -85, 11, 2,
		68, -70, -18, 16, -10, -7, 40, -27, -21, 88, -88, 21, -19, 82, -79, -8, 8,
		-1, 61, 13, -9, -29, -34, -15, 15, -16, 8, -8, -5, 10, -7, 0, 48, 23, -28,
		22,
	};
	
	/**
	 * Base for some of the decoding arguments.
	 */
	private static int keyOffset = 109;

	/**
	 * Decodes a string of {@code size + 2} bytes from {@link #encodedData}. The first byte is {@code 116 - first};
	 * each following byte is the previous one less the next table byte (starting at {@code 112 - offset}) and one.
	 */
	private static String decodeString(final int first,
			final int offset, final short size) {

		// With size 1, three bytes result: 116 - first, then less (table[112 - offset] + 1), then
		// less (table[113 - offset] + 1).
		final byte[] decoded = new byte[size + 2];
		final int last = decoded.length - 1;
		int value = 116 - first;
		int index = 112 - offset;
		int position = 0;

		while (true) {
			// The cast keeps only the low 8 bits, so value may run outside the byte range without
			// error.
			decoded[position] = (byte) value;
			if (position == last) {
				// A high byte of 0 maps each byte to a char in the range 0 to 255 with no charset.
				// Interning makes equal results share one instance.
				return new String(decoded, 0).intern();
			}
			position++;
			// Each call reads size + 1 consecutive table bytes starting at 112 - offset. That
			// range must lie inside the table.
			value = value - encodedData[index] - 1;
			index++;
		}
	}
}
