/*
 * Supplies MapStyles by delegating to the AppModule singleton and throwing if it returns null.
 */
package ru.syrelio.driver.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.syrelio.core.map.MapStyles;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_MapStylesFactory implements Factory<MapStyles> {
  @Override
  public MapStyles get() {
    // Each call asks AppModule again; this factory caches nothing, so any reuse of one MapStyles
    // comes from AppModule or the component.
    return mapStyles();
  }

  public static AppModule_MapStylesFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MapStyles mapStyles() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.mapStyles());
  }

  private static final class InstanceHolder {
    static final AppModule_MapStylesFactory INSTANCE = new AppModule_MapStylesFactory();
  }
}
