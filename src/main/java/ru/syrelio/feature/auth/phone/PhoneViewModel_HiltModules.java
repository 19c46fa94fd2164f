/*
 * Registers PhoneViewModel in two maps keyed by its class. BindsModule maps the key to the view
 * model binding itself, and KeyModule adds a marker entry under the same key.
 */
package ru.syrelio.feature.auth.phone;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Binding modules for PhoneViewModel that contribute the multibinding entries for
 * creating PhoneViewModel internally in the viewmodel library.
 */
public final class PhoneViewModel_HiltModules {
  private PhoneViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Exposes PhoneViewModel under its class key as a plain ViewModel, so users of the map need not
     * know the concrete type.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PhoneViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PhoneViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PhoneViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Use true arbitrarily; ignored
      return true;
    }
  }
}
