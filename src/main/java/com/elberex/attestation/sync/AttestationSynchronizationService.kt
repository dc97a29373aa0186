package com.elberex.attestation.sync

import com.elberex.attestation.data.db.tests.*
import com.elberex.authorization.services.ModuleSync
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.*
import com.elberex.core.services.CodeException
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.services.synchronization.UpdateListener
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.*
import retrofit2.http.*
import java.util.concurrent.ConcurrentLinkedQueue
import javax.inject.*

/** Sends queued flag clears, then stores the server's tests; sync(listener) ends with SyncDone. */
@Singleton
class AttestationSynchronizationService @Inject constructor(
    @BaseUrl baseUrl: String, client: OkHttpClient, eventBus: AppEventBus, private val db: AttestationDaoProvider
) : RetrofitInteractorService<AttestationSynchronizationService.Api>(baseUrl, client, eventBus), ModuleSync {

    private val pending = ConcurrentLinkedQueue<Pair<Int, String>>()

    override fun getServiceClass() = Api::class.java

    interface Api {
        @GET("attestation/tests") fun tests(): Call<BaseElberexBean<List<Test>, Any>>
        @POST("attestation/tests/{id}/clear/{flag}") fun clear(@Path("id") id: Int, @Path("flag") flag: String): Call<BaseElberexBean<Any, Any>>
    }

    fun clearFlag(id: Int, flag: String) {
        pending += id to flag
    }

    fun sync(listener: UpdateListener) = run(listener, true)
    fun syncAndWaitOnMainThread(listener: UpdateListener) = run(listener, false)

    private fun run(listener: UpdateListener, fireDone: Boolean) {
        Completable.fromAction {
            sync()
            if (fireDone) eventBus.fireEventOnUiThread(CoreEvents.SyncDone())
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ listener.onEndUpdate() }, { listener.onError(it as? Exception ?: Exception(it)) })
    }

    override fun sync() {
        pending.forEach {
            try {
                call(getRetrofitService().clear(it.first, it.second))
            } catch (e: CodeException) {
                // A clear that the server refuses is dropped, so it does not stop the sync.
            }
            pending.remove(it)
        }
        call(getRetrofitService().tests()).forEach { test ->
            db.tests.createOrUpdate(test)
            test.statistic?.let { it.id = test.id; db.statistics.createOrUpdate(it) }
        }
    }

    private fun <S> call(call: Call<BaseElberexBean<S, Any>>) = call.execute().body()!!.also(ErrorChecker()::checkError).success!!
}
