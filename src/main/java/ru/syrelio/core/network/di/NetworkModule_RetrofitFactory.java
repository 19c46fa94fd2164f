/*
 * Builds Retrofit through NetworkModule from the network config, OkHttpClient and Json
 * providers, rejecting a null result.
 */
package ru.syrelio.core.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import ru.syrelio.core.network.NetworkConfig;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetworkModule_RetrofitFactory implements Factory<Retrofit> {
  // The base URL comes from this config when get() runs.
  private final Provider<NetworkConfig> configProvider;

  // The client that carries the bearer-token interceptor; Retrofit sends all its calls through it.
  private final Provider<OkHttpClient> clientProvider;

  // Supplies the JSON converter, so request and response bodies follow its ignoreUnknownKeys and
  // explicitNulls settings.
  private final Provider<Json> jsonProvider;

  private NetworkModule_RetrofitFactory(Provider<NetworkConfig> configProvider, Provider<OkHttpClient> clientProvider, Provider<Json> jsonProvider) {
    this.configProvider = configProvider;
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public Retrofit get() {
    // All three dependencies are resolved on each call, in the order the module's parameters
    // expect, and then the module builds a new Retrofit; no instance is kept here.
    return retrofit(configProvider.get(), clientProvider.get(), jsonProvider.get());
  }

  public static NetworkModule_RetrofitFactory create(Provider<NetworkConfig> configProvider, Provider<OkHttpClient> clientProvider, Provider<Json> jsonProvider) {
    return new NetworkModule_RetrofitFactory(configProvider, clientProvider, jsonProvider);
  }

  // Static path for callers that already hold all three values; a null from NetworkModule.retrofit
  // throws a NullPointerException.
  public static Retrofit retrofit(NetworkConfig config, OkHttpClient client, Json json) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.retrofit(config, client, json));
  }
}
