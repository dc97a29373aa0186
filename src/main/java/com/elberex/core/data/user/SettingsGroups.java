package com.elberex.core.data.user;

import com.elberex.core.data.api.GroupBean;

/**
 * The user's groups, each an id and a name (id 0 and an empty name when the user has none).
 */
public class SettingsGroups {

    public final GroupBean region;
    public final GroupBean city;
    public final GroupBean position;
    public final GroupBean team;
    public final GroupBean department;
    public final GroupBean assignment;
    public final GroupBean role;

    public SettingsGroups(GroupBean region, GroupBean city, GroupBean position, GroupBean team,
                          GroupBean department, GroupBean assignment, GroupBean role) {
        this.region = region;
        this.city = city;
        this.position = position;
        this.team = team;
        this.department = department;
        this.assignment = assignment;
        this.role = role;
    }
}
