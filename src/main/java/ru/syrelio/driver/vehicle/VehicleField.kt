/*
 * Vehicle form fields, each paired with a lowercase wire name string.
 */
package ru.syrelio.driver.vehicle

enum class VehicleField(val wire: String) { MAKE("make"), MODEL("model"), COLOR("color"), PLATE("plate"), YEAR("year") }
