/*
 * Supplies the shared Json from NetworkModule, failing fast on null, through one reusable
 * factory instance.
 */
package ru.syrelio.core.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.serialization.json.Json;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetworkModule_JsonFactory implements Factory<Json> {
  // Creates a Json through the module on each call; nothing is cached in this class.
  @Override
  public Json get() {
    return json();
  }

  // With no dependencies, every caller can share the holder's single factory.
  public static NetworkModule_JsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Json json() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.json());
  }

  // The JVM initialises this holder on first access to INSTANCE, so the factory is built lazily
  // and once.
  private static final class InstanceHolder {
    static final NetworkModule_JsonFactory INSTANCE = new NetworkModule_JsonFactory();
  }
}
