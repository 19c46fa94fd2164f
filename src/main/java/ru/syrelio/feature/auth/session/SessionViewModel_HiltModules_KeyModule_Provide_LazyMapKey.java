/*
 * Gives the KeyModule map entry the same SessionViewModel class-name key string that the BindsModule
 * entry uses.
 */
package ru.syrelio.feature.auth.session;

/**
 * Field keys for binding SessionViewModel for @LazyClassKey multibindings.
 */
public final class SessionViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps a reference to the key class type
  static SessionViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.syrelio.feature.auth.session.SessionViewModel";
}
