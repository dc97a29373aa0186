package com.elberex.core.services.analytics

/**
 * A named value sent with an analytics action.
 */
class Attribute(val name: String, val value: String)
