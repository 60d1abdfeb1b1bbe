/*
 * Exercises the plugin manager that LibraryManager hands out. Registering by id keeps the first
 * plugin of an id and ignores a later one, and resetLibrary resets registered plugins while the
 * library is not running. Deregistration finds the plugin by id, and a plugin that throws from
 * onPluginRegistered is left out. RecordingPlugin logs each callback by name, so the tests can
 * compare the order of calls as one string.
 */
package com.ixletor.vstb.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.ixletor.vstb.PluginRegistry;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.plugin.v2.AbstractConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginRegistryBaseTest {

    /** A plugin as the app's plugins are built: on VstbAbstractPlugin, recording its callbacks. */
    static class RecordingPlugin extends VstbAbstractPlugin {
        final String id;
        final boolean failOnRegister;
        /**
         * Holds callback names in the order they arrived, and the tests compare it through
         * List.toString output.
         */
        final List<String> calls = new ArrayList<String>();

        RecordingPlugin(String id, boolean failOnRegister) {
            this.id = id;
            this.failOnRegister = failOnRegister;
        }

        @Override
        public void onPluginRegistered(Context context) {
            calls.add("registered");
            // The exception is raised after the call is recorded, so the registration callback did
            // run.
            if (failOnRegister) {
                throw new IllegalStateException("plugin refuses");
            }
        }

        @Override
        public void onPluginDeregistered() {
            calls.add("deregistered");
        }

        @Override
        public void onPluginReset(Context context) {
            calls.add("reset");
        }

        @Override
        public AbstractConfiguration<?, ?> getConfiguration() {
            return null;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getVersion() {
            return "1.0";
        }
    }

    private VstbPluginManager plugins;

    @Before
    public void setUp() {
        LibraryManager.getInstance().registerContext(RuntimeEnvironment.getApplication());
        plugins = LibraryManager.getInstance().getPluginManager();
    }

    @After
    public void tearDown() {
        // Deregisters by id with a fresh instance, so TEST_PLUGIN is gone even if a test failed
        // before its own deregistration.
        plugins.deregisterPlugin(new RecordingPlugin("TEST_PLUGIN", false));
    }

    @Test
    public void registersGetsResetsAndDeregistersPluginsById() {
        RecordingPlugin first = new RecordingPlugin("TEST_PLUGIN", false);
        RecordingPlugin sameId = new RecordingPlugin("TEST_PLUGIN", false);
        // Plugins registered before the test are counted, so the size checks hold whatever else
        // the library has registered.
        int others = plugins.getRegisteredPlugins().size();
        plugins.registerPlugin(first);
        plugins.registerPlugin(sameId);

        assertSame(first, plugins.getPlugin("TEST_PLUGIN"));
        assertEquals(others + 1, plugins.getRegisteredPlugins().size());
        assertEquals("1.0", LibraryManager.getPluginVersions().get("TEST_PLUGIN"));
        // The duplicate received no callback at all, so it was never registered.
        assertTrue(sameId.calls.isEmpty());

        // a reset is only allowed while the library is not running; it resets every plugin
        assertEquals(State.NotRunning, LibraryManager.getInstance().getState());
        LibraryManager.getInstance().resetLibrary();
        assertEquals("[registered, reset]", first.calls.toString());

        // deregistration goes by id
        plugins.deregisterPlugin(new RecordingPlugin("TEST_PLUGIN", false));
        assertNull(plugins.getPlugin("TEST_PLUGIN"));
        assertEquals("[registered, reset, deregistered]", first.calls.toString());
        // The plugin is also gone from the list behind PluginRegistry's manager.
        assertFalse(PluginRegistry.getInstance().getPluginManager().getPlugins().contains(first));
        assertEquals(others, plugins.getRegisteredPlugins().size());
    }

    @Test
    public void aPluginFailingItsRegistrationIsNotKept() {
        RecordingPlugin failing = new RecordingPlugin("FAILING_PLUGIN", true);
        try {
            plugins.registerPlugin(failing);
            // Reached only if registerPlugin swallowed the exception.
            fail("registration failure not passed on");
        } catch (IllegalStateException expected) {
        }
        // After the exception, the plugin is found neither by id nor in the registered list.
        assertNull(plugins.getPlugin("FAILING_PLUGIN"));
        assertFalse(plugins.getRegisteredPlugins().contains(failing));
    }
}
