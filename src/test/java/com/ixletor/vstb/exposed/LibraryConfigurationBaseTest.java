/*
 * Checks how LibraryConfiguration reads startup, runtime and plugin values from a JSON object over
 * its built-in defaults, and how runtime and URL parameter changes reach listeners. Before each
 * test the application context is registered with the LibraryManager singleton, ahead of any
 * configuration being built.
 */
package com.ixletor.vstb.exposed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixletor.core.config.exposed.logging.LogLevel;
import com.ixletor.vstb.exposed.LibraryConfiguration.RuntimeKey;
import com.ixletor.vstb.exposed.LibraryConfiguration.StartupKey;
import com.ixletor.vstb.plugin.v2.AbstractConfiguration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryConfigurationBaseTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LibraryManager.getInstance().registerContext(context);
    }

    @Test
    public void startupAndRuntimeKeysHaveDefaultsThatTheJsonOverrides() throws Exception {
        // Values sit under vstb, split into startupConfig, runtimeConfig and pluginConfiguration.
        // All of them are strings except the plugin block, so the typed getters must parse them:
        // "3" reads as Integer 3 and "yes" as boolean true.
        JSONObject json = new JSONObject("{\"vstb\":{"
                + "\"startupConfig\":{\"VSTB_NETWORK_RETRIES\":\"3\",\"LOGGER_LEVEL\":\"DEBUG\"},"
                + "\"runtimeConfig\":{\"ALLOW_3G_DOWNLOAD\":\"yes\"},"
                + "\"pluginConfiguration\":{\"openvideo\":{\"a\":1}}}}");
        LibraryConfiguration configuration = new LibraryConfiguration(context, json);

        // defaults of a release build
        assertTrue(configuration.getStartupParameterBoolean(StartupKey.AUTO_ONLINE_TRANSITION));
        assertTrue(configuration.getStartupParameterBoolean(StartupKey.REQUIRE_SECURE_DEVICE));
        assertEquals("5", configuration.getRuntimeParameterString(RuntimeKey.DOWNLOAD_DEFAULT_MAX_CONCURRENT_DOWNLOADS));
        assertEquals("INTERNAL", configuration.getRuntimeParameterString(RuntimeKey.ANDROID_CACHED_CONTENT_STORAGE_LOCATION));
        // The plugin logger level stays at its default even though LOGGER_LEVEL is set to DEBUG,
        // so the two levels are read separately.
        assertEquals(LogLevel.OFF, configuration.getPluginLoggerLevel());
        // values from the JSON, read under the library's id
        assertEquals(Integer.valueOf(3), configuration.getStartupParameterInt(StartupKey.VSTB_NETWORK_RETRIES));
        assertEquals(LogLevel.DEBUG, configuration.getLoggerLevel());
        assertTrue(configuration.getRuntimeParameterBoolean(RuntimeKey.ALLOW_3G_DOWNLOAD));
        assertEquals(1, configuration.getPluginConfiguration("openvideo").getInt("a"));
        // A plugin name absent from the JSON yields an empty object, not null.
        assertEquals(0, configuration.getPluginConfiguration("other").length());
        // unset keys
        assertNull(configuration.getStartupParameterLong(StartupKey.VSTB_NETWORK_CONNECTION_TIMEOUT_MS));
        assertEquals(Long.valueOf(7L), configuration.getStartupParameterLong(StartupKey.VSTB_NETWORK_CONNECTION_TIMEOUT_MS, 7L));
        // A key with no value, read as a boolean, gives false rather than null.
        assertFalse(configuration.getRuntimeParameterBoolean(RuntimeKey.USER_ACCESS_TOKEN));
    }

    @Test
    public void runtimeChangesNotifyListenersOnTheMainThread() {
        LibraryConfiguration configuration = new LibraryConfiguration(context);
        final List<String> heard = new ArrayList<String>();
        AbstractConfiguration.AbstractConfigurationListenerAdapter<RuntimeKey> listener =
                new AbstractConfiguration.AbstractConfigurationListenerAdapter<RuntimeKey>() {
                    @Override
                    public void onRuntimeConfigChanged(RuntimeKey key, String value) {
                        heard.add(key + "=" + value);
                    }

                    @Override
                    public void onUrlParameterChanged(String name, String value) {
                        heard.add(name + ":" + value);
                    }
                };
        // The adapter lets this listener override only the two callbacks the test records.
        configuration.addListener(listener);

        configuration.setRuntimeParameter(RuntimeKey.ALLOW_3G_STREAMING, "false");
        configuration.setUrlParameter("region", "sg");
        // stored at once, told later on the main looper
        assertEquals("false", configuration.getRuntimeParameterString(RuntimeKey.ALLOW_3G_STREAMING));
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Both changes arrive in the order they were made: the runtime key first, then the URL
        // parameter. Each is formatted so the key, separator and value can be compared as one
        // string.
        assertEquals(2, heard.size());
        assertEquals("ALLOW_3G_STREAMING=false", heard.get(0));
        assertEquals("region:sg", heard.get(1));
        assertEquals("sg", configuration.getStandardUrlParams().get("region"));

        // After removal a further change is still stored but no longer told, so the list stays at
        // two entries even after the looper runs.
        configuration.removeListener(listener);
        configuration.setRuntimeParameter(RuntimeKey.ALLOW_3G_STREAMING, "true");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
    }
}
