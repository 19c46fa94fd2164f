/*
 * Builds VehicleViewModel objects for dependency injection: get asks the stored provider for a
 * DriverRepository and passes it to newInstance, so every call yields a new view model.
 */
package ru.syrelio.driver.vehicle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.syrelio.core.data.driver.DriverRepository;

public final class VehicleViewModel_Factory implements Factory<VehicleViewModel> {
  private final Provider<DriverRepository> repositoryProvider;

  private VehicleViewModel_Factory(Provider<DriverRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public VehicleViewModel get() {
    // The repository is requested from the provider on every call and is not cached in this
    // factory.
    return newInstance(repositoryProvider.get());
  }

  public static VehicleViewModel_Factory create(Provider<DriverRepository> repositoryProvider) {
    return new VehicleViewModel_Factory(repositoryProvider);
  }

  public static VehicleViewModel newInstance(DriverRepository repository) {
    return new VehicleViewModel(repository);
  }
}
