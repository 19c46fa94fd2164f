/*
 * Gives the KeyModule map entry the same NameViewModel class-name key string that the BindsModule
 * entry uses.
 */
package ru.syrelio.feature.auth.name;

/**
 * Field keys for binding NameViewModel for @LazyClassKey multibindings.
 */
public final class NameViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps a reference to the key class type
  static NameViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.syrelio.feature.auth.name.NameViewModel";
}
