/*
 * Builds the app-wide Guice bindings: the application under its plain and @AppContext Context
 * keys, qualifier constants read from resources, the set of module syncs, and providers that feed
 * one OkHttpClient into one Retrofit and then into the Retrofit-made service interfaces. Providers
 * marked @Singleton hand out a single instance for the life of the injector, so every API service
 * shares one client and one base URL.
 */
package com.elberex.core.app;

import android.content.Context;

import com.elberex.attestation.sync.AttestationSynchronizationService;
import com.elberex.authorization.services.ModuleSync;
import com.elberex.core.R;
import com.elberex.core.di.annotations.BaseUrl;
import com.elberex.core.di.annotations.CompanyId;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.di.annotations.TestStrictMode;
import com.elberex.core.services.events.EventsApi;
import com.elberex.core.services.isnew.IsNewCountService;
import com.elberex.discover.services.DiscoverContextInteractorService;
import com.elberex.discover.services.IDiscoverContextInteractorService;
import com.elberex.downloadable.AndroidDownloadQueueStorage;
import com.elberex.downloadable.DownloadQueue;
import com.elberex.downloadable.DownloadsDao;
import com.elberex.downloadable.FileStorageHandler;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.android.view.ToolbarController;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.multibindings.Multibinder;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Binds the app's interfaces, qualifiers and shared services for {@link BaseApp#getAssembly()}.
 */
public class AppModule extends AbstractModule {

    /**
     * The system property that overrides the server address of R.string.base_url.
     */
    public static final String BASE_URL_PROPERTY = "elberex.base_url";

    private final BaseApp app;

    public AppModule(BaseApp app) {
        this.app = app;
    }

    @Override
    protected void configure() {
        bind(Context.class).toInstance(app);
        bind(BaseApp.class).toInstance(app);
        bind(Context.class).annotatedWith(AppContext.class).toInstance(app);
        bind(IDiscoverContextInteractorService.class).to(DiscoverContextInteractorService.class);
        // The qualifier constants are read once, while the injector is built, so a later change is
        // not seen by anything injected.
        bindConstant().annotatedWith(IsTablet.class).to(app.getResources().getBoolean(R.bool.is_tablet));
        bindConstant().annotatedWith(CompanyId.class).to(app.getResources().getInteger(R.integer.company_id));
        // A system property, when set, wins over the resource; when it is unset, the address comes
        // from R.string.base_url.
        bindConstant().annotatedWith(BaseUrl.class)
                .to(System.getProperty(BASE_URL_PROPERTY, app.getString(R.string.base_url)));
        // The modules' data syncs that the splash runs; each module adds its own binding.
        Multibinder.newSetBinder(binder(), ModuleSync.class).addBinding().to(AttestationSynchronizationService.class);
        bindConstant().annotatedWith(TestStrictMode.class).to(false);
        // Eager, so the controller is created as soon as the injector is built instead of on first
        // request.
        bind(ToolbarController.class).asEagerSingleton();
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient() {
        // Each request passes through the logging interceptor, whose lines go to Logcat at debug
        // level under the tag OkHttp.
        return new OkHttpClient.Builder()
                .addInterceptor(new MultilineHttpLoggerInterceptor(message -> android.util.Log.d("OkHttp", message)))
                .build();
    }

    /**
     * The app's one download queue, stored in the "downloads" database.
     */
    @Provides
    @Singleton
    DownloadQueue provideDownloadQueue(DownloadsDao dao, FileStorageHandler handler) {
        // The DAO is wrapped in AndroidDownloadQueueStorage, and the queue gets that wrapper as
        // its storage next to the file handler.
        return new DownloadQueue(new AndroidDownloadQueueStorage(dao), handler);
    }

    /**
     * The server's Retrofit: Gson, RxJava 2 and suspend calls over the shared OkHttpClient.
     */
    @Provides
    @Singleton
    Retrofit provideRetrofit(@BaseUrl String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    @Provides
    @Singleton
    IsNewCountService provideIsNewCountService(Retrofit retrofit) {
        // Retrofit builds the implementation from the interface's annotations on the shared client
        // and base URL; EventsApi below is made the same way.
        return retrofit.create(IsNewCountService.class);
    }

    @Provides
    @Singleton
    EventsApi provideEventsApi(Retrofit retrofit) {
        return retrofit.create(EventsApi.class);
    }
}
