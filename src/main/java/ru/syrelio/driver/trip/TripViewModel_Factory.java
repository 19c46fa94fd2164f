/*
 * Builds TripViewModel from a TripManager provider. create() stores the provider, and each get()
 * resolves a manager and passes it through newInstance to the constructor.
 */
package ru.syrelio.driver.trip;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TripViewModel_Factory implements Factory<TripViewModel> {
  private final Provider<TripManager> managerProvider;

  private TripViewModel_Factory(Provider<TripManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public TripViewModel get() {
    // Returns a new view model on every call, while the manager may be shared depending on how its
    // provider is scoped.
    return newInstance(managerProvider.get());
  }

  public static TripViewModel_Factory create(Provider<TripManager> managerProvider) {
    return new TripViewModel_Factory(managerProvider);
  }

  public static TripViewModel newInstance(TripManager manager) {
    return new TripViewModel(manager);
  }
}
