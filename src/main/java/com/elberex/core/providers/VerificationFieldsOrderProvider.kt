package com.elberex.core.providers

import javax.inject.Inject

/**
 * The order in which the contact verification screens ("phone", "email") come.
 */
class VerificationFieldsOrderProvider @Inject constructor() {

    fun get(): List<String> = listOf("phone", "email")
}
