/*
 * Registers the discover module's stored bean types with the Android DAO provider base, as one
 * injected singleton whose constructor passes the "discovers" name, a null argument and a fixed
 * number to that base.
 */
package com.elberex.discover;

import android.content.Context;

import com.elberex.discover.data.beans.DiscoverBean;
import com.elberex.discover.data.beans.DiscoverCategoryBean;
import com.elberex.discover.data.beans.DiscoverIsNewBean;
import com.elberex.objectstore.AndroidDaoProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DiscoverDaoProvider extends AndroidDaoProvider {

    @Inject
    public DiscoverDaoProvider(Context context) {
        super(context, "discovers", null, 9);
    }

    @Override
    protected Class<?>[] getTables() {
        return new Class[]{
                DiscoverBean.class,
                DiscoverCategoryBean.class,
                DiscoverIsNewBean.class
        };
    }
}
