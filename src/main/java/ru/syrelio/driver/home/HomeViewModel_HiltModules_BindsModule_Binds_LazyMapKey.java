/*
 * Holds the fully qualified HomeViewModel class name, which serves as the string form of the
 * BindsModule lazy class key.
 */
package ru.syrelio.driver.home;

/**
 * Field keys for binding HomeViewModel for @LazyClassKey multibindings.
 */
public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps a reference to the key class type
  static HomeViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.syrelio.driver.home.HomeViewModel";
}
