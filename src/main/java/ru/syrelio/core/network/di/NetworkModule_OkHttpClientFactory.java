/*
 * Builds the OkHttpClient through NetworkModule from the session store provider, rejecting a
 * null result.
 */
package ru.syrelio.core.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;
import ru.syrelio.core.network.SessionStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetworkModule_OkHttpClientFactory implements Factory<OkHttpClient> {
  // Resolved only inside get(), so the session store is not created until a client is asked for.
  private final Provider<SessionStore> sessionProvider;

  private NetworkModule_OkHttpClientFactory(Provider<SessionStore> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  @Override
  public OkHttpClient get() {
    // The SessionStore passed here is captured by the interceptor, which reads its token on every
    // request, so a sign-in or sign-out after the client is built still changes the Authorization
    // header.
    return okHttpClient(sessionProvider.get());
  }

  public static NetworkModule_OkHttpClientFactory create(Provider<SessionStore> sessionProvider) {
    return new NetworkModule_OkHttpClientFactory(sessionProvider);
  }

  // Static entry point for a caller that already has the store; a null from
  // NetworkModule.okHttpClient throws a NullPointerException.
  public static OkHttpClient okHttpClient(SessionStore session) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.okHttpClient(session));
  }
}
