/*
 * Turns the info database snapshot into the flat list of components shown as the category list:
 * two fixed entries always lead, followed by every stored category mapped through
 * InfoCategoryMapper.
 */
package com.elberex.info.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.repository.Converter
import com.elberex.core.string
import com.elberex.info.R
import com.elberex.info.services.repo.InfoDatabaseData
import javax.inject.Singleton

@Singleton
internal class InfoCategoryListConverter : Converter<InfoDatabaseData, List<ComponentData>> {

    private val categoryMapper = BaseApp.getApplication().assembly.getInstance(InfoCategoryMapper::class.java)
    /**
     * Used only to resolve the built-in entries' titles from string resources.
     */
    private val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    override fun convert(data: InfoDatabaseData): List<ComponentData> {
        // Built-in entries come first whatever the order values; stored categories follow highest
        // order first, e.g. orders 1, 3, 2 become 3, 2, 1, and the stable sort keeps equal orders
        // in input order. With no categories the result is just the two built-in entries.
        return hardcodedCategories() + data.categories
            .sortedByDescending { it.order }
            .map { category -> categoryMapper.map(category) }
    }

    // Built-in favorite and screenshots catalogs, identified by reserved negative ids
    private fun hardcodedCategories(): List<ComponentData> {
        return listOf(
            ComponentData {
                +IdComponent(-100)
                +TitleComponent(context.string(R.string.info_favorite_catalog_name_text))
                +ImageErrorComponent(R.drawable.ic_favorite_stub)
            },
            ComponentData {
                +IdComponent(-300)
                +TitleComponent(context.string(R.string.info_screens_catalog_name_text))
                +ImageErrorComponent(R.drawable.ic_screenshot_stub)
            }
        )
    }
}
