/*
 * Keeps three keyed parameter sets for a plugin: startup strings, runtime objects and URL string
 * parameters. The constructor seeds them from the subclass defaults and then overlays values from
 * a JSON config, which may be nested under the subclass id. Startup values are locked while the
 * library is associating or associated with this exact instance. Runtime and URL changes are
 * stored at once, and listener callbacks are posted through a handler on the main looper. Typed
 * getters parse the stored strings on each call, and toJSONObject writes the maps back in the same
 * startupConfig/runtimeConfig/urlParams layout the constructor reads.
 */
package com.ixletor.vstb.plugin.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.PostableHandler;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.location.ReverseGeoLocation;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.plugin.VstbPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enum keys are never stored as enums; every map is keyed by the enum's name(). Subclasses turn
 * names back into constants through startupValueOf and runtimeValueOf.
 */
public abstract class AbstractConfiguration<StartupEnumType extends Enum<StartupEnumType>, RuntimeEnumType extends Enum<RuntimeEnumType>> implements Cloneable {

    public static final String RUNTIME_CONFIG_KEY = "runtimeConfig";
    public static final String VSTB_URL_PARAMS_KEY = "urlParams";
    public static final String STARTUP_CONFIG_KEY = "startupConfig";
    protected final Context mContext;
    private final PostableHandler handler;
    /**
     * Values are raw strings, so the typed getters parse them afresh on each read.
     */
    private Map<String, String> startupParams;
    /**
     * Values are usually Strings, but the USER_LOCATION entry read from JSON is a JSONObject, and
     * setRuntimeParameter accepts any non-null object.
     */
    private Map<String, Object> runtimeParams;
    /**
     * Subclasses can write this synchronized map directly, but such writes reach no listener; only
     * setUrlParameter posts notifications.
     */
    protected Map<String, String> mUrlParams;
    /**
     * Both notification runnables hold this list's lock while iterating it, which a synchronized
     * list requires. A listener that adds or removes listeners from inside a callback would change
     * the list mid-iteration and get a ConcurrentModificationException.
     */
    final List<AbstractConfigurationListener> listeners = Collections.synchronizedList(new ArrayList<AbstractConfigurationListener>());
    private String fileName;
    /**
     * This is kept as the exact object passed in; setters never write back into it.
     */
    private JSONObject jsonConfig;

    /**
     * With an empty JSON object, only the subclass defaults are applied.
     */
    public AbstractConfiguration(Context context) {
        this(context, new JSONObject());
    }
    
    /**
     * getDefault*, getId and runtimeValueOf are called here, during superclass construction, so
     * subclass overrides run before the subclass's own fields are set and must not depend on them.
     * jsonConfig must be non-null, because it is dereferenced below.
     */
    public AbstractConfiguration(Context context, JSONObject jsonConfig) {
        this.mContext = context;
        this.handler = new PostableHandler(new Handler(Looper.getMainLooper()));

        Map<StartupEnumType, String> defaultStartupConfig = getDefaultStartupConfig();
        Map<RuntimeEnumType, Object> defaultRuntimeConfig = getDefaultRuntimeConfig();
        Map<String, String> defaultUrlParams = getDefaultUrlParams(context);

        this.startupParams = Collections.synchronizedMap(new HashMap<String, String>());
        this.runtimeParams = Collections.synchronizedMap(new HashMap<String, Object>());
        this.mUrlParams = Collections.synchronizedMap(new HashMap<String, String>());

        this.jsonConfig = jsonConfig;

        // Defaults are stored first so that any key present in the JSON overwrites them.
        if (defaultStartupConfig != null) {
            for (Enum k : defaultStartupConfig.keySet()) {
                this.startupParams.put(k.name(), defaultStartupConfig.get(k));
            }
        }

        if (defaultRuntimeConfig != null) {
            for (Enum k : defaultRuntimeConfig.keySet()) {
                this.runtimeParams.put(k.name(), defaultRuntimeConfig.get(k));
            }
        }
        
        if (defaultUrlParams != null) {
            this.mUrlParams.putAll(defaultUrlParams);
        }
        
        // {"<id>":{"startupConfig":{...}}} and a flat {"startupConfig":{...}} are both accepted.
        // When a key equal to getId() exists, only the object under it is read.
        JSONObject config = jsonConfig;
        if (config.has(getId())) {
            config = config.optJSONObject(this.getId());
        }
        
        JSONObject startupConfig = config.optJSONObject(STARTUP_CONFIG_KEY);
        JSONObject runtimeConfig = config.optJSONObject(RUNTIME_CONFIG_KEY);
        JSONObject urlParams = config.optJSONObject(VSTB_URL_PARAMS_KEY);

        // Startup keys from JSON are stored without checking them against the startup enum. An
        // unknown key stays in the map and can later make toJSONObject stop early.
        if (startupConfig != null) {
            Iterator<String> it = startupConfig.keys();
            while (it.hasNext()) {
                String key = it.next();
                try {
                    this.startupParams.put(key, startupConfig.getString(key));
                } catch (JSONException e) {
                    // A value getString rejects is logged and skipped, leaving the default, if
                    // any, in place.
                    CoreManager.aLog().w("Skipping start " + key + " due to:\n" + Log.getStackTraceString(e));
                } catch (IllegalArgumentException e) {
                    continue;
                }
            }
        }

        if (runtimeConfig != null) {
            Iterator<String> it = runtimeConfig.keys();
            while (it.hasNext()) {
                String key = it.next();
                try {
                    // Only matches when the subclass's runtime enum is
                    // LibraryConfiguration.RuntimeKey. The location is stored as a JSONObject, so
                    // later reads get JSONObject, and the toString of that object for string
                    // reads.
                    if (this.runtimeValueOf(key) == LibraryConfiguration.RuntimeKey.USER_LOCATION) {
                        ReverseGeoLocation userContextGPS = ReverseGeoLocation.newInstanceFromObject(runtimeConfig.get(key));
                        this.runtimeParams.put(key, (Object) userContextGPS.toJSONObject());
                    }
                    else {
                        this.runtimeParams.put(key, runtimeConfig.getString(key));
                    }
                } catch (JSONException e) {
                    CoreManager.aLog().w("Skipping runtime " + key + " due to:\n" + Log.getStackTraceString(e));
                } catch (IllegalArgumentException e) {
                    // An IllegalArgumentException, such as one from runtimeValueOf or the location
                    // parsing, skips the key without logging.
                    continue;
                }

            }
        }

        if (urlParams != null) {
            Iterator<String> it = urlParams.keys();
            while (it.hasNext()) {
                String key = it.next();

                try {
                    // URL parameters are stored under any key, with no check against an enum.
                    this.mUrlParams.put(key, urlParams.getString(key));
                } catch (JSONException e) {
                    CoreManager.aLog().w("Skipping url " + key + " due to:\n" + Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * @return the mContext
     */
    public Context getContext() {
        return mContext;
    }
    
    /**
     * This returns the same object given to the constructor, so a caller's changes to it show up
     * here too.
     */
    public JSONObject getJsonConfiguration() {
        return jsonConfig;
    }

    /**
     * Add a listener for runtime & url param changes.
     */
    public void addListener(AbstractConfigurationListener l) {
        listeners.add(l);
    }

    /**
     * Remove a listener for runtime & url param changes.
     */
    public void removeListener(AbstractConfigurationListener l) {
        listeners.remove(l);
    }

    /**
     * Test whether a listener is registered.
     */
    public boolean hasListener(AbstractConfigurationListener l) {
        return listeners.contains(l);
    }

    /**
     * Set the specified startup configuration param. Throws a RuntimeException while the library is actively bound
     * to this configuration.
     */
    public void setStartupParameter(StartupEnumType key, String value) {
        // Validate.notNull throws NullPointerException for a null key or value, before the bound
        // check runs.
        Validate.notNull(key);
        Validate.notNull(value);

        // The check happens before the write, so a rejected call leaves the old value untouched.
        if (isActivelyBound()) {
            throw new RuntimeException("Cannot set start configuration param " + key + " to " + value + " while library is running");
        }

        this.startupParams.put(key.name(), value);
    }

    /**
     * Returns null only when the key is absent. A present but non-numeric value such as "abc"
     * makes Long.parseLong throw NumberFormatException.
     */
    public Long getStartupParameterLong(StartupEnumType key) {
        String value = this.startupParams.get(key.name());
        Long retval = null;
        if (value != null) {
            retval = Long.parseLong(value);
        }
        return retval;
    }

    /**
     * The default replaces only a missing value; a malformed value still throws from the
     * one-argument overload.
     */
    public Long getStartupParameterLong(StartupEnumType key, Long defaultValue) {
        Long candidateValue = getStartupParameterLong(key);
        if (candidateValue != null) {
            return candidateValue;
        }
        return defaultValue;
    }

    /**
     * Behaves like the Long getter: null when absent, NumberFormatException when the stored text
     * is not an int.
     */
    public Integer getStartupParameterInt(StartupEnumType key) {
        String value = this.startupParams.get(key.name());
        Integer retval = null;
        if (value != null) {
            retval = Integer.parseInt(value);
        }
        return retval;
    }

    public Integer getStartupParameterInt(StartupEnumType key, Integer defaultValue) {
        Integer candidateValue = getStartupParameterInt(key);
        if (candidateValue != null) {
            return candidateValue;
        }
        return defaultValue;
    }

    public String getStartupParameter(StartupEnumType key) {
        return startupParams.get(key.name());
    }

    public String getStartupParameter(String key) {
        return startupParams.get(key);
    }

    public Boolean getStartupParameterBooleanObject(StartupEnumType key) {

        String value = getStartupParameter(key);
        if (value == null) {
            return null;
        }
        else {
            // "y", "yes" and "true" count as true, case-insensitive; any other text is false. For
            // example, "1" gives false and "Y" gives true.
            return (value.equalsIgnoreCase("y") || value.equalsIgnoreCase("yes") || Boolean.parseBoolean(value));
        }
    }

    /**
     * A missing key reads as false, the same as any non-truthy text.
     */
    public boolean getStartupParameterBoolean(StartupEnumType key) {
        Boolean value = getStartupParameterBooleanObject(key);
        if (value == null) {
            return false;
        }
        else {
            return value.booleanValue();
        }
    }

    public boolean getStartupParameterBoolean(StartupEnumType key, boolean defaultValue) {
        Boolean value = getStartupParameterBooleanObject(key);
        if (value == null) {
            return defaultValue;
        }
        else {
            return value.booleanValue();
        }
    }

    /**
     * Sets a runtime config parameter and notifies the listeners that a change has occurred.
     */
    public void setRuntimeParameter(final RuntimeEnumType key, final Object value) {
        // Unlike setUrlParameter, this has no null-removal path: both arguments must be non-null.
        // The map update is immediate, while listeners hear about it later, once the posted
        // runnable runs on the main looper.
        Validate.notNull(key);
        Validate.notNull(value);
        this.runtimeParams.put(key.name(), value);

        // key and value are captured as final, so each callback reports the value from this call
        // even if the parameter is set again before the runnable runs.
        this.handler.post(new WeakRunnable<AbstractConfiguration<?, ?>>(this) {
            @Override
            protected void safeRun(AbstractConfiguration<?, ?> ref) {
                synchronized (ref.listeners) {
                    for (AbstractConfiguration.AbstractConfigurationListener l : ref.listeners) {
                        // The overload is chosen by the value's runtime type, and each listener
                        // gets exactly one of the three calls: the String overload for Strings,
                        // the JSONObject overload for JSONObjects, and the Object overload for
                        // anything else.
                        if (value instanceof String) {
                            l.onRuntimeConfigChanged(key, (String) value);
                        }
                        else if (value instanceof JSONObject) {
                            l.onRuntimeConfigChanged(key, (JSONObject) value);
                        }
                        else {
                            l.onRuntimeConfigChanged(key, value);
                        }
                    }
                }
            }
        });

    }

    /**
     * Returns a runtime config parameter.
     */
    public Object getRuntimeParameter(RuntimeEnumType key) {
        return this.runtimeParams.get(key.name());
    }

    public String getRuntimeParameterString(RuntimeEnumType key) {
        String value = null;

        Object o = getRuntimeParameter(key);
        if (o != null) {
            try {
                // Any failure in toString is logged, and the method then returns null as if the
                // key were absent.
                value = o.toString();
            } catch (Exception e) {
                CoreManager.aLog().w("Failed to convert runtimeParameter to string due to " + e);
            }
        }

        return value;
    }

    public Long getRuntimeParameterLong(RuntimeEnumType key) {
        Long value = null;

        String str = getRuntimeParameterString(key);
        if (str != null) {
            // A JSONObject location, or any other non-numeric text, makes Long.valueOf throw
            // NumberFormatException.
            value = Long.valueOf(str);
        }

        return value;
    }

    public Boolean getRuntimeParameterBooleanObject(RuntimeEnumType key) {
        String value = getRuntimeParameterString(key);
        if (value == null) {
            return null;
        }
        else {
            // Same truthy rule as the startup booleans, applied to toString(). A JSONObject value
            // therefore reads as false.
            return (value.equalsIgnoreCase("y") || value.equalsIgnoreCase("yes") || Boolean.parseBoolean(value));
        }
    }

    public boolean getRuntimeParameterBoolean(RuntimeEnumType key) {
        Boolean value = getRuntimeParameterBooleanObject(key);
        if (value == null) {
            return false;
        }
        else {
            return value.booleanValue();
        }
    }

    public boolean getRuntimeParameterBoolean(RuntimeEnumType key, boolean defaultValue) {
        Boolean value = getRuntimeParameterBooleanObject(key);
        if (value != null) {
            return value;
        }

        return defaultValue;
    }

    /**
     * Sets a "url" config parameter (a null value removes it) and notifies listeners of a change.
     */
    public void setUrlParameter(final String name, final String value) {
        Validate.notNull(name);
        // Listeners are still notified after a removal, with value null, so callbacks must accept
        // a null value.
        if (value == null) {
            mUrlParams.remove(name);
        }
        else {
            mUrlParams.put(name, value);
        }

        // Unlike setRuntimeParameter, this posts a plain Runnable that holds this instance and
        // reads its listener field directly.
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (AbstractConfigurationListener l : listeners) {
                        l.onUrlParameterChanged(name, value);
                    }
                }
            }
        });

    }

    /**
     * Returns a "url" config parameter.
     */
    public String getUrlParameter(String name) {
        // This builds a full copy of the map just to read one entry.
        return getUrlParams().get(name);
    }

    /**
     * Returns a copy of the current url params.
     */
    public Map<String, String> getUrlParams() {
        // The copy is a plain HashMap. Callers may change it without affecting this configuration
        // or notifying listeners.
        return new HashMap<String, String>(mUrlParams);
    }

    /**
     * Returns the default url params overlaid with the current url params and then with the mandatory url params.
     * Therefore the mandatory url params cannot be overridden by the user.
     */
    public Map<String, String> getStandardUrlParams() {
        // Example: defaults {a:1, b:2}, current {b:3}, mandatory {a:9} give {a:9, b:3}. Because
        // the constructor already copied the defaults into mUrlParams, a default removed with
        // setUrlParameter(name, null) reappears here.
        Map<String, String> retval = new HashMap<String, String>();
        Map<String, String> defaultParams = getDefaultUrlParams(this.mContext);
        
        if (defaultParams != null) retval.putAll(defaultParams);
        retval.putAll(getUrlParams());
        
        // getMandatoryUrlParams is called twice, once for the null check and once for the copy.
        if (getMandatoryUrlParams(this.mContext) != null) retval.putAll(getMandatoryUrlParams(this.mContext));

        return retval;
    }

    /**
     * Returns a new instance of this configuration object with its own fresh top-level maps (startup, runtime, url)
     * that are generated via a shallow copy of the current maps.
     * <p>
     * </p>
     * This call skips triggering listener callbacks.
     */
    @Override
    public AbstractConfiguration clone() throws CloneNotSupportedException {
        // super.clone shares mContext, handler, listeners, jsonConfig and fileName with the
        // original. A listener added to the clone is therefore also added to the original. Only
        // the three maps are replaced, and the replacements are plain HashMaps rather than
        // synchronized ones.
        AbstractConfiguration cloneObj = (AbstractConfiguration) super.clone();
        //shallow copy top-level maps
        cloneObj.startupParams = new HashMap<String, String>();
        for (String key : this.startupParams.keySet()) {
            cloneObj.startupParams.put(key, this.startupParams.get(key));
        }
        cloneObj.runtimeParams = new HashMap<String, Object>();
        for (String key : this.runtimeParams.keySet()) {
            cloneObj.runtimeParams.put(key, this.runtimeParams.get(key));
        }
        cloneObj.mUrlParams = new HashMap<String, String>();
        for (String key : this.mUrlParams.keySet()) {
            cloneObj.mUrlParams.put(key, this.mUrlParams.get(key));
        }

        return cloneObj;
    }

    /**
     * Each startup and runtime key goes through the subclass's *ValueOf and back through name().
     * Any exception stops the build, so the result then holds only the sections finished before
     * the failure, and possibly none.
     */
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        JSONObject innerObj = new JSONObject();
        try {
            for (String key : startupParams.keySet()) {
                innerObj.put(key, getStartupParameter(startupValueOf(key)));
            }
            object.put(STARTUP_CONFIG_KEY, innerObj);
            innerObj = new JSONObject();

            for (String key : runtimeParams.keySet()) {
                innerObj.put(key, getRuntimeParameter(runtimeValueOf(key)));
            }
            object.put(RUNTIME_CONFIG_KEY, innerObj);
            innerObj = new JSONObject();

            for (Map.Entry<String, String> entry : mUrlParams.entrySet()) {
                String key = entry.getKey().toString();
                // A URL entry keyed by the USER_LOCATION name is written as a JSON object parsed
                // from its string. Every other entry is written as a string.
                if (this.runtimeValueOf(key) == LibraryConfiguration.RuntimeKey.USER_LOCATION) {
                    ReverseGeoLocation userContextGPS = ReverseGeoLocation.newInstanceFromObject(entry.getValue());
                    innerObj.put(key, userContextGPS.toJSONObject());
                }
                else {
                    innerObj.put(entry.getKey().toString(), entry.getValue().toString());
                }
            }
            object.put(VSTB_URL_PARAMS_KEY, innerObj);
        } catch (Exception e) {

        }

        return object;
    }
    
    /**
     * Return the configuration object that was used to construct this instance. Note that this object is not altered
     * when the user calls setRuntimeParameter(), etc.
     *
     * @return JSONObject the configuration object that was used to construct this instance.
     */
    public JSONObject getOriginJsonConfigurationObject() {
        return jsonConfig;
    }
    
    /**
     * Returns the object under getId() when that value is a JSON object, and otherwise the whole
     * original config, whether the id key is missing or holds a non-object.
     */
    public JSONObject getCoreJsonConfigurationObject() {
        JSONObject base = jsonConfig;
        JSONObject retval = base.optJSONObject(getId());
        
        return ((retval == null) ? base : retval);
    }

    /**
     * Used to determine whether or not restricting actions such as setStartupParameter() are allowed.
     */
    protected boolean isActivelyBound() {
        // The plugin comparison is by identity: a clone or another instance with the same id never
        // counts as bound. Any other library state also returns false.
        VstbPlugin plugin = LibraryManager.getInstance().getPluginManager().getPlugin(this.getId());
        return (plugin != null) && (plugin == this) && (LibraryManager.getInstance().getState() == State.Associating || LibraryManager.getInstance()
                .getState() == State.Associated);
    }

    /**
     * Sub-classes may choose to use this static wrapper if they want to access the library configuration instead of directly calling
     * LibraryManager.getInstance().getConfiguration()
     * 
     * @return Returns the current singleton of the library configuration object.
     */
    protected static LibraryConfiguration getVSTBLibraryConfiguration() {
        return LibraryManager.getInstance().getConfiguration();
    }

    /**
     * The list holds listeners raw, so the key passed to the callbacks is whatever enum the setter
     * received.
     */
    public interface AbstractConfigurationListener<RuntimeEnumType> {
        public void onRuntimeConfigChanged(RuntimeEnumType key, String value);

        public void onRuntimeConfigChanged(RuntimeEnumType key, JSONObject value);

        public void onRuntimeConfigChanged(RuntimeEnumType key, Object value);

        public void onUrlParameterChanged(String name, String value);
    }

    /**
     * Adapter for AbstractConfigurationListener methods with empty implementations.
     */
    public abstract static class AbstractConfigurationListenerAdapter<RuntimeEnumType> implements AbstractConfigurationListener<RuntimeEnumType> {

        /**
         * Subclasses override only the callbacks they need; the others do nothing.
         */
        @Override
        public void onRuntimeConfigChanged(RuntimeEnumType key, String value) {

        }

        @Override
        public void onRuntimeConfigChanged(RuntimeEnumType key, JSONObject value) {

        }

        @Override
        public void onRuntimeConfigChanged(RuntimeEnumType key, Object value) {
        }

        @Override
        public void onUrlParameterChanged(String name, String value) {

        }
    }
    
    /**
     * Selects the nested JSON section in the constructor and getCoreJsonConfigurationObject, and
     * the plugin lookup in isActivelyBound.
     */
    abstract public String getId();

    abstract protected Map<StartupEnumType, String> getDefaultStartupConfig();

    abstract protected Map<RuntimeEnumType, Object> getDefaultRuntimeConfig();

    abstract protected Map<String, String> getDefaultUrlParams(Context context);

    /**
     * Applied last in getStandardUrlParams, so these entries win over both defaults and user
     * values.
     */
    protected abstract Map<String, String> getMandatoryUrlParams(Context context);

    /**
     * Must map every stored startup key back to its enum for toJSONObject to write the startup
     * section.
     */
    protected abstract StartupEnumType startupValueOf(String key);
    
    /**
     * Used both on JSON input and in toJSONObject. Keys it cannot map are skipped in the
     * constructor but stop serialization.
     */
    protected abstract RuntimeEnumType runtimeValueOf(String key);
    
    /**
     * This is null until a subclass calls setFileName; nothing in this class reads it.
     */
    public String getFileName() {
        return fileName;
    }

    protected void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
