/*
 * Dagger factory that creates a PremiumStore from an application Context; create stores the
 * Provider, and each get resolves it and builds a new instance.
 */
package com.galvino.core.share.data.store;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PremiumStore_Factory implements Factory {
  private final Provider appProvider;

  public PremiumStore_Factory(Provider appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public PremiumStore get() {
    // The cast to Context fails at runtime if the provider yields some other type.
    return newInstance((Context) appProvider.get());
  }

  public static PremiumStore_Factory create(Provider appProvider) {
    return new PremiumStore_Factory(appProvider);
  }

  public static PremiumStore newInstance(Context app) {
    return new PremiumStore(app);
  }
}
