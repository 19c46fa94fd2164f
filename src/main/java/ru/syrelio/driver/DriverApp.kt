package ru.syrelio.driver

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/** Точка входа приложения водителя; включает внедрение зависимостей Hilt. */
@HiltAndroidApp
class DriverApp : Application()
