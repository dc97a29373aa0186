package com.elberex.core.data.user;

import com.google.gson.JsonElement;

/**
 * The logged-in user, as the login gives it. isEmailVerified is false while the server still asks
 * to verify the email.
 */
public class User {

    /**
     * USER for an ordinary user, BOSS for a manager.
     */
    public enum Role {
        USER,
        BOSS
    }

    public final int id;
    public final String login;
    public final String firstName;
    public final String lastName;
    public final String email;
    public final String phone;
    public final String avatar;
    public final SettingsGroups groups;
    public final Role role;
    public final boolean isEmailVerified;
    public final boolean allowSkipMaterials;
    public final JsonElement chief;

    public User(int id, String login, String firstName, String lastName, String email, String phone,
                String avatar, SettingsGroups groups, Role role, boolean isEmailVerified,
                boolean allowSkipMaterials, JsonElement chief) {
        this.id = id;
        this.login = login;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.avatar = avatar;
        this.groups = groups;
        this.role = role;
        this.isEmailVerified = isEmailVerified;
        this.allowSkipMaterials = allowSkipMaterials;
        this.chief = chief;
    }
}
