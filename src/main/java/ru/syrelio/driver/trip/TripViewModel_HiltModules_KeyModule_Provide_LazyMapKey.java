/*
 * Gives the KeyModule map entry the same TripViewModel class-name key string that the BindsModule
 * entry uses.
 */
package ru.syrelio.driver.trip;

/**
 * Field keys for binding TripViewModel for @LazyClassKey multibindings.
 */
public final class TripViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps a reference to the key class type
  static TripViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.syrelio.driver.trip.TripViewModel";
}
