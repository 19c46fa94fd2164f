/*
 * Keeps the last profile the server returned in a StateFlow; refresh and saveName replace it with
 * the answer of GET or PUT me, clear resets it to null. Failures become AppError through apiCall.
 */
package ru.syrelio.core.data.profile

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.syrelio.core.data.apiCall
import ru.syrelio.core.data.mapper.toModel
import ru.syrelio.core.model.Me
import ru.syrelio.core.network.api.ProfileApi
import ru.syrelio.core.network.dto.NameBody

@Singleton
class ProfileRepositoryImpl @Inject constructor(
    private val api: ProfileApi,
) : ProfileRepository {

    private val _me = MutableStateFlow<Me?>(null)
    override val me: Flow<Me?> = _me.asStateFlow()

    override suspend fun refresh() {
        _me.value = apiCall { api.me() }.toModel()
    }

    override suspend fun saveName(name: String) {
        _me.value = apiCall { api.updateMe(NameBody(name)) }.toModel()
    }

    override fun clear() {
        _me.value = null
    }
}
