package com.ixletor.core.config.exposed.util;

/**
 * The Container class simply presents a generic container which stores an internal object.
 *
 * It is typically used in scenarios where there must be a way to store a specific property of an object, or some
 * object, and simultaneously retain the reference to it.
 *
 * This class is thread-synchronized.
 *
 * @param <T> The type of the object the container has.
 */
public class Container<T> {

    /**
     * Guarded by the instance lock: getObject and setObject both synchronize on this container, so
     * a value set on one thread is seen by the next get on another. Null is stored as is.
     */
    private T mObject;

    /**
     * Gets the object the container is storing.
     *
     * This method can be called internally, so this method is safe.
     *
     * @return The object.
     */
    public synchronized T getObject() {
        return mObject;
    }

    /**
     * Sets the object the container will internally hold.
     *
     * @param object The new object.
     */
    public synchronized void setObject(T object) {
        mObject = object;
    }

    /**
     * Creates a new Container.
     *
     * To fully leverage the benefits of Container, it is best to pass in the container's creation a reference of a
     * reference-typed object, and retain this object.
     *
     * @param object The object to store.
     */
    public Container(T object) {
        mObject = object;
    }

}
