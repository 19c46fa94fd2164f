/*
 * Registers VehicleViewModel in two Dagger map multibindings that share one lazy class key:
 * BindsModule adds the view model as a ViewModel entry, and KeyModule adds a true flag under the
 * same key.
 */
package ru.syrelio.driver.vehicle;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class VehicleViewModel_HiltModules {
  private VehicleViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(VehicleViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(VehicleViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(VehicleViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
