package com.elberex.attestation.data.db.test_statistic

import com.elberex.core.data.Certificate
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField

/** The user's turns used, certificate and result check in a test (its id is the test's). */
class TestStatistic {
    @DatabaseField(id = true) var id = 0
    @DatabaseField var currentTurn = 0
    @DatabaseField var isChecking = false
    @DatabaseField(dataType = DataType.SERIALIZABLE) var certificate: Certificate? = null
}
