// Stand-in for libQPCore's Core natives: a Robolectric shadow handing them to nativestub.qpcore.CoreRuntime.
package com.ixletor.cpp.nativestub;

import android.os.Handler;

import com.ixletor.cpp.exposed.core.Core;

import java.util.concurrent.Executor;

import nativestub.qpcore.CoreRuntime;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(Core.class)
public class ShadowCore {

    @RealObject
    private Core mRealObject;

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is this shadow
    }

    @Implementation
    protected void jniInit() {
        // native events are run on the core thread as soon as they happen
        final Handler handler = mRealObject.getCoreHandler();
        CoreRuntime.setDispatcher(new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        });
    }

    @Implementation
    protected void jniDispose() {
        CoreRuntime.dispose();
    }

    @Implementation
    protected String jniGetVersion() {
        return CoreRuntime.VERSION;
    }

    @Implementation
    protected void jniProcessMessages() {
        CoreRuntime.processMessages();
    }
}
