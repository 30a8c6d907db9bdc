/*
 * Dagger factory that builds an AdStore from an application Context supplied through a Provider.
 */
package com.galvino.core.share.data.store;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdStore_Factory implements Factory {
  private final Provider appProvider;

  public AdStore_Factory(Provider appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public AdStore get() {
    // The provider is resolved on every get, and newInstance always calls the constructor, so each
    // call yields a new AdStore.
    return newInstance((Context) appProvider.get());
  }

  public static AdStore_Factory create(Provider appProvider) {
    return new AdStore_Factory(appProvider);
  }

  public static AdStore newInstance(Context app) {
    return new AdStore(app);
  }
}
