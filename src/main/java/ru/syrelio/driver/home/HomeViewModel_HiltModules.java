/*
 * Registers HomeViewModel in two maps keyed by its class. BindsModule maps the key to the view
 * model binding itself, and KeyModule adds a marker entry under the same key.
 */
package ru.syrelio.driver.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Binding modules for HomeViewModel that contribute the multibinding entries for
 * creating HomeViewModel internally in the viewmodel library.
 */
public final class HomeViewModel_HiltModules {
  private HomeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Exposes HomeViewModel under its class key as a plain ViewModel, so users of the map need not
     * know the concrete type.
     */
    @Binds
    @IntoMap
    @LazyClassKey(HomeViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(HomeViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(HomeViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Use true arbitrarily; ignored
      return true;
    }
  }
}
