/*
 * Gives the KeyModule map entry the same AccountViewModel class-name key string that the BindsModule
 * entry uses.
 */
package ru.syrelio.feature.auth.account;

/**
 * Field keys for binding AccountViewModel for @LazyClassKey multibindings.
 */
public final class AccountViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps a reference to the key class type
  static AccountViewModel keepFieldType;

  public static String lazyClassKeyName = "ru.syrelio.feature.auth.account.AccountViewModel";
}
