/*
 * Converts a Key to and from one text value for ORMLite columns that use this persister; its
 * single shared instance is reached through getSingleton.
 */
package com.elberex.downloadable;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;

/**
 * Stores a {@link Key} in one text column as "type#id#order".
 */
public class KeyPersister extends StringType {

    private static final KeyPersister INSTANCE = new KeyPersister();

    private KeyPersister() {
        super(SqlType.STRING, new Class<?>[]{Key.class});
    }

    public static KeyPersister getSingleton() {
        return INSTANCE;
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        Key key = (Key) javaObject;
        // For example, type "A", id 7, order 2 is stored as "A#7#2".
        return key.type + "#" + key.id + "#" + key.order;
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        // Reads the three '#'-separated parts back in the same order javaToSqlArg wrote them:
        // type, id, order.
        String[] parts = ((String) sqlArg).split("#");
        return new Key(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }
}
