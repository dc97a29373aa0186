package com.elberex.reminder.db.items

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * An event of the periods database.
 */
@DatabaseTable(tableName = "events")
class EventBean {
    @DatabaseField(id = true)
    var id: Int = 0
}
