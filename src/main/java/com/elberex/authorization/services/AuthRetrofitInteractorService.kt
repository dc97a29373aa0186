package com.elberex.authorization.services

import com.elberex.authorization.beans.AuthUriDto
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.beans.requests.RegisterRequestBean
import com.elberex.authorization.beans.requests.UpdateRequestBean
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.CodeException
import com.elberex.core.services.configuration.data.ConfigurationBeanDTO
import com.elberex.core.services.network.RetrofitInteractorService
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The authorization calls to the server: login (password and OAuth), the OAuth page's address,
 * registration, the company configuration, the update check and the APK download.
 */
@Singleton
class AuthRetrofitInteractorService @Inject constructor(
        @BaseUrl baseUrl: String,
        okHttpClient: OkHttpClient,
        eventBus: AppEventBus
) : RetrofitInteractorService<AuthRetrofitInteractorService.IAuthRetrofit>(baseUrl, okHttpClient, eventBus) {

    override fun getServiceClass(): Class<IAuthRetrofit> = IAuthRetrofit::class.java

    /**
     * Body {"login", "password", "company_id"}.
     */
    suspend fun loginPassword(login: String, password: String, companyId: Int): LoginRequestBean =
            getRetrofitService().loginPassword(mapOf(
                    "login" to login,
                    "password" to password,
                    "company_id" to companyId))

    /**
     * The body is the parameters the identity provider sent back to the callback.
     */
    suspend fun oAuth2(params: Map<String, Any>): LoginRequestBean = getRetrofitService().oAuth2(params)

    /**
     * [profileId] is the auth type's id, [uri] the callback the provider sends the user back to.
     * A reply without the address throws, with the server's error when it gave one.
     */
    suspend fun getOAuthUri(profileId: Int, uri: String): AuthUriDto {
        val reply = getRetrofitService().getOAuthUri(profileId, uri)
        return reply.success ?: throw CodeException(reply.error?.code ?: 0, reply.error?.message)
    }

    /**
     * Body {"login", "password", "company_id"}.
     */
    suspend fun registration(login: String?, password: String?, companyId: Int): RegisterRequestBean =
            getRetrofitService().registration(mapOf(
                    "login" to login,
                    "password" to password,
                    "company_id" to companyId))

    fun configuration(companyId: Int): Single<BaseElberexBean<ConfigurationBeanDTO, Any>> =
            getRetrofitService().configuration(companyId)

    /**
     * [versionCode] is the installed app's; the answer holds a newer APK or null.
     */
    fun checkUpdate(versionCode: Long): Single<UpdateRequestBean> = getRetrofitService().checkUpdate(versionCode)

    /**
     * [url] is the APK's address, absolute or relative to the server's.
     */
    suspend fun downloadApk(url: String): ResponseBody = getRetrofitService().downloadApk(url)

    @JvmSuppressWildcards
    interface IAuthRetrofit {

        @POST("auth/login")
        suspend fun loginPassword(@Body body: Map<String, Any?>): LoginRequestBean

        @POST("auth/oauth/login")
        suspend fun oAuth2(@Body body: Map<String, Any>): LoginRequestBean

        @GET("auth/oauth/uri")
        suspend fun getOAuthUri(
                @Query("auth_type_id") authTypeId: Int,
                @Query("redirect_uri") redirectUri: String
        ): BaseElberexBean<AuthUriDto, Any>

        @POST("auth/registration")
        suspend fun registration(@Body body: Map<String, Any?>): RegisterRequestBean

        @GET("configuration")
        fun configuration(@Query("company_id") companyId: Int): Single<BaseElberexBean<ConfigurationBeanDTO, Any>>

        @GET("app/update")
        fun checkUpdate(@Query("version_code") versionCode: Long): Single<UpdateRequestBean>

        @Streaming
        @GET
        suspend fun downloadApk(@Url url: String): ResponseBody
    }
}
