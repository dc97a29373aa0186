package com.elberex.core.di.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * The device is a tablet (bool resource is_tablet).
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface IsTablet {
}
