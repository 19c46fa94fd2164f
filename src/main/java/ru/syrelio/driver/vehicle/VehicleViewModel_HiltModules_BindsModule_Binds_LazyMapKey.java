/*
 * Holds the class name used as the lazy key of BindsModule's map entry, with a field typed
 * VehicleViewModel.
 */
package ru.syrelio.driver.vehicle;

public final class VehicleViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Name of the class used as the lazy class key of the binding.
   */
  public static String lazyClassKeyName = "ru.syrelio.driver.vehicle.VehicleViewModel";

  static VehicleViewModel keepFieldType;
}
