/*
 * Declares the signed-in user's profile: the last loaded value as a flow (null until loaded and
 * after clear), reloading it and saving the name. Calls throw AppError on failure.
 */
package ru.syrelio.core.data.profile

import kotlinx.coroutines.flow.Flow
import ru.syrelio.core.model.AppError
import ru.syrelio.core.model.Me

interface ProfileRepository {

    val me: Flow<Me?>

    /** Loads GET me and publishes it on [me]. */
    @Throws(AppError::class)
    suspend fun refresh()

    /** Saves the name and publishes the updated profile. */
    @Throws(AppError::class)
    suspend fun saveName(name: String)

    /** Forgets the loaded profile, e.g. on sign-out. */
    fun clear()
}
