package com.elberex.core.di.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * The company the app signs in to (integer resource company_id).
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface CompanyId {
}
