package com.elberex.core.data.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Settings of a test. The app-wide settings are merged with a test's own, whose set values win.
 */
public class TestSettings implements Serializable {

    @SerializedName("allow_see_details")
    public Boolean allowSeeDetails;

    public TestSettings(Boolean allowSeeDetails) {
        this.allowSeeDetails = allowSeeDetails;
    }

    /**
     * These settings overridden by the values that {@code other} sets; a null other changes nothing.
     */
    public TestSettings merge(TestSettings other) {
        if (other == null || other.allowSeeDetails == null) {
            return new TestSettings(allowSeeDetails);
        }
        return new TestSettings(other.allowSeeDetails);
    }
}
