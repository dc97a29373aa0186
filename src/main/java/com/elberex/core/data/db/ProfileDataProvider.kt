package com.elberex.core.data.db

import com.elberex.core.data.beans.ProfileDataBean
import com.j256.ormlite.dao.Dao
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Stores the users' profile data in the profile database.
 */
@Singleton
class ProfileDataProvider @Inject constructor(private val daoProvider: ProfileDaoProvider) {

    /**
     * Adds the bean, or replaces the stored one with the same id.
     */
    fun addObject(bean: ProfileDataBean) {
        val dao: Dao<ProfileDataBean, Int> = daoProvider.getDao(ProfileDataBean::class.java)
        dao.createOrUpdate(bean)
    }
}
