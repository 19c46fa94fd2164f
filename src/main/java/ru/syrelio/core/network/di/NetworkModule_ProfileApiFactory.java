/*
 * Supplies ProfileApi by asking NetworkModule to create it from the Retrofit provider.
 */
package ru.syrelio.core.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;
import ru.syrelio.core.network.api.ProfileApi;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetworkModule_ProfileApiFactory implements Factory<ProfileApi> {
  // Deferred, so the Retrofit is built only when a ProfileApi is actually requested.
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProfileApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  // Resolves the Retrofit and asks the module for a ProfileApi on every call; this class keeps no
  // instance.
  @Override
  public ProfileApi get() {
    return profileApi(retrofitProvider.get());
  }

  public static NetworkModule_ProfileApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProfileApiFactory(retrofitProvider);
  }

  // Works without a factory object when a Retrofit is already available. A null from
  // NetworkModule.profileApi throws a NullPointerException.
  public static ProfileApi profileApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.profileApi(retrofit));
  }
}
