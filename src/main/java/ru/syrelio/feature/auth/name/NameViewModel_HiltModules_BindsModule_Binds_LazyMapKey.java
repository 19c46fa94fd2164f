/*
 * Holds the fully qualified NameViewModel class name, which serves as the string form of the
 * BindsModule lazy class key.
 */
package ru.syrelio.feature.auth.name;

/**
 * Field keys for binding NameViewModel for @LazyClassKey multibindings.
 */
public final class NameViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps a reference to the key class type
  static NameViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.syrelio.feature.auth.name.NameViewModel";
}
