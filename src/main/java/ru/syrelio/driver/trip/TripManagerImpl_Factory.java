/*
 * Builds TripManagerImpl from a driver-ride repository, a WebSocket client and a TrackPoster.
 * create() stores the three providers. get() resolves them in constructor order and forwards them
 * to newInstance, which calls the constructor. ShiftManagerImpl_Factory also takes WsClient and
 * TrackPoster providers.
 */
package ru.syrelio.driver.trip;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.syrelio.core.data.ride.DriverRideRepository;
import ru.syrelio.core.network.ws.WsClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TripManagerImpl_Factory implements Factory<TripManagerImpl> {
  private final Provider<DriverRideRepository> repositoryProvider;

  private final Provider<WsClient> wsProvider;

  private final Provider<TrackPoster> trackPosterProvider;

  private TripManagerImpl_Factory(Provider<DriverRideRepository> repositoryProvider,
      Provider<WsClient> wsProvider, Provider<TrackPoster> trackPosterProvider) {
    this.repositoryProvider = repositoryProvider;
    this.wsProvider = wsProvider;
    this.trackPosterProvider = trackPosterProvider;
  }

  @Override
  public TripManagerImpl get() {
    // A new TripManagerImpl is built on each call; this class does not cache, so one shared
    // manager depends on the binding that wraps it.
    return newInstance(repositoryProvider.get(), wsProvider.get(), trackPosterProvider.get());
  }

  public static TripManagerImpl_Factory create(Provider<DriverRideRepository> repositoryProvider,
      Provider<WsClient> wsProvider, Provider<TrackPoster> trackPosterProvider) {
    return new TripManagerImpl_Factory(repositoryProvider, wsProvider, trackPosterProvider);
  }

  public static TripManagerImpl newInstance(DriverRideRepository repository, WsClient ws,
      TrackPoster trackPoster) {
    return new TripManagerImpl(repository, ws, trackPoster);
  }
}
