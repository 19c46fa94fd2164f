/*
 * Gives the KeyModule map entry the same PhoneViewModel class-name key string that the BindsModule
 * entry uses.
 */
package ru.syrelio.feature.auth.phone;

/**
 * Field keys for binding PhoneViewModel for @LazyClassKey multibindings.
 */
public final class PhoneViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps a reference to the key class type
  static PhoneViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.syrelio.feature.auth.phone.PhoneViewModel";
}
