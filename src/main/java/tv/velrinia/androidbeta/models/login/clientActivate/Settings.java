/*
 * Holds a flat record of named settings, mostly booleans plus a few Strings, one int and one field
 * typed Object, each read and written through its own public getter and setter pair. The fields
 * are independent: no setter touches another field, validates its input or synchronizes, so an
 * instance shared across threads needs outside locking. Until set, booleans read false, the int
 * reads 0, and the Strings and the Object read null. toString joins every field, in declaration
 * order, into one line of text.
 */
package tv.velrinia.androidbeta.models.login.clientActivate;

/**
 * There is no explicit constructor, so only the implicit no-argument one exists. Every instance
 * starts with all default values, and values can only be filled in one setter at a time.
 */
public class Settings
{

    /**
     * Boolean getters in this class use the get prefix rather than is, so any code that finds
     * accessors by name must look for getX for these flags as well.
     */
    public boolean getACCOUNT_TERMINATION ()
    {
        return ACCOUNT_TERMINATION;
    }

    public void setACCOUNT_TERMINATION (boolean ACCOUNT_TERMINATION)
    {
        this.ACCOUNT_TERMINATION = ACCOUNT_TERMINATION;
    }

    /**
     * Like every field here, this is private and non-final, so outside the class only its matching
     * setter can change it.
     */
    private boolean ACCOUNT_TERMINATION;

    public boolean getACCOUNT_DEVICES ()
    {
        return ACCOUNT_DEVICES;
    }

    public void setACCOUNT_DEVICES (boolean ACCOUNT_DEVICES)
    {
        this.ACCOUNT_DEVICES = ACCOUNT_DEVICES;
    }

    /**
     * Starts false, like every boolean field here, until its setter is called.
     */
    private boolean ACCOUNT_DEVICES;

    public boolean getOVERFLOW_SETTINGS ()
    {
        return OVERFLOW_SETTINGS;
    }

    public void setOVERFLOW_SETTINGS (boolean OVERFLOW_SETTINGS)
    {
        this.OVERFLOW_SETTINGS = OVERFLOW_SETTINGS;
    }

    private boolean OVERFLOW_SETTINGS;

    public boolean getNAV_PROFILE ()
    {
        return NAV_PROFILE;
    }

    public void setNAV_PROFILE (boolean NAV_PROFILE)
    {
        this.NAV_PROFILE = NAV_PROFILE;
    }

    private boolean NAV_PROFILE;

    /**
     * This flag is stored apart from USER_STREAM_OVERMOBILE, so changing one leaves the other as
     * it was.
     */
    public boolean getUSER_DOWNLOAD_OVERMOBILE ()
    {
        return USER_DOWNLOAD_OVERMOBILE;
    }

    public void setUSER_DOWNLOAD_OVERMOBILE (boolean USER_DOWNLOAD_OVERMOBILE)
    {
        this.USER_DOWNLOAD_OVERMOBILE = USER_DOWNLOAD_OVERMOBILE;
    }

    private boolean USER_DOWNLOAD_OVERMOBILE;

    public boolean getPROFILE_NOTIFICATIONS ()
    {
        return PROFILE_NOTIFICATIONS;
    }

    public void setPROFILE_NOTIFICATIONS (boolean PROFILE_NOTIFICATIONS)
    {
        this.PROFILE_NOTIFICATIONS = PROFILE_NOTIFICATIONS;
    }

    private boolean PROFILE_NOTIFICATIONS;

    public boolean getSETTING_LANGUAGE ()
    {
        return SETTING_LANGUAGE;
    }

    public void setSETTING_LANGUAGE (boolean SETTING_LANGUAGE)
    {
        this.SETTING_LANGUAGE = SETTING_LANGUAGE;
    }

    /**
     * This boolean is separate from the String USER_DEFAULT_LANGUAGE, and nothing in this class
     * keeps the two in step.
     */
    private boolean SETTING_LANGUAGE;

    public boolean getSETTING_MOBILEDATA ()
    {
        return SETTING_MOBILEDATA;
    }

    public void setSETTING_MOBILEDATA (boolean SETTING_MOBILEDATA)
    {
        this.SETTING_MOBILEDATA = SETTING_MOBILEDATA;
    }

    /**
     * Independent of USER_DOWNLOAD_OVERMOBILE and USER_STREAM_OVERMOBILE; no setter here derives
     * one of these from another.
     */
    private boolean SETTING_MOBILEDATA;

    /**
     * Returns the last stored reference, or null before any set. The field is declared Object, so
     * a caller must check the runtime type before casting.
     */
    public Object getNEXT_VERSION ()
    {
        return NEXT_VERSION;
    }

    /**
     * Accepts any object, null included, without conversion. The reference itself is kept, so
     * later changes to a mutable argument are visible through the getter.
     */
    public void setNEXT_VERSION (Object NEXT_VERSION)
    {
        this.NEXT_VERSION = NEXT_VERSION;
    }

    private Object NEXT_VERSION;

    public boolean getSETTING_NOTIFICATIONS ()
    {
        return SETTING_NOTIFICATIONS;
    }

    public void setSETTING_NOTIFICATIONS (boolean SETTING_NOTIFICATIONS)
    {
        this.SETTING_NOTIFICATIONS = SETTING_NOTIFICATIONS;
    }

    private boolean SETTING_NOTIFICATIONS;

    public boolean getPROFILE_FAVORITES_MOVIE ()
    {
        return PROFILE_FAVORITES_MOVIE;
    }

    public void setPROFILE_FAVORITES_MOVIE (boolean PROFILE_FAVORITES_MOVIE)
    {
        this.PROFILE_FAVORITES_MOVIE = PROFILE_FAVORITES_MOVIE;
    }

    /**
     * This is independent of PROFILE_FAVORITES: setting that general flag to false leaves this
     * one, and the TV and PEOPLE flags, unchanged.
     */
    private boolean PROFILE_FAVORITES_MOVIE;

    public boolean getNAV_BROWSE ()
    {
        return NAV_BROWSE;
    }

    public void setNAV_BROWSE (boolean NAV_BROWSE)
    {
        this.NAV_BROWSE = NAV_BROWSE;
    }

    private boolean NAV_BROWSE;

    public boolean getSETTING_AUTOPLAY ()
    {
        return SETTING_AUTOPLAY;
    }

    public void setSETTING_AUTOPLAY (boolean SETTING_AUTOPLAY)
    {
        this.SETTING_AUTOPLAY = SETTING_AUTOPLAY;
    }

    private boolean SETTING_AUTOPLAY;

    public boolean getPLAYBACK ()
    {
        return PLAYBACK;
    }

    public void setPLAYBACK (boolean PLAYBACK)
    {
        this.PLAYBACK = PLAYBACK;
    }

    private boolean PLAYBACK;

    /**
     * Returns null until set. The value is free text and is never checked against a fixed list of
     * qualities.
     */
    public String getUSER_DOWNLOAD_QUALITY ()
    {
        return USER_DOWNLOAD_QUALITY;
    }

    /**
     * Stores the argument as given; null and the empty string are both accepted.
     */
    public void setUSER_DOWNLOAD_QUALITY (String USER_DOWNLOAD_QUALITY)
    {
        this.USER_DOWNLOAD_QUALITY = USER_DOWNLOAD_QUALITY;
    }

    private String USER_DOWNLOAD_QUALITY;

    public String getUSER_DEFAULT_SUBTITLE ()
    {
        return USER_DEFAULT_SUBTITLE;
    }

    public void setUSER_DEFAULT_SUBTITLE (String USER_DEFAULT_SUBTITLE)
    {
        this.USER_DEFAULT_SUBTITLE = USER_DEFAULT_SUBTITLE;
    }

    /**
     * Null by default, like every String field here; code that reads it has to handle the unset
     * case.
     */
    private String USER_DEFAULT_SUBTITLE;

    public boolean getBROWSE_SEARCH ()
    {
        return BROWSE_SEARCH;
    }

    public void setBROWSE_SEARCH (boolean BROWSE_SEARCH)
    {
        this.BROWSE_SEARCH = BROWSE_SEARCH;
    }

    private boolean BROWSE_SEARCH;

    public boolean getUSER_STREAM_OVERMOBILE ()
    {
        return USER_STREAM_OVERMOBILE;
    }

    public void setUSER_STREAM_OVERMOBILE (boolean USER_STREAM_OVERMOBILE)
    {
        this.USER_STREAM_OVERMOBILE = USER_STREAM_OVERMOBILE;
    }

    /**
     * Kept separately from the download flag above, so streaming and downloading over mobile can
     * hold different values.
     */
    private boolean USER_STREAM_OVERMOBILE;

    public boolean getPROFILE_FAVORITES_TV ()
    {
        return PROFILE_FAVORITES_TV;
    }

    public void setPROFILE_FAVORITES_TV (boolean PROFILE_FAVORITES_TV)
    {
        this.PROFILE_FAVORITES_TV = PROFILE_FAVORITES_TV;
    }

    private boolean PROFILE_FAVORITES_TV;

    public boolean getACCOUNT_PAYMENT ()
    {
        return ACCOUNT_PAYMENT;
    }

    public void setACCOUNT_PAYMENT (boolean ACCOUNT_PAYMENT)
    {
        this.ACCOUNT_PAYMENT = ACCOUNT_PAYMENT;
    }

    private boolean ACCOUNT_PAYMENT;

    public boolean getACCOUNT_MYPLAN ()
    {
        return ACCOUNT_MYPLAN;
    }

    public void setACCOUNT_MYPLAN (boolean ACCOUNT_MYPLAN)
    {
        this.ACCOUNT_MYPLAN = ACCOUNT_MYPLAN;
    }

    private boolean ACCOUNT_MYPLAN;

    public boolean getCHROMECAST ()
    {
        return CHROMECAST;
    }

    public void setCHROMECAST (boolean CHROMECAST)
    {
        this.CHROMECAST = CHROMECAST;
    }

    private boolean CHROMECAST;

    /**
     * Null before any set. Because toString concatenates it, a null shows there as the text null
     * rather than being left out.
     */
    public String getANNOUNCEMENT ()
    {
        return ANNOUNCEMENT;
    }

    public void setANNOUNCEMENT (String ANNOUNCEMENT)
    {
        this.ANNOUNCEMENT = ANNOUNCEMENT;
    }

    /**
     * Free text with no length limit or format check.
     */
    private String ANNOUNCEMENT;

    public boolean getNAV_DISCOVER ()
    {
        return NAV_DISCOVER;
    }

    public void setNAV_DISCOVER (boolean NAV_DISCOVER)
    {
        this.NAV_DISCOVER = NAV_DISCOVER;
    }

    private boolean NAV_DISCOVER;

    public boolean getACTIVITY_PLAYLISTS ()
    {
        return ACTIVITY_PLAYLISTS;
    }

    public void setACTIVITY_PLAYLISTS (boolean ACTIVITY_PLAYLISTS)
    {
        this.ACTIVITY_PLAYLISTS = ACTIVITY_PLAYLISTS;
    }

    private boolean ACTIVITY_PLAYLISTS;

    public boolean getLIKES_COUNTER ()
    {
        return LIKES_COUNTER;
    }

    public void setLIKES_COUNTER (boolean LIKES_COUNTER)
    {
        this.LIKES_COUNTER = LIKES_COUNTER;
    }

    private boolean LIKES_COUNTER;

    public boolean getNAV_ACTIVITY ()
    {
        return NAV_ACTIVITY;
    }

    public void setNAV_ACTIVITY (boolean NAV_ACTIVITY)
    {
        this.NAV_ACTIVITY = NAV_ACTIVITY;
    }

    private boolean NAV_ACTIVITY;

    public boolean getSIGNUP ()
    {
        return SIGNUP;
    }

    public void setSIGNUP (boolean SIGNUP)
    {
        this.SIGNUP = SIGNUP;
    }

    private boolean SIGNUP;

    public boolean getDOWNLOAD ()
    {
        return DOWNLOAD;
    }

    public void setDOWNLOAD (boolean DOWNLOAD)
    {
        this.DOWNLOAD = DOWNLOAD;
    }

    private boolean DOWNLOAD;

    /**
     * Returns 0 until set. The class records no unit, so what a value such as 30 means depends on
     * the code that reads it.
     */
    public int getREQUEST_TIMEOUT ()
    {
        return REQUEST_TIMEOUT;
    }

    /**
     * Accepts any int, including 0 and negative values; nothing here clamps the range.
     */
    public void setREQUEST_TIMEOUT (int REQUEST_TIMEOUT)
    {
        this.REQUEST_TIMEOUT = REQUEST_TIMEOUT;
    }

    /**
     * A primitive int, so unlike the String fields it cannot be null. An unset value cannot be
     * told apart from an explicit 0.
     */
    private int REQUEST_TIMEOUT;

    public boolean getOVERFLOW_ACCOUNT ()
    {
        return OVERFLOW_ACCOUNT;
    }

    public void setOVERFLOW_ACCOUNT (boolean OVERFLOW_ACCOUNT)
    {
        this.OVERFLOW_ACCOUNT = OVERFLOW_ACCOUNT;
    }

    private boolean OVERFLOW_ACCOUNT;

    public boolean getPROFILE_FAVORITES ()
    {
        return PROFILE_FAVORITES;
    }

    public void setPROFILE_FAVORITES (boolean PROFILE_FAVORITES)
    {
        this.PROFILE_FAVORITES = PROFILE_FAVORITES;
    }

    /**
     * This general favourites flag sits beside the MOVIE, TV and PEOPLE flags, but no code here
     * links them.
     */
    private boolean PROFILE_FAVORITES;

    public boolean getVIEWS_COUNTER ()
    {
        return VIEWS_COUNTER;
    }

    public void setVIEWS_COUNTER (boolean VIEWS_COUNTER)
    {
        this.VIEWS_COUNTER = VIEWS_COUNTER;
    }

    private boolean VIEWS_COUNTER;

    public String getUSER_DEFAULT_LANGUAGE ()
    {
        return USER_DEFAULT_LANGUAGE;
    }

    public void setUSER_DEFAULT_LANGUAGE (String USER_DEFAULT_LANGUAGE)
    {
        this.USER_DEFAULT_LANGUAGE = USER_DEFAULT_LANGUAGE;
    }

    /**
     * Null until set. Its value is not checked against any list of languages.
     */
    private String USER_DEFAULT_LANGUAGE;

    public boolean getSETTING_INCOGNITO ()
    {
        return SETTING_INCOGNITO;
    }

    public void setSETTING_INCOGNITO (boolean SETTING_INCOGNITO)
    {
        this.SETTING_INCOGNITO = SETTING_INCOGNITO;
    }

    private boolean SETTING_INCOGNITO;

    public boolean getACTIVITY_DOWNLOADS ()
    {
        return ACTIVITY_DOWNLOADS;
    }

    public void setACTIVITY_DOWNLOADS (boolean ACTIVITY_DOWNLOADS)
    {
        this.ACTIVITY_DOWNLOADS = ACTIVITY_DOWNLOADS;
    }

    private boolean ACTIVITY_DOWNLOADS;

    public String getUSER_DEFAULT_AUDIO ()
    {
        return USER_DEFAULT_AUDIO;
    }

    public void setUSER_DEFAULT_AUDIO (String USER_DEFAULT_AUDIO)
    {
        this.USER_DEFAULT_AUDIO = USER_DEFAULT_AUDIO;
    }

    /**
     * Null until set, like USER_DEFAULT_SUBTITLE and USER_DEFAULT_LANGUAGE; each of the three is
     * stored on its own.
     */
    private String USER_DEFAULT_AUDIO;

    public boolean getACTIVITY_HISTORY ()
    {
        return ACTIVITY_HISTORY;
    }

    public void setACTIVITY_HISTORY (boolean ACTIVITY_HISTORY)
    {
        this.ACTIVITY_HISTORY = ACTIVITY_HISTORY;
    }

    private boolean ACTIVITY_HISTORY;

    public boolean getOVERFLOW_SUPPORT ()
    {
        return OVERFLOW_SUPPORT;
    }

    public void setOVERFLOW_SUPPORT (boolean OVERFLOW_SUPPORT)
    {
        this.OVERFLOW_SUPPORT = OVERFLOW_SUPPORT;
    }

    private boolean OVERFLOW_SUPPORT;

    public boolean getPROFILE_FAVORITES_PEOPLE ()
    {
        return PROFILE_FAVORITES_PEOPLE;
    }

    public void setPROFILE_FAVORITES_PEOPLE (boolean PROFILE_FAVORITES_PEOPLE)
    {
        this.PROFILE_FAVORITES_PEOPLE = PROFILE_FAVORITES_PEOPLE;
    }

    private boolean PROFILE_FAVORITES_PEOPLE;

    public boolean getACCOUNT_SESSIONS ()
    {
        return ACCOUNT_SESSIONS;
    }

    public void setACCOUNT_SESSIONS (boolean ACCOUNT_SESSIONS)
    {
        this.ACCOUNT_SESSIONS = ACCOUNT_SESSIONS;
    }

    private boolean ACCOUNT_SESSIONS;

    /**
     * Returns false unless setFORCE_UPGRADE(true) has been called on this instance, because false
     * is the boolean default.
     */
    public boolean getFORCE_UPGRADE ()
    {
        return FORCE_UPGRADE;
    }

    public void setFORCE_UPGRADE (boolean FORCE_UPGRADE)
    {
        this.FORCE_UPGRADE = FORCE_UPGRADE;
    }

    /**
     * Like the other flags, this is plain state: setting it starts no action inside this class.
     */
    private boolean FORCE_UPGRADE;

    /**
     * Builds the text by plain concatenation, so booleans print as true or false, the int in
     * decimal, NEXT_VERSION through its own toString, and null references as null. For example, a
     * fresh instance prints ACCOUNT_TERMINATION = false, NEXT_VERSION = null and REQUEST_TIMEOUT =
     * 0.
     */
    @Override
    public String toString()
    {
        // The label is the fixed literal ClassPojo, not the class name, so renaming the class
        // leaves the output unchanged. A newly added field must be appended here by hand, or it
        // will be missing from the output.
        return "ClassPojo [ACCOUNT_TERMINATION = "+ACCOUNT_TERMINATION+", ACCOUNT_DEVICES = "+ACCOUNT_DEVICES+", OVERFLOW_SETTINGS = "+OVERFLOW_SETTINGS+", NAV_PROFILE = "+NAV_PROFILE+", USER_DOWNLOAD_OVERMOBILE = "+USER_DOWNLOAD_OVERMOBILE+", PROFILE_NOTIFICATIONS = "+PROFILE_NOTIFICATIONS+", SETTING_LANGUAGE = "+SETTING_LANGUAGE+", SETTING_MOBILEDATA = "+SETTING_MOBILEDATA+", NEXT_VERSION = "+NEXT_VERSION+", SETTING_NOTIFICATIONS = "+SETTING_NOTIFICATIONS+", PROFILE_FAVORITES_MOVIE = "+PROFILE_FAVORITES_MOVIE+", NAV_BROWSE = "+NAV_BROWSE+", SETTING_AUTOPLAY = "+SETTING_AUTOPLAY+", PLAYBACK = "+PLAYBACK+", USER_DOWNLOAD_QUALITY = "+USER_DOWNLOAD_QUALITY+", USER_DEFAULT_SUBTITLE = "+USER_DEFAULT_SUBTITLE+", BROWSE_SEARCH = "+BROWSE_SEARCH+", USER_STREAM_OVERMOBILE = "+USER_STREAM_OVERMOBILE+", PROFILE_FAVORITES_TV = "+PROFILE_FAVORITES_TV+", ACCOUNT_PAYMENT = "+ACCOUNT_PAYMENT+", ACCOUNT_MYPLAN = "+ACCOUNT_MYPLAN+", CHROMECAST = "+CHROMECAST+", ANNOUNCEMENT = "+ANNOUNCEMENT+", NAV_DISCOVER = "+NAV_DISCOVER+", ACTIVITY_PLAYLISTS = "+ACTIVITY_PLAYLISTS+", LIKES_COUNTER = "+LIKES_COUNTER+", NAV_ACTIVITY = "+NAV_ACTIVITY+", SIGNUP = "+SIGNUP+", DOWNLOAD = "+DOWNLOAD+", REQUEST_TIMEOUT = "+REQUEST_TIMEOUT+", OVERFLOW_ACCOUNT = "+OVERFLOW_ACCOUNT+", PROFILE_FAVORITES = "+PROFILE_FAVORITES+", VIEWS_COUNTER = "+VIEWS_COUNTER+", USER_DEFAULT_LANGUAGE = "+USER_DEFAULT_LANGUAGE+", SETTING_INCOGNITO = "+SETTING_INCOGNITO+", ACTIVITY_DOWNLOADS = "+ACTIVITY_DOWNLOADS+", USER_DEFAULT_AUDIO = "+USER_DEFAULT_AUDIO+", ACTIVITY_HISTORY = "+ACTIVITY_HISTORY+", OVERFLOW_SUPPORT = "+OVERFLOW_SUPPORT+", PROFILE_FAVORITES_PEOPLE = "+PROFILE_FAVORITES_PEOPLE+", ACCOUNT_SESSIONS = "+ACCOUNT_SESSIONS+", FORCE_UPGRADE = "+FORCE_UPGRADE+"]";
    }
}
