/*
 * Creates the Guice injector once in onCreate and exposes it, together with a static handle to the
 * application, for code that cannot be injected.
 */
package com.elberex.core.app;

import android.app.Application;

import com.elberex.core.events.AppEventBus;
import com.google.inject.Guice;
import com.google.inject.Injector;

/**
 * The application. Its assembly is built once in {@link #onCreate()} from {@link AppModule}.
 */
public class BaseApp extends Application {

    private static BaseApp application;

    private Injector assembly;

    public static BaseApp getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the injector is built; getApplication and getAssembly return null until
        // onCreate runs.
        application = this;
        assembly = Guice.createInjector(new AppModule(this));
    }

    public Injector getAssembly() {
        return assembly;
    }

    public AppEventBus getAppEventBus() {
        return assembly.getInstance(AppEventBus.class);
    }
}
