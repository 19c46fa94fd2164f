/*
 * Supplies NetworkConfig from the AppModule singleton, failing fast on null, through a single
 * reusable factory instance.
 */
package ru.syrelio.driver.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.syrelio.core.network.NetworkConfig;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_NetworkConfigFactory implements Factory<NetworkConfig> {
  @Override
  public NetworkConfig get() {
    return networkConfig();
  }

  public static AppModule_NetworkConfigFactory create() {
    // Returns the same instance on every call because the factory holds no per-call state and its
    // get() only forwards to the static method.
    return InstanceHolder.INSTANCE;
  }

  public static NetworkConfig networkConfig() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.networkConfig());
  }

  private static final class InstanceHolder {
    static final AppModule_NetworkConfigFactory INSTANCE = new AppModule_NetworkConfigFactory();
  }
}
