/*
 * Caches per-module counts of new items fetched from IsNewCountService, keyed by module name.
 * updateIsNew refreshes the map under a mutex, waitForUpdate lets callers wait for a running
 * refresh, and the getters read cached counts, returning zero for unreported modules.
 */
package com.elberex.core.services.isnew

import com.elberex.core.app.BaseApp

import javax.inject.Singleton

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class IsNewCountInteractor {

    private val isNewCountService: IsNewCountService =
        BaseApp.getApplication().assembly.getInstance(IsNewCountService::class.java)
    private val locker = Mutex()
    private val moduleIsNewMap = mutableMapOf<String, Int>()

    suspend fun updateIsNew(){
        // Captured before locking: a caller arriving while another refresh holds the lock waits,
        // then skips fetching and reuses that result.
        val wasLocked = locker.isLocked
        locker.withLock {
            if(!wasLocked){
                runCatching {
                    isNewCountService.getIsNew().success?.let { listIsNew ->
                        moduleIsNewMap.clear()
                        listIsNew.forEach {
                            moduleIsNewMap[it.name] = it.count
                        }
                    }
                }.onFailure {
                    it.printStackTrace()
                }
            }
        }
    }

    suspend fun waitForUpdate(){
        // Suspends until a running update releases the lock
        locker.withLock {

        }
    }

    fun getTasksIsNewCount(): Int = moduleIsNewMap["tasks"] ?: 0
    fun getTaskAnswersIsNewCount(): Int = moduleIsNewMap["task_answer_statuses"] ?: 0



}
