package com.elberex.screens.android.di

import javax.inject.Qualifier

/** The application Context. */
@Qualifier
annotation class AppContext
