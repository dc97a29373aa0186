package com.elberex.core.services.isnew

import com.elberex.core.data.api.BaseElberexBean
import retrofit2.http.GET

/**
 * The server's counts of new items per module (Retrofit).
 */
interface IsNewCountService {

    @GET("is-new")
    suspend fun getIsNew(): BaseElberexBean<List<IsNewCountBean>, Any>
}
