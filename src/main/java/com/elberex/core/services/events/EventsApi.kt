/*
 * Retrofit declaration of the events endpoints, each returning a BaseElberexBean envelope. Listing
 * and clearing the "is new" flags come in both RxJava Single and Call forms, event lists can also
 * be fetched by POST body (Single or suspend), and per-event join, leave and Zoom configuration
 * are addressed by path id.
 */
package com.elberex.core.services.events

import com.elberex.core.data.api.BaseElberexBean

import io.reactivex.Single

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface EventsApi {

    @GET("events")
    fun events(
        @Query("scope") scope: String,
        @Query("filters[]") filters: List<Int>? = null,
        @Query("offset") offset: Int? = null,
        @Query("text_query") textQuery: String? = null
    ): Single<BaseElberexBean<EventsResponse, Any>>

    @GET("events")
    fun eventsCall(
        @Query("scope") scope: String,
        @Query("filters[]") filters: List<Int>? = null
    ): Call<BaseElberexBean<EventsResponse, Any>>

    @POST("events/clear-is-new")
    fun dropIsNew(
        @Body body: EventsDropNewRequest
    ):Single<BaseElberexBean<Any,Any>>

    @POST("events/clear-is-new")
    fun eventsDropNewCall(@Body body: EventsDropNewRequest): Call<BaseElberexBean<Any, Any>>

    @GET("events/{id}/zoom/configuration")
    suspend fun getZoomConfig(
        @Path("id") id: Int,
    ): BaseElberexBean<ZoomConfigResponse, Any>


    @POST("events/{id}/join")
    fun join(@Path("id") id: Int): Single<BaseElberexBean<EventResponse, Any>>

    @POST("events/{id}/leave")
    fun leave(@Path("id") id: Int): Single<BaseElberexBean<EventResponse, Any>>

    @POST("events")
    fun getEvents(@Body body: EventsRequest): Single<BaseElberexBean<EventsResponse,Any>>

    @POST("events")
    suspend fun getEventsSuspend(@Body body: EventsRequest): BaseElberexBean<EventsResponse,Any>
}
