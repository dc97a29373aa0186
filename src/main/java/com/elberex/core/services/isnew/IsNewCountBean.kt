package com.elberex.core.services.isnew

/**
 * How many new items the module [name] (for example "tasks") holds.
 */
class IsNewCountBean(val name: String, val count: Int)
