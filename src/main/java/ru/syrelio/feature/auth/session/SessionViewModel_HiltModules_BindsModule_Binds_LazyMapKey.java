/*
 * Holds the fully qualified SessionViewModel class name, which serves as the string form of the
 * BindsModule lazy class key.
 */
package ru.syrelio.feature.auth.session;

/**
 * Field keys for binding SessionViewModel for @LazyClassKey multibindings.
 */
public final class SessionViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps a reference to the key class type
  static SessionViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.syrelio.feature.auth.session.SessionViewModel";
}
