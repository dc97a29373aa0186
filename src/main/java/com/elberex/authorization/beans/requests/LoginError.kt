package com.elberex.authorization.beans.requests

import com.google.gson.annotations.SerializedName

/**
 * The log of the server's 3017 error (login temporarily locked): seconds until the lock ends.
 */
class LoginError(@SerializedName("expires_in") val expiresIn: Int)
