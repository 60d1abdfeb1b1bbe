// Stand-in for libQPCore's core object: the queue of native events that Core.jniProcessMessages delivers on the core thread.
package nativestub.qpcore;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/**
 * Native workers (downloads) post their events here, and they run on the core thread: handed to
 * the core's dispatcher when the core has given one, else queued until the core thread processes
 * messages.
 */
public final class CoreRuntime {

    public static final String VERSION = "qpcore-standin-1.0";

    private static final ConcurrentLinkedQueue<Runnable> sMessages = new ConcurrentLinkedQueue<Runnable>();

    private static volatile Executor sDispatcher;

    private CoreRuntime() {
    }

    /**
     * @param dispatcher runs events on the core thread, or null to queue them for processMessages
     */
    public static void setDispatcher(Executor dispatcher) {
        sDispatcher = dispatcher;
    }

    public static void post(Runnable message) {
        Executor dispatcher = sDispatcher;
        if (dispatcher != null) {
            dispatcher.execute(message);
        } else {
            sMessages.add(message);
        }
    }

    /**
     * Runs the events posted so far, in order.
     */
    public static void processMessages() {
        Runnable message;
        while ((message = sMessages.poll()) != null) {
            message.run();
        }
    }

    public static void dispose() {
        sDispatcher = null;
        sMessages.clear();
    }
}
