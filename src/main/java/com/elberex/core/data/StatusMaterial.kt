package com.elberex.core.data

/**
 * The state of a material, a learning program or a connection: not started, in progress, passed or
 * failed.
 */
enum class StatusMaterial {
    NONE,
    IN_PROGRESS,
    SUCCESS,
    FAILURE
}
