/*
 * Declares the reminders store, opened as "periods.db" at version 4, with reminder and event beans
 * as its tables.
 */
package com.elberex.reminder.db;

import android.content.Context;

import com.elberex.objectstore.AndroidDaoProvider;
import com.elberex.reminder.db.items.EventBean;
import com.elberex.reminder.db.items.ReminderBean;

public class RemindersDbHelper extends AndroidDaoProvider {

    public RemindersDbHelper(Context context) {
        super(context, "periods.db", null, 4);
    }

    /**
     * Listing order follows ReminderBean then EventBean; both are registered together.
     */
    @Override
    protected Class<?>[] getTables() {
        return new Class<?>[]{
                ReminderBean.class,
                EventBean.class
        };
    }
}
