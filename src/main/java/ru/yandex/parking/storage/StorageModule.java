/*
 * Guice module that binds the RoboGuice shared preferences name to a fixed string and makes
 * Storage resolve to the caching MemoryStorage.
 */
package ru.yandex.parking.storage;

import com.google.inject.AbstractModule;

import roboguice.inject.SharedPreferencesName;

public class StorageModule extends AbstractModule {

    public static final String LOCAL_PREFERANCES = "ru.yandex.parking.local";

    @Override
    protected void configure() {
        bindConstant().annotatedWith(SharedPreferencesName.class).to(LOCAL_PREFERANCES);
        bind(Storage.class).to(MemoryStorage.class);
    }
}
