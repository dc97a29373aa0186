package com.elberex.core.services.configuration;

import com.elberex.core.services.configuration.data.AuthTypeDto;
import com.elberex.core.services.configuration.data.ConfigurationBeanDTO;
import com.elberex.core.services.configuration.data.ConfigurationSupportBean;
import com.elberex.keyvaluestore.KeyValueStore;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the company's configuration from the server, persisted as JSON in the key-value store so
 * the app starts with the last one loaded. Without a stored configuration the readers give null
 * (the auth types an empty list).
 */
@Singleton
public class ConfigurationManager {

    private static final String KEY_CONFIGURATION = "configuration";

    private final KeyValueStore store;
    private final Gson gson = new Gson();
    private ConfigurationBeanDTO configuration;

    @Inject
    public ConfigurationManager(KeyValueStore store) {
        this.store = store;
        String json = store.getString(KEY_CONFIGURATION);
        if (json != null) {
            configuration = gson.fromJson(json, ConfigurationBeanDTO.class);
        }
    }

    /**
     * Keeps and stores the configuration loaded from the server.
     */
    public void setConfiguration(ConfigurationBeanDTO configuration) {
        this.configuration = configuration;
        store.setString(KEY_CONFIGURATION, gson.toJson(configuration));
    }

    public ConfigurationBeanDTO getConfiguration() {
        return configuration;
    }

    public boolean hasConfiguration() {
        return configuration != null;
    }

    public List<AuthTypeDto> getAuthTypes() {
        if (configuration == null || configuration.getAuthTypes() == null) {
            return Collections.emptyList();
        }
        return configuration.getAuthTypes();
    }

    public ConfigurationSupportBean getSupport() {
        return configuration == null ? null : configuration.getSupport();
    }

    public Map<String, String> getSettings() {
        return configuration == null ? null : configuration.getSettings();
    }

    /**
     * The settings of a module, read from the JSON text that the settings hold under the module's
     * name, or null when there are none.
     */
    public <T> T getModuleSettings(String module, Class<T> settingsClass) {
        Map<String, String> settings = getSettings();
        String json = settings == null ? null : settings.get(module);
        return json == null ? null : gson.fromJson(json, settingsClass);
    }
}
