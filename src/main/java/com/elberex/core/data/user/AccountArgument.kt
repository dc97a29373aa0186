package com.elberex.core.data.user

/**
 * One named value stored with an account (a flag such as "save password").
 */
class AccountArgument(val key: String, val value: Any?)
