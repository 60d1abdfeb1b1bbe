package com.ixletor.core.config.exposed;

import com.ixletor.core.config.exposed.location.ILocationManager;
import com.ixletor.core.config.exposed.logging.AndroidLogger;
import com.ixletor.core.config.exposed.logging.FormattingLogger;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.core.config.exposed.logging.ThreadLogger;
import com.ixletor.core.config.exposed.logging.TraceLogger;
import com.ixletor.core.config.exposed.network.INetworkManager;

import java.lang.reflect.Field;

/**
 * Factory class for retrieving the {@link Core}'s properties. If core
 * property is not initialized in the {@link Core} instance, an
 * {@link IllegalStateException} will be thrown. To obtain an {@link Core}
 * instance, a concrete factory must be provided via the
 * {@link #setInstance(CoreManager)} method. When no concrete
 * factory has been provided, or when the configuration instance returned by
 * the concrete configuration factory does not provide an initialized
 * configuration property, an explicit logger instance will be returned that
 * logs at the <code>{@link com.ixletor.core.config.exposed.logging.AndroidLogger}</code> and
 * with thread and stack trace information in addition to the log message
 * being logged.
 *
 */
public abstract class CoreManager {

    /**
     * The single-object logger instance.
     */
    private static ILogger defaultLogger;

    /**
     * Retrieves the concrete factory instance that has been set using
     * {@link #setInstance(CoreManager)}. Only the most recent
     * instance that has been set is ever returned.
     *
     */
    public static CoreManager getInstance() {
        return instance;
    }

    /**
     * Sets the concrete factory instance that will be queried for {@link Core}
     * instances.
     *
     */
    public static void setInstance(CoreManager instance) {
        // Replaces any earlier factory; later lookups go only to the newest one.
        CoreManager.instance = instance;
    }

    private static CoreManager instance = null;

    public abstract Core getCore();

    /**
     * Returns the configuration instance the current factory returns.
     *
     * @throws IllegalStateException when a concrete {@link CoreManager}
     * instance has not been set via
     * {@link #setInstance(CoreManager)} or when such
     * instance returns null
     * {@link #getCore()}.
     */
    public static Core aCore() throws IllegalStateException {

        // Throws rather than returning null, so callers never need a null check.
        final CoreManager factory = getInstance();

        if (factory == null) {
            throw new IllegalStateException("ConfigFactory instance not set");
        }

        Core config = factory.getCore();
        if (config == null) {
            throw new IllegalStateException("ConfigFactory " + factory + " returns null configuration");
        }

        // Every Core returned from here has passed the class check below.
        validateCore(config);

        return config;
    }

    /**
     * Reads the static serialVersionUID declared on the concrete Core class itself.
     * getDeclaredField ignores superclasses, so a subclass that does not declare its own field
     * fails. An instance field fails too, because getLong(null) needs a static field.
     */
    private static void validateCore(Core config) {
        try {
            Field declaredField = config.getClass().getDeclaredField("serialVersionUID");
            declaredField.setAccessible(true);
            // Any other value rejects the Core.
            if (declaredField.getLong(null) != 16433134L) {
                throw new UnsupportedOperationException("Only AELCore and MockCore is supported by setConfigComponents for VSTB 5.4 release");
            }
        } catch (Exception e) {
            // Everything thrown in the try block, including the UnsupportedOperationException
            // above and a missing field, ends up wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the configuration instance the current factory returns.
     *
     * @throws IllegalStateException when a concrete {@link CoreManager}
     *                               instance has not been set via
     *                               {@link #setInstance(CoreManager)} or when that
     *                               instance returns a null {@link INetworkManager}
     *                               object via {@link #aCore()}.
     */
    public static INetworkManager aNetworkManager() throws IllegalStateException {
        // Inherits aCore's exceptions for a missing factory, a null Core or a rejected class.
        final Core config = aCore();

        INetworkManager nwManager = config.getNetworkManager();
        if (nwManager == null) {
            throw new IllegalStateException("Core " + config + " NetworkManager not set");
        }

        return nwManager;
    }

    /**
     * Same contract as aNetworkManager, for the location manager.
     */
    public static ILocationManager aLocationManager() {
        final Core config = aCore();
        ILocationManager manager = config.getLocationManager();
        if (manager == null) {
            throw new IllegalStateException("Core " + config + " LocationManager not set");
        }

        return manager;
    }

    /**
     * Retrieves the currently configured logger via {@link #aCore()} or
     * a default logger instance that will log to the Android {@link
     * android.util.Log Log} and
     * prepend logging traces with thread and stack trace information. The type
     * and configuration of the default logging instance is considered
     * implementation-dependent.
     *
     */
    public static ILogger aLog() {

        // Unlike aCore, this never throws and skips validateCore, so logging works before a
        // factory is set.
        if (instance != null) {
            final Core config = instance.getCore();
            if (config != null) {
                final ILogger configLogger = config.getLogger();
                if (configLogger != null) {
                    return configLogger;
                }
            }
        }

        // have a default logger
        synchronized (CoreManager.class) {
            if (defaultLogger == null) {
                // create it
                defaultLogger = new FormattingLogger(new TraceLogger(new ThreadLogger(
                        new AndroidLogger("core", null), "%2$s\t(%1$s)")));
            }
            return defaultLogger;
        }
    }

}
