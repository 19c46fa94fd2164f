/*
 * Injection method for MainActivity, which ActivityC implements.
 */
package ru.syrelio.driver;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
