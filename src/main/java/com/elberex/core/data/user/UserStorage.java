package com.elberex.core.data.user;

import com.elberex.keyvaluestore.KeyValueStore;
import com.google.gson.Gson;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the logged-in user (as JSON in the key-value store); no user means logged out.
 */
@Singleton
public class UserStorage {

    private static final String KEY_USER = "user_storage_user";

    private final KeyValueStore store;
    private final Gson gson = new Gson();

    @Inject
    public UserStorage(KeyValueStore store) {
        this.store = store;
    }

    /**
     * Stores the user; null removes the stored one.
     */
    public void saveUser(User user) {
        store.setString(KEY_USER, user == null ? null : gson.toJson(user));
    }

    /**
     * The stored user, or null when there is none.
     */
    public User getUser() {
        String json = store.getString(KEY_USER);
        return json == null ? null : gson.fromJson(json, User.class);
    }

    public boolean isLoggedIn() {
        return store.getString(KEY_USER) != null;
    }
}
