package com.elberex.info.data.local

import android.content.Context
import com.elberex.objectstore.AndroidDaoProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The info module's database: the catalogs, their materials and the statistics.
 */
@Singleton
class InfoDaoProvider @Inject constructor(context: Context) : AndroidDaoProvider(context, "info_db", null, 1) {

    override fun getTables() = arrayOf(InfoCategory::class.java, InfoCategoryStatistic::class.java,
            InfoSubcategory::class.java, InfoMaterial::class.java, InfoMaterialStatistic::class.java)
}
