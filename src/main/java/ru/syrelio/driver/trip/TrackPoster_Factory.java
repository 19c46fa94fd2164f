/*
 * Builds TrackPoster from a single DriverRideRepository provider. get() resolves the repository
 * and passes it through newInstance to the constructor, which yields a new TrackPoster per call.
 */
package ru.syrelio.driver.trip;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.syrelio.core.data.ride.DriverRideRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TrackPoster_Factory implements Factory<TrackPoster> {
  private final Provider<DriverRideRepository> repositoryProvider;

  private TrackPoster_Factory(Provider<DriverRideRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TrackPoster get() {
    // Every call yields a distinct TrackPoster, and this factory does no caching.
    return newInstance(repositoryProvider.get());
  }

  public static TrackPoster_Factory create(Provider<DriverRideRepository> repositoryProvider) {
    return new TrackPoster_Factory(repositoryProvider);
  }

  public static TrackPoster newInstance(DriverRideRepository repository) {
    return new TrackPoster(repository);
  }
}
