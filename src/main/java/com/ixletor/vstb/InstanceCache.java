package com.ixletor.vstb;

/**
 * Static holder for a {@link BoundServiceConnection} instance.
 */
public class InstanceCache
{
    private static BoundServiceConnection INSTANCE;

    // prevent instantiation of the InstanceCache object.
    private InstanceCache() {}

    /**
     * Caches a {@link BoundServiceConnection}.
     *
     * @param newInstance the instance to cache
     */
    public static void setInstance(BoundServiceConnection newInstance)
    {
        INSTANCE = newInstance;
    }

    /**
     *  Gets a {@link BoundServiceConnection}. Returns the cached instance, if available,
     *  otherwise a new one created with the provided {@link ServiceListener}.
     *
     * @param listener listener to assign to a created object.
     */
    public static BoundServiceConnection getInstance(ServiceListener listener)
    {
        // A connection created here is not cached, so every call made before setInstance returns a
        // new object. The listener is ignored once an instance is cached.
        return INSTANCE == null ? new BoundServiceConnection(listener) : INSTANCE;
    }
}
