/*
 * Supplies the default MapCamera by calling AppModule and rejecting a null result; the factory
 * itself has no state, so one instance is reused.
 */
package ru.syrelio.driver.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.syrelio.core.map.MapCamera;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_DefaultCameraFactory implements Factory<MapCamera> {
  @Override
  public MapCamera get() {
    return defaultCamera();
  }

  public static AppModule_DefaultCameraFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MapCamera defaultCamera() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.defaultCamera());
  }

  private static final class InstanceHolder {
    /**
     * The holder class is initialised only on the first create() call, so the single instance is
     * built lazily and thread-safely by class loading.
     */
    static final AppModule_DefaultCameraFactory INSTANCE = new AppModule_DefaultCameraFactory();
  }
}
