/*
 * Supplies one injected DAO provider for the database named profile_db, with ProfileDataBean as
 * its only table class.
 */
package com.elberex.core.data.db

import android.content.Context
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.objectstore.AndroidDaoProvider
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class  ProfileDaoProvider @Inject constructor(
    context: Context
) : AndroidDaoProvider( context, "profile_db", null, 4  ) {

    override fun getTables() = arrayOf( ProfileDataBean::class.java )

}
