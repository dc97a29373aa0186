package com.elberex.authorization.services

/**
 * The kinds of sign-in a company's configuration lists, by the type string of its auth types.
 * "login" is the login/password form; the others sign in through an identity provider's page.
 */
enum class AuthType(val type: String) {
    LOGIN("login"),
    SSO("sso"),
    LDAP("ldap"),
    OTHER("");

    companion object {
        /**
         * A type string no entry names gives OTHER.
         */
        @JvmStatic
        fun getAuthType(type: String): AuthType = values().firstOrNull { it.type == type } ?: OTHER
    }
}
