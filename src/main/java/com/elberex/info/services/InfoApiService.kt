/*
 * Passes the base URL, OkHttp client and event bus to RetrofitInteractorService and names Api as
 * the interface it serves.
 */
package com.elberex.info.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.info.data.local.InfoMaterial
import okhttp3.OkHttpClient
import retrofit2.http.GET
import retrofit2.http.Path
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The info module's server calls.
 */
@Singleton
class InfoApiService @Inject constructor(@BaseUrl baseUrl: String, okHttpClient: OkHttpClient, eventBus: AppEventBus) :
    RetrofitInteractorService<InfoApiService.Api>(baseUrl, okHttpClient, eventBus) {

    /**
     * Tells the base class which Retrofit interface to use.
     */
    override fun getServiceClass() = Api::class.java

    /**
     * Paths are relative to the base URL; for example, getMaterial(42) requests info/materials/42.
     */
    interface Api {
        /** A material with its statistic. */
        @GET("info/materials/{id}")
        suspend fun getMaterial(@Path("id") id: Int): BaseElberexBean<InfoMaterial, Any>
    }
}
