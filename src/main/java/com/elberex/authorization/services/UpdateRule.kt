package com.elberex.authorization.services

/**
 * Whether the splash asks the server for a newer APK.
 */
enum class UpdateRule {
    SHOULD_UPDATE,
    SKIP_UPDATE
}
