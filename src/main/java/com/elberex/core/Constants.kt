/*
 * Holds shared string keys and integer values as compile-time constants, inlined at each use site.
 */
package com.elberex.core

object Constants {

    const val STORAGE_LOCALE_CHANGED = "locale_changed"
    const val OAUTH_AUTHORIZATION = "oauth_authorization"
    const val STORAGE_UPDATE_IMAGE = "update_image"

    const val STORAGE_UPDATE_TEXT = "UPDATE_TEXT"
    const val UPDATE_MENU = "com.elberex.menu.update"
    const val LOGIN = "com.elberex.login"
    const val LOGOUT = "com.elberex.logout"

    /**
     * On a 0–255 scale, 10% is 25.5, stored as 25; 51 and 102 are exactly 20% and 40%.
     */
    const val ALPHA_10 = 25
    const val ALPHA_20 = 51
    const val AlPHA_40 = 102

    const val BIOMETRIC_WAS_SHOWN = "biometric_shown"
    const val STORAGE_VIDEO_FIRST_VIDEO = "is_first_video"
}
