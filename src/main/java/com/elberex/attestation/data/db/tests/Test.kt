package com.elberex.attestation.data.db.tests

import android.content.Context
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.core.data.common.TestSettings
import com.elberex.downloadable.Downloadable
import com.elberex.objectstore.AndroidDaoProvider
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.field.DataType.SERIALIZABLE
import com.j256.ormlite.field.DatabaseField
import java.io.Serializable
import javax.inject.*

/** A test from the server (its statistic kept apart); time limit in seconds. */
class Test {
    @DatabaseField(id = true) var id = 0
    @DatabaseField var name: String? = null
    @DatabaseField var description: String? = null
    @DatabaseField var questionCount = 0
    @DatabaseField var turnsCount = 0
    @DatabaseField var timeLimit = 0
    @DatabaseField(dataType = SERIALIZABLE) var level: Level? = null
    @DatabaseField(dataType = SERIALIZABLE) var testSettings: TestSettings? = null
    @DatabaseField var isNew = false
    @DatabaseField var isChecked = false
    @DatabaseField(dataType = SERIALIZABLE) var content: TestContent? = null
    var statistic: TestStatistic? = null
}

class Level(val name: String?, val isAvailable: Boolean) : Serializable

/** A test's content package; equal by id, url and size, as the download queue matches it. */
data class TestContent(private val id: Int, private val url: String, private val size: Long) : Downloadable {
    override fun getType(): String = javaClass.name
    override fun getId() = id
    override fun getUrl() = url
    override fun getSize() = size
    override fun getInnerContent(): List<Downloadable> = emptyList()
    override fun neededForSizeCalculation() = true
}

/** The attestation database. */
@Singleton
class AttestationDaoProvider @Inject constructor(context: Context) : AndroidDaoProvider(context, "attestation_db", null, 1) {
    val tests: Dao<Test, Int> get() = getDao(Test::class.java)
    val statistics: Dao<TestStatistic, Int> get() = getDao(TestStatistic::class.java)

    override fun getTables() = arrayOf(Test::class.java, TestStatistic::class.java)
}
