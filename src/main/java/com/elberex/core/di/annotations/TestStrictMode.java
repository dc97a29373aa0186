package com.elberex.core.di.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Tests run in strict mode.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface TestStrictMode {
}
