/*
 * Registers OnboardingViewModel in two maps keyed by its class. BindsModule maps the key to the
 * view model binding, and KeyModule adds a marker entry under the same key.
 */
package ru.syrelio.driver.onboarding;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Binding modules for OnboardingViewModel that contribute the multibinding
 * entries for creating OnboardingViewModel internally in the viewmodel library.
 */
public final class OnboardingViewModel_HiltModules {
  private OnboardingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Exposes OnboardingViewModel under its class key as a plain ViewModel, so users of the map
     * need not know the concrete type.
     */
    @Binds
    @IntoMap
    @LazyClassKey(OnboardingViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(OnboardingViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(OnboardingViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Use true arbitrarily; ignored
      return true;
    }
  }
}
