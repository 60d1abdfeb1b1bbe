/*
 * Binds to an Android service whose class is named by a startup parameter, and relays connect and
 * disconnect events to a listener that is held only weakly. bind resolves the class and starts an
 * asynchronous bind; Android later calls onServiceConnected, which takes the service from the
 * local binder and notifies the listener. The connected flag and the service field are shared by
 * all methods and are cleared together on disconnect or on a successful unbind. Diagnostic strings
 * are rebuilt at run time by decodeServiceText from the byte table.
 */
package com.ixletor.vstb;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryConfiguration.StartupKey;
import com.ixletor.vstb.exposed.LibraryManager;

import java.lang.ref.WeakReference;

public class ServiceConnector implements ServiceConnection {



    /**
     * True from a successful onServiceConnected until the next disconnect or successful unbind;
     * bind and unbind both branch on it.
     */
    private boolean connected;
    /**
     * Set from the local binder in onServiceConnected and cleared together with connected; it is
     * null before the first connection.
     */
    private VstbService2 service;
    /**
     * Held weakly so this connector does not keep the listener reachable; once it has been
     * collected, notifications turn into log warnings.
     */
    private final WeakReference<ServiceListener> listenerRef;
    /**
     * Milliseconds recorded when bindService is called; onServiceConnected subtracts it to report
     * how long the connection took.
     */
    private long connectStartMillis;
    /**
     * Read from the core manager when the connector is constructed, so a context must already be
     * available then; both bindService and unbindService use it.
     */
    private Context context = CoreManager.aCore().getContext();


    /*
     * Constructor
     */

    public ServiceConnector(final WeakReference<ServiceListener> listenerRef) {
        this.listenerRef = listenerRef;
    }


    /**
     * Stays false after bind returns true, until Android actually calls onServiceConnected.
     */
    public boolean isConnected() {
        return this.connected;
    }


    /**
     * May be null before a connection or after a disconnect, even after bind has returned true.
     */
    public VstbService2 getService() {
        return service;
    }


    /*
     * Implementation
     */

    public boolean bind() {
        // When already connected, no new bind is made: the listener is told again about the
        // current service and true is returned.
        if (connected) {
            // diagnostic text is decoded but not logged
            decodeServiceText((short) 353, (byte) (-encodedStrings[45]), (byte) (-encodedStrings[138]));
            notifyConnected();
            counter = (index + 123) % 128;
            return true;
        }

        short start = (short) encodedStrings[60];
        decodeServiceText(start, (byte) (start | 0x28), (byte) -encodedStrings[138]);

        // The class name comes from the ANDROID_SERVICE_CLASS_NAME startup parameter and is loaded
        // by name.
        final LibraryConfiguration configuration = LibraryManager.getInstance().getConfiguration();
        final String serviceClassName = configuration.getStartupParameter(StartupKey.ANDROID_SERVICE_CLASS_NAME);
        Class<?> serviceClass = null;

        try {
            serviceClass = Class.forName(serviceClassName);
        }
        catch (ClassNotFoundException e) {
            // A missing class surfaces as an unchecked exception, not as a false return.
            throw new RuntimeException(e);
        }

        index = (counter + 89) % 128;
        final Intent intent = new Intent(context, serviceClass);
        // Recorded just before the bind so that the delay reported later covers only the bind
        // itself.
        connectStartMillis = System.currentTimeMillis();
        // bindService only starts the bind: true means the request was accepted, and the result
        // arrives later through onServiceConnected. BIND_ABOVE_CLIENT asks the system to rank the
        // service above this client in importance.
        if (context.bindService(intent, this, Context.BIND_ABOVE_CLIENT)) {
            index = (counter + 41) % 128;
            return true;
        }

        // When the bind is refused, a message including the intent is assembled and false is
        // returned; the listener is not notified here.
        new StringBuilder().append(decodeServiceText((short) 544, (byte) (encodedStrings[56] - 1), (byte) encodedStrings[210])).append(intent).append(decodeServiceText((short) 555, (byte) 65, (byte) encodedStrings[60])).append(decodeServiceText((short) encodedStrings[282], (byte) encodedStrings[60], (byte) encodedStrings[10]));
        return false;
    }


    public void unbind() {
        // When not connected, unbindService is skipped and the listener is simply told it is
        // disconnected.
        if (!connected) {
            decodeServiceText((short) 301, (byte) encodedStrings[49], (byte) (-encodedStrings[138]));
            notifyDisconnected();
            return;
        }

        decodeServiceText((short) 145, (byte) (encodedStrings[38] + 1), (byte) -encodedStrings[138]);

        try {
            // The fields are cleared only after unbindService returns. No listener callback
            // follows a successful unbind, since Android does not call onServiceDisconnected for
            // an unbind made by the client.
            context.unbindService(this);
            connected = false;
            service = null;
        }
        catch (Exception e) {
            // If unbindService throws, connected and service keep their previous values while the
            // listener still hears a disconnect.
            CoreManager.aLog().w(decodeServiceText((short) 178, (byte) encodedStrings[38], (byte) encodedStrings[389]) + e);
            notifyDisconnected();
        }
    }


    @Override
    public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
        // The message joins the component name, the binder and the milliseconds elapsed since
        // connectStartMillis.
        new StringBuilder().append(decodeServiceText((short) 113, (byte) (encodedStrings[8] - 1), (byte) encodedStrings[451])).append(componentName).append(decodeServiceText((short) encodedStrings[9], (byte) 65, (byte) encodedStrings[60])).append(decodeServiceText((short) 426, (byte) encodedStrings[92], (byte) (-encodedStrings[69]))).append(iBinder).append(decodeServiceText((short) 354, (byte) encodedStrings[249], (byte) encodedStrings[18])).append(decodeServiceText((short) 245, (byte) encodedStrings[8], (byte) (encodedStrings[24] - 1))).append(System.currentTimeMillis() - connectStartMillis).append(decodeServiceText((short) 89, (byte) encodedStrings[218], (byte) encodedStrings[60]));

        try {
            // The flag is set before the cast. If the binder is not a VstbService2$ServiceBinder
            // (for example, a proxy from another process), the cast throws, the flag is reset, and
            // the listener hears a disconnect instead.
            connected = true;
            service = ((VstbService2$ServiceBinder) iBinder).getService();
            // service is assigned first so the listener receives the new instance.
            notifyConnected();
        }
        catch (Exception e) {
            // With bindFlags at 232, 232 | 0x107 gives start 495, 495 & 0x38 gives offset 40, and
            // the first byte is offset - 2 = 38.
            short start = (short) (bindFlags | 0x107);
            byte offset = (byte) (start & 0x38);
            new StringBuilder().append(decodeServiceText(start, offset, (byte) (offset - 2))).append(e);
            connected = false;
            notifyDisconnected();
        }
    }


    /**
     * Passes the current service to the listener if it is still alive; if the weak reference has
     * been cleared, only a warning is logged.
     */
    private void notifyConnected() {
        final ServiceListener listener = listenerRef.get();

        if (listener != null) {
            new StringBuilder().append(decodeServiceText((short) 108, (byte) (-encodedStrings[547]), (byte) encodedStrings[56])).append(listener).append(decodeServiceText((short) 513, (byte) (-encodedStrings[181]), (byte) encodedStrings[60]));
            listener.onServiceConnected(service);
            return;
        }

        CoreManager.aLog().w(decodeServiceText((short) 241, (byte) encodedStrings[223], (byte) (-encodedStrings[138])));
    }


    /**
     * Android calls this when the bound service's process is lost; the binding itself remains, so
     * onServiceConnected may be called again later.
     */
    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
        new StringBuilder().append(decodeServiceText((short) 113, (byte) (encodedStrings[8] - 1), (byte) encodedStrings[451])).append(componentName).append(decodeServiceText((short) 438, (byte) (-encodedStrings[209]), (byte) encodedStrings[60]));

        // Both fields are cleared before notifying, so getService returns null from inside the
        // listener callback.
        connected = false;
        this.service = null;

        notifyDisconnected();
    }


    /**
     * Works like notifyConnected: a live listener gets onServiceDisconnected, and a collected one
     * only produces a warning.
     */
    private void notifyDisconnected() {
        final ServiceListener listener = listenerRef.get();

        if (listener != null) {
            new StringBuilder().append(decodeServiceText((short) 108, (byte) (-encodedStrings[547]), (byte) encodedStrings[56])).append(listener).append(decodeServiceText((short) 459, (byte) encodedStrings[389], (byte) encodedStrings[60]));
            listener.onServiceDisconnected();
            return;
        }

        CoreManager.aLog().w(decodeServiceText((short) 420, (byte) encodedStrings[65], (byte) (-encodedStrings[138])));
    }

    /**
     * Read only in the catch path of onServiceConnected, to derive decodeServiceText arguments.
     */
    private static int bindFlags = 232;


    /**
     * Source bytes for every diagnostic string in this class; each decodeServiceText call reads a
     * run of entries chosen by its start argument.
     */
    private static final byte[] encodedStrings = {
        80, 
        26, 
        111, 
        -15, 
        80, 
        3, 
        7, 
        -82, 
        72, 
        11, 
        8, 
        -5, 
        -8, 
        -52, 
        -12, 
        27, 
        -11, 
        3, 
        12, 
        -5, 
        -67, 
        86, 
        -3, 
        -77, 
        85, 
        3, 
        -17, 
        19, 
        4, 
        -82, 
        85, 
        -12, 
        15, 
        6, 
        -11, 
        -4, 
        4, 
        -67, 
        43, 
        39, 
        8, 
        -13, 
        11, 
        8, 
        -56, 
        -24, 
        81, 
        1, 
        -25, 
        20, 
        15, 
        6, 
        -11, 
        -4, 
        4, 
        -32, 
        46, 
        1, 
        2, 
        -7, 
        0, 
        19, 
        -13, 
        1, 
        29, 
        10, 
        5, 
        -5, 
        1, 
        -66, 
        86, 
        -3, 
        -77, 
        69, 
        14, 
        1, 
        2, 
        -7, 
        0, 
        19, 
        -82, 
        86, 
        -3, 
        -77, 
        85, 
        -12, 
        15, 
        6, 
        -11, 
        -4, 
        4, 
        -67, 
        70, 
        19, 
        -14, 
        -67, 
        86, 
        -3, 
        -51, 
        -24, 
        81, 
        1, 
        -25, 
        20, 
        15, 
        6, 
        -11, 
        -4, 
        4, 
        -31, 
        39, 
        12, 
        -14, 
        14, 
        1, 
        2, 
        -7, 
        0, 
        19, 
        -13, 
        1, 
        70, 
        7, 
        12, 
        -14, 
        14, 
        1, 
        2, 
        -7, 
        0, 
        19, 
        -13, 
        1, 
        9, 
        7, 
        -8, 
        3, 
        15, 
        -54, 
        31, 
        -15, 
        20, 
        -31, 
        20, 
        15, 
        6, 
        -11, 
        -4, 
        4, 
        -32, 
        46, 
        1, 
        2, 
        -7, 
        0, 
        19, 
        -9, 
        8, 
        1, 
        -73, 
        78, 
        1, 
        -25, 
        20, 
        15, 
        6, 
        -11, 
        -4, 
        4, 
        -31, 
        39, 
        12, 
        -14, 
        14, 
        1, 
        2, 
        -7, 
        0, 
        19, 
        -13, 
        1, 
        -58, 
        3, 
        -7, 
        85, 
        4, 
        -16, 
        2, 
        4, 
        16, 
        2, 
        -81, 
        15, 
        -11, 
        80, 
        3, 
        -77, 
        78, 
        -1, 
        12, 
        3, 
        -13, 
        11, 
        -7, 
        15, 
        -10, 
        31, 
        3, 
        -16, 
        -64, 
        53, 
        20, 
        15, 
        6, 
        -11, 
        -4, 
        4, 
        -67, 
        74, 
        -5, 
        20, 
        -81, 
        67, 
        13, 
        8, 
        -11, 
        -2, 
        5, 
        23, 
        -87, 
        68, 
        15, 
        8, 
        -5, 
        -8, 
        -54, 
        -10, 
        70, 
        13, 
        -77, 
        80, 
        3, 
        7, 
        -82, 
        68, 
        9, 
        7, 
        -8, 
        -66, 
        75, 
        13, 
        -82, 
        67, 
        8, 
        -4, 
        10, 
        7, 
        -62, 
        31, 
        3, 
        -16, 
        -64, 
        53, 
        20, 
        15, 
        6, 
        -11, 
        -4, 
        4, 
        -67, 
        74, 
        -5, 
        20, 
        -81, 
        67, 
        13, 
        8, 
        -11, 
        -2, 
        5, 
        23, 
        -87, 
        87, 
        -5, 
        -10, 
        15, 
        8, 
        -5, 
        -8, 
        -54, 
        -10, 
        70, 
        13, 
        -77, 
        80, 
        3, 
        7, 
        -82, 
        87, 
        -5, 
        -10, 
        9, 
        7, 
        -8, 
        -66, 
        75, 
        13, 
        -82, 
        67, 
        8, 
        -4, 
        10, 
        7, 
        -62, 
        -9, 
        6, 
        -6, 
        -41, 
        31, 
        -15, 
        20, 
        -31, 
        20, 
        15, 
        6, 
        -11, 
        -4, 
        4, 
        -32, 
        46, 
        1, 
        2, 
        -7, 
        0, 
        19, 
        -9, 
        8, 
        1, 
        -73, 
        78, 
        1, 
        -25, 
        20, 
        15, 
        6, 
        -11, 
        -4, 
        4, 
        -32, 
        46, 
        1, 
        2, 
        -7, 
        0, 
        19, 
        -13, 
        1, 
        -58, 
        3, 
        -7, 
        85, 
        4, 
        -16, 
        2, 
        4, 
        16, 
        2, 
        -81, 
        15, 
        -11, 
        80, 
        3, 
        -77, 
        78, 
        -1, 
        12, 
        3, 
        -13, 
        11, 
        -7, 
        15, 
        12, 
        19, 
        -2, 
        -3, 
        7, 
        -5, 
        -43, 
        -24, 
        55, 
        27, 
        -10, 
        9, 
        7, 
        -8, 
        7, 
        7, 
        -5, 
        -69, 
        72, 
        -3, 
        10, 
        5, 
        -5, 
        1, 
        -66, 
        70, 
        19, 
        -14, 
        -67, 
        86, 
        -3, 
        -51, 
        -24, 
        31, 
        3, 
        -16, 
        -64, 
        53, 
        20, 
        15, 
        6, 
        -11, 
        -4, 
        4, 
        -67, 
        75, 
        12, 
        -81, 
        68, 
        15, 
        8, 
        -5, 
        -8, 
        -66, 
        15, 
        -11, 
        87, 
        -5, 
        -10, 
        9, 
        7, 
        -8, 
        7, 
        7, 
        -5, 
        43, 
        -9, 
        20, 
        2, 
        -81, 
        35, 
        7, 
        -9, 
        -1, 
        21, 
        -14, 
        7, 
        -5, 
        -69, 
        78, 
        -1, 
        12, 
        3, 
        -13, 
        11, 
        -7, 
        15, 
        -54, 
        -24, 
        79, 
        8, 
        31, 
        43, 
        7, 
        4, 
        -1, 
        -11, 
        -67, 
        53, 
        20, 
        15, 
        6, 
        -11, 
        -4, 
        4, 
        -67, 
        70, 
        3, 
        3, 
        5, 
        7, 
        -3, 
        13, 
        -9, 
        8, 
        1, 
        -76, 
        75, 
        7, 
        -76, 
        79, 
        -10, 
        15, 
        -3, 
        -1, 
        1, 
        16, 
        3, 
        -82, 
        75, 
        12, 
        -81, 
        75, 
        7, 
        -76, 
        67, 
        17, 
        2, 
        -78, 
        70, 
        3, 
        3, 
        5, 
        7, 
        -3, 
        13, 
        -9, 
        8, 
        1, 
        -64, 
        -10, 
        67, 
        15, 
        -8, 
        -66, 
        74, 
        -5, 
        20, 
        -81, 
        85, 
        3, 
        -17, 
        19, 
        4, 
        -13, 
        1, 
        -57, 
        69, 
        14, 
        1, 
        2, 
        -7, 
        0, 
        19, 
        -13, 
        1, 
        -54, 
        -10, 
        31, 
        3, 
        -16, 
        -64, 
        53, 
        20, 
        15, 
        6, 
        -11, 
        -4, 
        4, 
        -67, 
        75, 
        12, 
        -81, 
        80, 
        3, 
        7, 
        -82, 
        68, 
        15, 
        8, 
        -5, 
        -8, 
        -54, 
        -10, 
        70, 
        13, 
        -4, 
        7, 
        -5, 
        -69, 
        68, 
        9, 
        7, 
        -8
    };

    /**
     * index and counter are each set to (the other + a constant) % 128, which keeps both in the
     * range 0 to 127.
     */
    private static int index = 0;

    private static int counter = 1;

    // Each decoded byte is the previous one plus the next table entry minus 2.
    private static String decodeServiceText(short start, int lengthKey, byte first) {
        // The first byte is first + 32, the length is 77 - lengthKey, and reading starts at index
        // 559 - start because position is incremented before each read. For example, start 544
        // with lengthKey 65 gives 12 bytes read from index 15 onward.
        int value = first + 32;
        int length = 77 - lengthKey;
        byte[] source = encodedStrings;
        int position = 558 - start;
        byte[] decoded = new byte[length];
        int last = length - 1;
        int pos = 0;
        while (true) {
            position++;
            decoded[pos] = (byte) value;
            // The byte is stored before this check, so a length of n writes n bytes and reads n -
            // 1 entries; lengthKey must stay below 77 for the first store to fit.
            if (pos == last) {
                // Each byte becomes the low half of a char whose high byte is 0, and intern
                // returns the shared canonical instance.
                return new String(decoded, 0).intern();
            }
            pos++;
            value = source[position] + value - 2;
            int h = counter + 29;
            index = h % 128;
        }
    }

}
