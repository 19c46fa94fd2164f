/*
 * Signs in through AuthApi on behalf of this app's kind and keeps the token in SessionStore.
 * signedIn follows the stored token. signOut posts auth/logout as a best effort: whatever happens
 * to that call, the token and the loaded profile are cleared.
 */
package ru.syrelio.core.data.auth

import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import ru.syrelio.core.data.apiCall
import ru.syrelio.core.data.mapper.wire
import ru.syrelio.core.data.profile.ProfileRepository
import ru.syrelio.core.model.AppKind
import ru.syrelio.core.network.SessionStore
import ru.syrelio.core.network.api.AuthApi
import ru.syrelio.core.network.dto.OtpRequest
import ru.syrelio.core.network.dto.VerifyRequest

@Singleton
class AuthRepositoryImpl @Inject constructor(
    private val api: AuthApi,
    private val session: SessionStore,
    private val profile: ProfileRepository,
    private val appKind: AppKind,
) : AuthRepository {

    override val signedIn: Flow<Boolean> = session.token.map { it != null }.distinctUntilChanged()

    override suspend fun requestCode(phone: String): Int =
        apiCall { api.requestOtp(OtpRequest(phone, appKind.wire)) }.resendIn

    override suspend fun verify(phone: String, code: String) {
        val token = apiCall { api.verify(VerifyRequest(phone, code, appKind.wire)) }.token
        session.save(token)
    }

    override suspend fun signOut() {
        try {
            api.logout()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Best effort: the session ends locally either way.
        } finally {
            session.clear()
            profile.clear()
        }
    }
}
