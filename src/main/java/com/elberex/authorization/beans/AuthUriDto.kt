package com.elberex.authorization.beans

/**
 * The server's answer to an OAuth URI request: the page of the identity provider to open.
 */
class AuthUriDto(val uri: String)
