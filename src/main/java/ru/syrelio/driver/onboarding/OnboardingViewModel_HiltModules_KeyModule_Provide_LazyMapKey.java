/*
 * Gives the KeyModule map entry the same OnboardingViewModel class-name key string that the
 * BindsModule entry uses.
 */
package ru.syrelio.driver.onboarding;

/**
 * Field keys for binding OnboardingViewModel for @LazyClassKey multibindings.
 */
public final class OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps a reference to the key class type
  static OnboardingViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.syrelio.driver.onboarding.OnboardingViewModel";
}
