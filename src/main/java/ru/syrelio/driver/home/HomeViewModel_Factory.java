/*
 * Builds HomeViewModel from four providers: a default map camera, map styles, a shift manager and
 * a trip manager. create() captures the providers once. Each get() pulls a value from every
 * provider and passes the four values to newInstance, which calls the constructor directly.
 * Callers that already hold all four dependencies can call newInstance without any providers.
 */
package ru.syrelio.driver.home;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.syrelio.core.map.MapCamera;
import ru.syrelio.core.map.MapStyles;
import ru.syrelio.driver.shift.ShiftManager;
import ru.syrelio.driver.trip.TripManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<MapCamera> defaultCameraProvider;

  private final Provider<MapStyles> stylesProvider;

  private final Provider<ShiftManager> shiftManagerProvider;

  private final Provider<TripManager> tripManagerProvider;

  private HomeViewModel_Factory(Provider<MapCamera> defaultCameraProvider,
      Provider<MapStyles> stylesProvider, Provider<ShiftManager> shiftManagerProvider,
      Provider<TripManager> tripManagerProvider) {
    this.defaultCameraProvider = defaultCameraProvider;
    this.stylesProvider = stylesProvider;
    this.shiftManagerProvider = shiftManagerProvider;
    this.tripManagerProvider = tripManagerProvider;
  }

  @Override
  public HomeViewModel get() {
    // Providers are read in constructor order on every call. Whether the managers are shared or
    // new for each view model depends on those providers, because this factory keeps no instances.
    return newInstance(defaultCameraProvider.get(), stylesProvider.get(), shiftManagerProvider.get(), tripManagerProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<MapCamera> defaultCameraProvider,
      Provider<MapStyles> stylesProvider, Provider<ShiftManager> shiftManagerProvider,
      Provider<TripManager> tripManagerProvider) {
    return new HomeViewModel_Factory(defaultCameraProvider, stylesProvider, shiftManagerProvider, tripManagerProvider);
  }

  public static HomeViewModel newInstance(MapCamera defaultCamera, MapStyles styles,
      ShiftManager shiftManager, TripManager tripManager) {
    return new HomeViewModel(defaultCamera, styles, shiftManager, tripManager);
  }
}
