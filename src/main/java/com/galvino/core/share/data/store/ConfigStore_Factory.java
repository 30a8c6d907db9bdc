/*
 * Dagger factory that assembles a ConfigStore from an application Context, AppMetaData and a
 * DeviceHelper. create wraps the three Providers, get resolves each one, and newInstance passes
 * the results straight to the constructor.
 */
package com.galvino.core.share.data.store;

import android.content.Context;

import dagger.internal.Factory;

import device.DeviceHelper;

import javax.inject.Provider;

import app.belnovia.AppMetaData;

public final class ConfigStore_Factory implements Factory {
  private final Provider appProvider;

  private final Provider appMetaDataProvider;

  private final Provider deviceHelperProvider;

  public ConfigStore_Factory(Provider appProvider,
      Provider appMetaDataProvider,
      Provider deviceHelperProvider) {
    this.appProvider = appProvider;
    this.appMetaDataProvider = appMetaDataProvider;
    this.deviceHelperProvider = deviceHelperProvider;
  }

  @Override
  public ConfigStore get() {
    // The unchecked casts depend on the providers being passed to create in constructor order;
    // swapping two of them fails here with a ClassCastException.
    return newInstance((Context) appProvider.get(), (AppMetaData) appMetaDataProvider.get(),
        (DeviceHelper) deviceHelperProvider.get());
  }

  public static ConfigStore_Factory create(Provider appProvider,
      Provider appMetaDataProvider, Provider deviceHelperProvider) {
    return new ConfigStore_Factory(appProvider, appMetaDataProvider, deviceHelperProvider);
  }

  /**
   * Static entry point that builds a ConfigStore directly from resolved values, without Providers.
   */
  public static ConfigStore newInstance(Context app, AppMetaData appMetaData,
      DeviceHelper deviceHelper) {
    return new ConfigStore(app, appMetaData, deviceHelper);
  }
}
