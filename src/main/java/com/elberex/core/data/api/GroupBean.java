package com.elberex.core.data.api;

import java.io.Serializable;

/**
 * A group the user belongs to (a region, a city, a position, a team, ...): its id and name.
 */
public class GroupBean implements Serializable {

    public int id;
    public String name;

    public GroupBean(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
