/*
 * Gives the KeyModule map entry the same CodeViewModel class-name key string that the BindsModule
 * entry uses.
 */
package ru.syrelio.feature.auth.code;

/**
 * Field keys for binding CodeViewModel for @LazyClassKey multibindings.
 */
public final class CodeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps a reference to the key class type
  static CodeViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.syrelio.feature.auth.code.CodeViewModel";
}
