/*
 * Gives the KeyModule map entry the same HomeViewModel class-name key string that the BindsModule
 * entry uses.
 */
package ru.syrelio.driver.home;

/**
 * Field keys for binding HomeViewModel for @LazyClassKey multibindings.
 */
public final class HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps a reference to the key class type
  static HomeViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.syrelio.driver.home.HomeViewModel";
}
