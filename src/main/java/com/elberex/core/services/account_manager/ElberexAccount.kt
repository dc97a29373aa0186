package com.elberex.core.services.account_manager

import com.elberex.core.data.user.AccountArgument

/**
 * A saved account: the login, the password (null when not kept) and named values stored with it,
 * as strings (null when unset).
 */
class ElberexAccount(val login: String?, val password: String?, val items: Map<String, String?>) {

    constructor(login: String?, password: String?, arguments: List<AccountArgument>) :
            this(login, password, arguments.associate { it.key to it.value?.toString() })
}
