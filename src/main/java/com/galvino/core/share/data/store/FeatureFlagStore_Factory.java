/*
 * Dagger factory for FeatureFlagStore. get resolves a Context and an AppMetaData from its two
 * Providers and hands them to newInstance, which calls the constructor.
 */
package com.galvino.core.share.data.store;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.belnovia.AppMetaData;

public final class FeatureFlagStore_Factory implements Factory {
  private final Provider appProvider;

  private final Provider appMetaDataProvider;

  public FeatureFlagStore_Factory(Provider appProvider,
      Provider appMetaDataProvider) {
    this.appProvider = appProvider;
    this.appMetaDataProvider = appMetaDataProvider;
  }

  @Override
  public FeatureFlagStore get() {
    // Each call produces a new FeatureFlagStore; the casts throw ClassCastException if the
    // providers were given to create in the wrong order.
    return newInstance((Context) appProvider.get(), (AppMetaData) appMetaDataProvider.get());
  }

  public static FeatureFlagStore_Factory create(Provider appProvider,
      Provider appMetaDataProvider) {
    return new FeatureFlagStore_Factory(appProvider, appMetaDataProvider);
  }

  public static FeatureFlagStore newInstance(Context app, AppMetaData appMetaData) {
    return new FeatureFlagStore(app, appMetaData);
  }
}
