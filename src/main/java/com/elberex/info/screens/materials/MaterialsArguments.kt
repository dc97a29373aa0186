package com.elberex.info.screens.materials

import com.elberex.screens.ScreenArguments

/**
 * A material of a catalog; negative category ids are the built-in catalogs (-100 favourites, -300
 * screenshots).
 */
class MaterialsArguments(val categoryId: Int, val materialId: Int) : ScreenArguments()
