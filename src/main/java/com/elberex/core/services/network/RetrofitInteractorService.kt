package com.elberex.core.services.network

import com.elberex.core.events.AppEventBus
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base of the services that call the server through a Retrofit interface [T] (named by
 * [getServiceClass]): JSON through Gson, RxJava 2 and suspend calls, over the shared OkHttpClient.
 * Subclasses may report server states to the app through [eventBus].
 */
abstract class RetrofitInteractorService<T>(
        private val baseUrl: String,
        private val okHttpClient: OkHttpClient,
        protected val eventBus: AppEventBus
) {

    private val service: T by lazy {
        Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(getServiceClass())
    }

    abstract fun getServiceClass(): Class<T>

    fun getRetrofitService(): T = service
}
