/*
 * Holds the fully qualified PhoneViewModel class name, which serves as the string form of the
 * BindsModule lazy class key.
 */
package ru.syrelio.feature.auth.phone;

/**
 * Field keys for binding PhoneViewModel for @LazyClassKey multibindings.
 */
public final class PhoneViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps a reference to the key class type
  static PhoneViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.syrelio.feature.auth.phone.PhoneViewModel";
}
