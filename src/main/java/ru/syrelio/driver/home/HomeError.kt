package ru.syrelio.driver.home

/** Категории ошибок на главном экране. */
enum class HomeError { NETWORK, NEEDS_APPROVAL, VEHICLE_REQUIRED, LOCATION_PERMISSION, UNKNOWN }
