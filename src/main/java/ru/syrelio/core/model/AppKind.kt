/*
 * Which app signs in; the server receives it as `name.lowercase()` ("driver").
 */
package ru.syrelio.core.model

enum class AppKind { DRIVER }
