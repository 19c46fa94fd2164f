/*
 * Injection method for LocationService, which ServiceC implements.
 */
package ru.syrelio.core.location;

public interface LocationService_GeneratedInjector {
  void injectLocationService(LocationService locationService);
}
