package com.elberex.attestation.screens.tests.details

import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.*
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.downloadable.*
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/** A test, its statistic and its content download. */
class TestDetailsInteractor @Inject constructor(
    private val db: AttestationDaoProvider,
    val queue: DownloadQueue,
    private val network: NetworkStateProvider,
    private val synchronization: AttestationSynchronizationService
) : Interactor() {

    val isOnline get() = network.isConnected()
    val downloadsMiddleware get() = this
    fun getTest(id: Int): Test? = db.tests.queryForId(id)
    fun getTestStatistic(id: Int): TestStatistic = db.statistics.queryForId(id) ?: TestStatistic()
    fun getContent(id: Int) = getTest(id)?.content
    fun hasTestContent(id: Int) = getContent(id) != null
    fun getContentSize(id: Int) = getContent(id)!!.size
    fun getContentDownloadStatus(id: Int) = getContent(id)?.let(queue::getDownloadStatus) ?: DownloadStatus.NONE
    fun cancelDownload(id: Int) = queue.removeFromQueueAndDeleteDownload(getContent(id))
    fun registerProgressListener(listener: ProgressListener) = queue.addProgressListener(listener)
    fun unregisterProgressListener(listener: ProgressListener) = queue.removeProgressListener(listener)
    fun syncIsNewChange(test: Test) = clear(test, "isNew")
    fun syncIsChecked(test: Test) = clear(test, "isChecked")
    fun sync() = synchronization.sync(EmptyUpdateListener())

    private fun clear(test: Test, flag: String) {
        db.tests.update(test)
        synchronization.clearFlag(test.id, flag)
    }
}
