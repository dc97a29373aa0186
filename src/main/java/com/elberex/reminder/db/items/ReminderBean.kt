package com.elberex.reminder.db.items

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A reminder of the periods database.
 */
@DatabaseTable(tableName = "reminders")
class ReminderBean {
    @DatabaseField(id = true)
    var id: Int = 0
}
