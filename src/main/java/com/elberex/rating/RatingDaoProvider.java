/*
 * Declares the rating store for the shared AndroidDaoProvider base: its name and version go to the
 * base constructor, and getTables lists the one bean class it holds.
 */
package com.elberex.rating;

import android.content.Context;

import com.elberex.core.data.beans.RewardsIsNewBean;
import com.elberex.objectstore.AndroidDaoProvider;

import javax.inject.Inject;

public class RatingDaoProvider extends AndroidDaoProvider {

    private static final String NAME = "rating";
    private static final int VERSION = 2;

    @Inject
    public RatingDaoProvider(Context context) {
        super(context, NAME, null, VERSION);
    }

    /**
     * Each class in this array becomes a table of the store, so a new bean belongs here.
     */
    @Override
    protected Class<?>[] getTables() {
        return new Class<?>[]{
                RewardsIsNewBean.class
        };
    }
}
