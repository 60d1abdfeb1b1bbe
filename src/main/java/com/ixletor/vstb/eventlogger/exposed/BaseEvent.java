package com.ixletor.vstb.eventlogger.exposed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixletor.core.config.exposed.logging.ShortToStringStyle;
import com.ixletor.vstb.eventlogger.hidden.events.property.BaseEventProperties;
import com.ixletor.vstb.exposed.LibraryManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Base class for all telemetry events.
 */
public abstract class BaseEvent implements BaseEventProperties
{
    /**
     * One id is shared by every event in the process. It is created lazily and replaced only when
     * an event is built with isCreateNewSession true. Both accessors lock on the class.
     */
    private static String sStoredApplicationSessionId = null;

    /**
     * Paired with Locale.US in getEventTimeStamp so digits are never localized. HH is a 24-hour
     * clock and SSS gives three-digit milliseconds.
     */
    public static final String EVENT_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * The sequence counter and the installation id live in this private preferences file, so
     * clearing app data resets both.
     */
    private static final String AUDIT_PREFS_NAME = "QP_AUDIT";
    private static final String AUDIT_PREFS_SEQUENCE_NUMBER_KEY = "sequenceKey";
    private static final String AUDIT_PREFS_INSTALLATION_ID_KEY = "installationID";


    private final int schemaVersion = 5;

    private final int eventID;
    private final String eventName;
    private final String eventUID;
    private String eventLocalDate;
    private final String eventUTCDate;
    private final String eventTimezone;
    private final int sequenceNumber;
    private String installationID;
    private String applicationSessionID;

    /** 
     * Constructor for subclasses to call in order to initialize event data. 
     * @param eventID event identifier
     * @param eventName event name
     * @param isCreateNewSession is new application session id
     */
    public BaseEvent(int eventID, String eventName, boolean isCreateNewSession)
    {
        // Must run before getApplicationSessionId below, so this event already carries the new
        // session id.
        if (isCreateNewSession)
        {
            updateApplicationSessionId();
        }
        this.eventID = eventID;
        this.eventName = eventName;
        this.eventUID = UUID.randomUUID().toString();
        // A single Date feeds both timestamps, so the local and UTC strings describe the same
        // instant.
        final Date date = new Date();
        this.eventLocalDate = getEventTimeStamp(date, false);
        this.eventUTCDate = getEventTimeStamp(date, true);
        this.eventTimezone = TimeZone.getDefault().getID();
        // Every construction reads and writes preferences through the LibraryManager core context,
        // which must already be available.
        this.sequenceNumber = getAndIncrementAuditSequenceNumber();
        this.installationID = getStoredInstallationId();
        this.applicationSessionID = getApplicationSessionId();
    }

    /** 
     * Constructor for subclasses to call in order to initialize event data. 
     * @param eventID event identifier
     * @param eventName event name
     */
    public BaseEvent(int eventID, String eventName)
    {
        this(eventID, eventName, false);
    }
    
    /**
     * Get and increment audit sequence number.
     * @return the new sequence number.
     */
    private static synchronized int getAndIncrementAuditSequenceNumber()
    {
        SharedPreferences prefs = LibraryManager.getInstance().getCore().getContext().getSharedPreferences(AUDIT_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The counter defaults to 1 and the incremented value is both stored and returned. The
        // first event gets 2 and the next gets 3.
        final int sequence = prefs.getInt(AUDIT_PREFS_SEQUENCE_NUMBER_KEY, 1);
        final int newSequence = sequence + 1;
        editor.putInt(AUDIT_PREFS_SEQUENCE_NUMBER_KEY, newSequence);
        // apply() writes to disk asynchronously, but the in-memory preferences already hold the
        // new value for the next read in this process.
        editor.apply();

        return newSequence;
    }

    /**
     * Get installation id, creating and storing a new one if none is stored yet.
     * @return the installation id.
     */
    private static synchronized String getStoredInstallationId()
    {
        SharedPreferences prefs = LibraryManager.getInstance().getCore().getContext().getSharedPreferences(AUDIT_PREFS_NAME, Context.MODE_PRIVATE);
        String installationId = prefs.getString(AUDIT_PREFS_INSTALLATION_ID_KEY, "");
        // An empty string means no id is stored yet. A random UUID is then persisted and reused
        // for every later event.
        if (installationId.isEmpty())
        {
            SharedPreferences.Editor editor = prefs.edit();
            installationId = UUID.randomUUID().toString();
            editor.putString(AUDIT_PREFS_INSTALLATION_ID_KEY, installationId);
            editor.apply();
        }

        return installationId;
    }

    /**
     * Get application session id.
     * @return the application session id.
     */
    private static synchronized String getApplicationSessionId()
    {
        // Created on first use, so events built without isCreateNewSession all share one id until
        // a new session is requested.
        if (sStoredApplicationSessionId == null)
        {
            sStoredApplicationSessionId = UUID.randomUUID().toString();
        }

        return sStoredApplicationSessionId;
    }
    
    /**
     * Update application session id.
     */
    private static synchronized void updateApplicationSessionId()
    {
        sStoredApplicationSessionId = UUID.randomUUID().toString();
    }

    /**
     * Return the ID for the event.
     * @return the ID for the event.
     */
    @Override
    public int getEventId()
    {
        return this.eventID;
    }

    /**
     * Return the name of the event.
     * @return the name of the event.
     */
    @Override
    public String getEventName()
    {
        return this.eventName;
    }

    /**
     * Returns the schema version.
     * @return schema version.
     */
    @Override
    public int getSchemaVersion()
    {
        return this.schemaVersion;
    }

    /**
     * Abstract method for subclasses to implement.
     * @return true if the required data is found. 
     * @throws IllegalArgumentException if the required data is not found.
     */
    public abstract boolean validateRequiredData() throws IllegalArgumentException;

    /**
     * Return the event timestamp in EVENT_TIMESTAMP_FORMAT.
     * @param date the date.
     * @param isUTC if localtime or UTC needs to be returned.
     * @return the formatted timestamp.
     */
    public static String getEventTimeStamp(Date date, boolean isUTC)
    {
        // A new formatter is built per call because SimpleDateFormat instances are not
        // thread-safe. Without setTimeZone it formats in the device default zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(EVENT_TIMESTAMP_FORMAT, Locale.US);
        if (isUTC)
        {
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return dateFormat.format(date);
    }
    

    /** 
     * {@inheritDoc} 
     */
    @Override
    public String toString()
    {
        return ToStringBuilder.reflectionToString(this, new ShortToStringStyle());
    }
}
