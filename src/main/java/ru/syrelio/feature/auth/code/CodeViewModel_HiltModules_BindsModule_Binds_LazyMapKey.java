/*
 * Holds the fully qualified CodeViewModel class name, which serves as the string form of the
 * BindsModule lazy class key.
 */
package ru.syrelio.feature.auth.code;

/**
 * Field keys for binding CodeViewModel for @LazyClassKey multibindings.
 */
public final class CodeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps a reference to the key class type
  static CodeViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.syrelio.feature.auth.code.CodeViewModel";
}
