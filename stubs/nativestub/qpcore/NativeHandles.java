// Stand-in for libQPCore (the maker's native library): the table of native objects behind the Java classes' nativeHandle fields.
package nativestub.qpcore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Native objects of the stand-in, found by the handle the Java side keeps. Handles start at 1, so
 * 0 keeps meaning "no object".
 */
public final class NativeHandles {

    private static final AtomicLong sNext = new AtomicLong(1);
    private static final Map<Long, Object> sObjects = new ConcurrentHashMap<Long, Object>();

    private NativeHandles() {
    }

    public static long register(Object object) {
        long handle = sNext.getAndIncrement();
        sObjects.put(handle, object);
        return handle;
    }

    public static <T> T get(long handle, Class<T> type) {
        Object object = sObjects.get(handle);
        if (object == null) {
            throw new IllegalStateException("No native object for handle " + handle);
        }
        return type.cast(object);
    }

    public static Object release(long handle) {
        return sObjects.remove(handle);
    }
}
