/*
 * Holds the fully qualified OnboardingViewModel class name, which serves as the string form of the
 * BindsModule lazy class key.
 */
package ru.syrelio.driver.onboarding;

/**
 * Field keys for binding OnboardingViewModel for @LazyClassKey multibindings.
 */
public final class OnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps a reference to the key class type
  static OnboardingViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.syrelio.driver.onboarding.OnboardingViewModel";
}
