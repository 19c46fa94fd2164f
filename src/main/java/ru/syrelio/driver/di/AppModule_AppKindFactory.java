/*
 * Supplies AppKind to the Dagger graph by delegating to the AppModule singleton, and one shared
 * stateless factory instance serves every request.
 */
package ru.syrelio.driver.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.syrelio.core.model.AppKind;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_AppKindFactory implements Factory<AppKind> {
  @Override
  public AppKind get() {
    return appKind();
  }

  public static AppModule_AppKindFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppKind appKind() {
    // If AppModule returns null, checkNotNullFromProvides throws, so consumers never receive a
    // missing AppKind.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.appKind());
  }

  private static final class InstanceHolder {
    static final AppModule_AppKindFactory INSTANCE = new AppModule_AppKindFactory();
  }
}
