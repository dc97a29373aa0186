package com.elberex.core.data.api;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A successful login or registration: the tokens, the user's profile and the user's state.
 */
public class LoginBean {

    public String access_token;
    public String refresh_token;
    public Profile profile;
    public UserState user_state;

    /**
     * The user's profile. chief, formAnswers and personalData are kept as the server sends them.
     */
    public static class Profile {
        public int id;
        public String login;
        public String firstname;
        public String lastname;
        public String email;
        public String phone;
        public String avatar;
        public int verified;
        @SerializedName("user_type")
        public int userType;
        @SerializedName("need_to_accept_license")
        public int needToAcceptLicense;
        @SerializedName("need_to_verify")
        public List<String> needToVerify;
        @SerializedName("allow_skip_material")
        public boolean allowSkipMaterial;
        public Groups groups;
        public JsonElement chief;
        @SerializedName("form_answers")
        public JsonElement formAnswers;
        @SerializedName("personal_data")
        public JsonElement personalData;
    }

    /**
     * The user's groups; the city is given inside the region.
     */
    public static class Groups {
        public Region region;
        public GroupBean position;
        public GroupBean team;
        public GroupBean department;
        public GroupBean assignment;
        public GroupBean role;
    }

    /**
     * A region with its city.
     */
    public static class Region extends GroupBean {
        public GroupBean city;

        public Region(int id, String name, GroupBean city) {
            super(id, name);
            this.city = city;
        }
    }

    /**
     * hasBlockedMessages is 1 when messages block the user's work.
     */
    public static class UserState {
        @SerializedName("has_blocked_messages")
        public int hasBlockedMessages;
    }
}
