package com.elberex.info.services.repo

import com.elberex.info.data.local.InfoCategory

/**
 * What the info database holds for the catalog list.
 */
class InfoDatabaseData(val categories: List<InfoCategory>)
