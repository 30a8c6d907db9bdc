/*
 * Dagger factory that creates a SpecialStore from an application Context; create stores the
 * Provider, and each get resolves it and builds a new instance.
 */
package com.galvino.core.share.data.store;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SpecialStore_Factory implements Factory {
  private final Provider appProvider;

  public SpecialStore_Factory(Provider appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public SpecialStore get() {
    // The cast to Context fails at runtime if the provider yields some other type.
    return newInstance((Context) appProvider.get());
  }

  public static SpecialStore_Factory create(Provider appProvider) {
    return new SpecialStore_Factory(appProvider);
  }

  public static SpecialStore newInstance(Context app) {
    return new SpecialStore(app);
  }
}
