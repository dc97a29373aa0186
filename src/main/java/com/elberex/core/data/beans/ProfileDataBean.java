package com.elberex.core.data.beans;

import com.google.gson.JsonElement;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The profile details of a user that the login gives beside the User: the chief, the form answers
 * and the personal data, each kept as the JSON text the server sent (null when absent).
 */
@DatabaseTable(tableName = "profile_data")
public class ProfileDataBean {

    @DatabaseField(id = true)
    public int id;

    @DatabaseField(dataType = DataType.LONG_STRING)
    public String chief;

    @DatabaseField(columnName = "form_answers", dataType = DataType.LONG_STRING)
    public String formAnswers;

    @DatabaseField(columnName = "personal_data", dataType = DataType.LONG_STRING)
    public String personalData;

    /**
     * For ORMLite.
     */
    ProfileDataBean() {
    }

    public ProfileDataBean(int id, JsonElement chief, JsonElement formAnswers, JsonElement personalData) {
        this.id = id;
        this.chief = toText(chief);
        this.formAnswers = toText(formAnswers);
        this.personalData = toText(personalData);
    }

    private static String toText(JsonElement element) {
        return element == null ? null : element.toString();
    }
}
