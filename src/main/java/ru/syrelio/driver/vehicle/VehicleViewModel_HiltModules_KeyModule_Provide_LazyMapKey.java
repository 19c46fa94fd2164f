/*
 * Holds the class name used as the lazy key of KeyModule's map entry, the same key as
 * BindsModule's.
 */
package ru.syrelio.driver.vehicle;

public final class VehicleViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Name of the class used as the lazy class key of the binding.
   */
  public static String lazyClassKeyName = "ru.syrelio.driver.vehicle.VehicleViewModel";

  static VehicleViewModel keepFieldType;
}
