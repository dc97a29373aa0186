package com.elberex.core.services

/**
 * The server is under maintenance.
 */
class MaintenanceException(message: String? = null) : Exception(message)
