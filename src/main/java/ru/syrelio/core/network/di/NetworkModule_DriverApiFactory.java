/*
 * Supplies DriverApi by asking NetworkModule to create it from the Retrofit provider.
 */
package ru.syrelio.core.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;
import ru.syrelio.core.network.api.DriverApi;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetworkModule_DriverApiFactory implements Factory<DriverApi> {
  // Kept as a provider, so building this factory does not yet build Retrofit or the HTTP client
  // behind it.
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_DriverApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  // Each call goes back to the module for a DriverApi; this class stores no instance between
  // calls.
  @Override
  public DriverApi get() {
    return driverApi(retrofitProvider.get());
  }

  public static NetworkModule_DriverApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_DriverApiFactory(retrofitProvider);
  }

  // Also usable without a factory instance when a Retrofit is already at hand; a null from
  // NetworkModule.driverApi throws here.
  public static DriverApi driverApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.driverApi(retrofit));
  }
}
