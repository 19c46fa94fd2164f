/*
 * Single injection method that SingletonC implements to fill a DriverApp.
 */
package ru.syrelio.driver;

public interface DriverApp_GeneratedInjector {
  void injectDriverApp(DriverApp driverApp);
}
