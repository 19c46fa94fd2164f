/*
 * Empty final class with no members, state or behavior.
 */
package ru.syrelio.driver;

public final class DriverApp_ComponentTreeDeps {
}
