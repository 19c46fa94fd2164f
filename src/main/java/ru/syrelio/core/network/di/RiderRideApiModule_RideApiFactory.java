/*
 * Supplies RideApi by asking RiderRideApiModule to create it from the Retrofit provider.
 */
package ru.syrelio.core.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;
import ru.syrelio.core.network.api.RideApi;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RiderRideApiModule_RideApiFactory implements Factory<RideApi> {
  // Resolved only when get() runs, so creating the factory builds none of the network stack.
  private final Provider<Retrofit> retrofitProvider;

  private RiderRideApiModule_RideApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  // Asks RiderRideApiModule for a RideApi on every call, from a freshly resolved Retrofit; nothing
  // is stored between calls.
  @Override
  public RideApi get() {
    return rideApi(retrofitProvider.get());
  }

  public static RiderRideApiModule_RideApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new RiderRideApiModule_RideApiFactory(retrofitProvider);
  }

  // Usable without a factory instance; a null from RiderRideApiModule.rideApi is stopped here with
  // a NullPointerException.
  public static RideApi rideApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(RiderRideApiModule.INSTANCE.rideApi(retrofit));
  }
}
