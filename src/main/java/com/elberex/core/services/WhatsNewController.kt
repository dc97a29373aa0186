package com.elberex.core.services

import com.elberex.core.Constants
import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

/**
 * Stores the "what's new" picture and text of an offered update, to be shown after it.
 */
class WhatsNewController @Inject constructor(private val store: KeyValueStore) {

    fun setWhatsNewText(image: String?, description: String?) {
        store.setString(Constants.STORAGE_UPDATE_IMAGE, image)
        store.setString(Constants.STORAGE_UPDATE_TEXT, description)
    }
}
