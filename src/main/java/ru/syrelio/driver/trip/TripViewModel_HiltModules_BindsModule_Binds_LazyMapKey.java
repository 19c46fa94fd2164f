/*
 * Holds the fully qualified TripViewModel class name, which serves as the string form of the
 * BindsModule lazy class key.
 */
package ru.syrelio.driver.trip;

/**
 * Field keys for binding TripViewModel for @LazyClassKey multibindings.
 */
public final class TripViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps a reference to the key class type
  static TripViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.syrelio.driver.trip.TripViewModel";
}
