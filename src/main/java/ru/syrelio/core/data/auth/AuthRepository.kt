/*
 * Declares sign-in by phone and SMS code, whether a session exists, and sign-out. Calls throw
 * AppError on failure.
 */
package ru.syrelio.core.data.auth

import kotlinx.coroutines.flow.Flow
import ru.syrelio.core.model.AppError

interface AuthRepository {

    /** True while a session token is stored. */
    val signedIn: Flow<Boolean>

    /** Asks for an SMS code; returns the seconds until another code may be asked for. */
    @Throws(AppError::class)
    suspend fun requestCode(phone: String): Int

    /** Trades the code for a session token and stores it. */
    @Throws(AppError::class)
    suspend fun verify(phone: String, code: String)

    /** Revokes the token on the server if it can, then forgets the token and the profile. */
    suspend fun signOut()
}
