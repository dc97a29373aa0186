package com.elberex.core.data

import java.io.Serializable

/**
 * A certificate the user earned, with the address of its file.
 */
class Certificate(val id: Int, val url: String?) : Serializable
