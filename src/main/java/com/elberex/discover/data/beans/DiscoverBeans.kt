package com.elberex.discover.data.beans

import com.j256.ormlite.field.DatabaseField

/** A discover item: an article or a video. */
class DiscoverBean {
    @DatabaseField(id = true) var id = 0
    @DatabaseField var title: String? = null
    @DatabaseField var type: String? = null
    @DatabaseField var url: String? = null
    @DatabaseField var date = 0L
    @DatabaseField(foreign = true, foreignAutoRefresh = true) var category: DiscoverCategoryBean? = null
    var isNew = false
}

/** A category of discover items. */
class DiscoverCategoryBean {
    @DatabaseField(id = true) var id = 0
    @DatabaseField var name: String? = null
}

/** An item's is-new flag: the server's until it is opened. */
class DiscoverIsNewBean(@DatabaseField(id = true) var id: Int = 0, @DatabaseField var isNew: Boolean = false)
