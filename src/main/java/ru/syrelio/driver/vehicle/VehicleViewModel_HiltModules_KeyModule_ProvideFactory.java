/*
 * Supplies the KeyModule flag to Dagger: get goes through the static provide to KeyModule.provide,
 * which always returns true.
 */
package ru.syrelio.driver.vehicle;

import dagger.internal.Factory;

public final class VehicleViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VehicleViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VehicleViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The single shared instance is created when this holder class is first initialized, which
   * happens on the first create call.
   */
  private static final class InstanceHolder {
    static final VehicleViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VehicleViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
