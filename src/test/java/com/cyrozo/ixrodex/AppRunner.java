package com.cyrozo.ixrodex;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import server.SharedServer;

/**
 * Robolectric with stubs/server running before the app starts, shared with the tests (the server
 * and the Gson it answers with are left out of the sandbox).
 */
public class AppRunner extends RobolectricTestRunner {
    static {
        SharedServer.SERVER.port();
    }

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server.")
                .doNotAcquirePackage("com.google.gson.")
                .build();
    }
}
