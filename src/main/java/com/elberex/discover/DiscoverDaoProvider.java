package com.elberex.discover;

import android.content.Context;

import com.elberex.discover.data.beans.DiscoverBean;
import com.elberex.discover.data.beans.DiscoverCategoryBean;
import com.elberex.discover.data.beans.DiscoverIsNewBean;
import com.elberex.objectstore.AndroidDaoProvider;

public class DiscoverDaoProvider extends AndroidDaoProvider {

    public DiscoverDaoProvider(Context context) {
        // Opens the "discovers" store at schema version 9; the null argument is passed straight to
        // the base provider.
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
