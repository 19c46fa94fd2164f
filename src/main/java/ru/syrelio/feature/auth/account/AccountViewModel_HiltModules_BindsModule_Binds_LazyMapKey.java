/*
 * Holds the fully qualified AccountViewModel class name, which serves as the string form of the
 * BindsModule lazy class key.
 */
package ru.syrelio.feature.auth.account;

/**
 * Field keys for binding AccountViewModel for @LazyClassKey multibindings.
 */
public final class AccountViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps a reference to the key class type
  static AccountViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.syrelio.feature.auth.account.AccountViewModel";
}
