/*
 * Supplies the LocationManager from LocationUpdatesModule, given the application context, and
 * rejects a null result. Dagger does not generate factories for Kotlin modules, hence this one.
 */
package ru.syrelio.core.location;

import android.content.Context;
import android.location.LocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LocationUpdatesModule_LocationManagerFactory implements Factory<LocationManager> {
  private final Provider<Context> contextProvider;

  private LocationUpdatesModule_LocationManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationManager get() {
    return locationManager(contextProvider.get());
  }

  public static LocationUpdatesModule_LocationManagerFactory create(
      Provider<Context> contextProvider) {
    return new LocationUpdatesModule_LocationManagerFactory(contextProvider);
  }

  public static LocationManager locationManager(Context context) {
    return Preconditions.checkNotNullFromProvides(LocationUpdatesModule.INSTANCE.locationManager(context));
  }
}
