/*
 * Supplies AuthApi by asking NetworkModule to create it from the Retrofit provider.
 */
package ru.syrelio.core.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;
import ru.syrelio.core.network.api.AuthApi;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetworkModule_AuthApiFactory implements Factory<AuthApi> {
  // Stored unresolved, so the Retrofit is obtained only when get() runs, not when the factory is
  // created.
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_AuthApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  // Holds no AuthApi of its own: each call resolves the Retrofit again and asks the module to
  // create the API.
  @Override
  public AuthApi get() {
    return authApi(retrofitProvider.get());
  }

  public static NetworkModule_AuthApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_AuthApiFactory(retrofitProvider);
  }

  // Lets callers skip the factory object. A null from NetworkModule.authApi is stopped here with a
  // NullPointerException.
  public static AuthApi authApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.authApi(retrofit));
  }
}
