package com.elberex.core.data.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Whether a reward is new to the user, by the reward's id.
 */
@DatabaseTable(tableName = "rewards_is_new")
public class RewardsIsNewBean {

    @DatabaseField(id = true)
    public int id;

    @DatabaseField(columnName = "is_new")
    public boolean isNew;
}
