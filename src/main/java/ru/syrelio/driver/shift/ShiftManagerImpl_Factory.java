/*
 * Builds ShiftManagerImpl from five providers: a driver repository, a WebSocket client, a location
 * tracker, a TrackPoster and an Android Context. create() keeps the providers. Each get() resolves
 * all five and passes them to newInstance, which calls the constructor. TripManagerImpl_Factory
 * also takes WsClient and TrackPoster providers, so whether the two managers share one client or
 * poster depends on how those providers are scoped.
 */
package ru.syrelio.driver.shift;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.syrelio.core.data.driver.DriverRepository;
import ru.syrelio.core.location.LocationTracker;
import ru.syrelio.core.network.ws.WsClient;
import ru.syrelio.driver.trip.TrackPoster;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ShiftManagerImpl_Factory implements Factory<ShiftManagerImpl> {
  private final Provider<DriverRepository> repositoryProvider;

  private final Provider<WsClient> wsProvider;

  private final Provider<LocationTracker> trackerProvider;

  private final Provider<TrackPoster> trackPosterProvider;

  // Only the provider is stored here; the Context itself is fetched again on each get() and is not
  // retained by this factory.
  private final Provider<Context> contextProvider;

  private ShiftManagerImpl_Factory(Provider<DriverRepository> repositoryProvider,
      Provider<WsClient> wsProvider, Provider<LocationTracker> trackerProvider,
      Provider<TrackPoster> trackPosterProvider, Provider<Context> contextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.wsProvider = wsProvider;
    this.trackerProvider = trackerProvider;
    this.trackPosterProvider = trackPosterProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ShiftManagerImpl get() {
    // Resolution follows the constructor's parameter order. Every call builds a new
    // ShiftManagerImpl, so a single shared manager has to come from caching around this factory.
    return newInstance(repositoryProvider.get(), wsProvider.get(), trackerProvider.get(), trackPosterProvider.get(), contextProvider.get());
  }

  public static ShiftManagerImpl_Factory create(Provider<DriverRepository> repositoryProvider,
      Provider<WsClient> wsProvider, Provider<LocationTracker> trackerProvider,
      Provider<TrackPoster> trackPosterProvider, Provider<Context> contextProvider) {
    return new ShiftManagerImpl_Factory(repositoryProvider, wsProvider, trackerProvider, trackPosterProvider, contextProvider);
  }

  public static ShiftManagerImpl newInstance(DriverRepository repository, WsClient ws,
      LocationTracker tracker, TrackPoster trackPoster, Context context) {
    return new ShiftManagerImpl(repository, ws, tracker, trackPoster, context);
  }
}
