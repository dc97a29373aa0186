/*
 * Reads the discover module's title string once, when the class is constructed.
 */
package com.elberex.discover

import android.content.Context
import javax.inject.Inject

/** The discover module's title. */
class DiscoverModuleDescription @Inject constructor(context: Context) {
    val title: String = context.getString(R.string.discover_module_title)
}
