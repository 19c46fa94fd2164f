/*
 * Builds OnboardingViewModel from a profile repository and a driver repository. create() stores
 * the two providers, and get() reads both and hands them to newInstance, which calls the
 * constructor. Callers that already have both repositories can call newInstance directly.
 */
package ru.syrelio.driver.onboarding;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.syrelio.core.data.driver.DriverRepository;
import ru.syrelio.core.data.profile.ProfileRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  private final Provider<ProfileRepository> profileProvider;

  private final Provider<DriverRepository> driversProvider;

  private OnboardingViewModel_Factory(Provider<ProfileRepository> profileProvider,
      Provider<DriverRepository> driversProvider) {
    this.profileProvider = profileProvider;
    this.driversProvider = driversProvider;
  }

  @Override
  public OnboardingViewModel get() {
    // Profile is read before drivers, which matches the constructor's parameter order, and every
    // call yields a new view model.
    return newInstance(profileProvider.get(), driversProvider.get());
  }

  public static OnboardingViewModel_Factory create(Provider<ProfileRepository> profileProvider,
      Provider<DriverRepository> driversProvider) {
    return new OnboardingViewModel_Factory(profileProvider, driversProvider);
  }

  public static OnboardingViewModel newInstance(ProfileRepository profile,
      DriverRepository drivers) {
    return new OnboardingViewModel(profile, drivers);
  }
}
