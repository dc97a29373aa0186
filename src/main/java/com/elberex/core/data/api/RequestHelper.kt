package com.elberex.core.data.api

import javax.inject.Inject

/**
 * Shared helper that API services take for building their requests.
 */
class RequestHelper @Inject constructor()
