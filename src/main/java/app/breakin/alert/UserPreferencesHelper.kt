package app.breakin.alert

import common.env.CommonEnv
import logging.Logger
import com.valvatec.pojo.UserPreferences
import com.valvatec.store.db.AppDatabase

object UserPreferencesHelper {
    /**
     * Entries are matched by userId, which createPreferences fills.
     */
    private var preferencesCache: MutableList<UserPreferences> = mutableListOf()

    fun addPreferences(preferences: UserPreferences): Boolean {
        // Duplicates are checked only against the cache, never against the database.
        if (preferencesCache.any { it.userId == preferences.userId }) {
            // 用户已存在时，不进行重复添加
            return false
        }
        val context = CommonEnv.getContext()
        val id = AppDatabase.getDatabase(context).userPreferencesDao().insert(preferences.toRecord())
        // A positive row id means the insert succeeded. Only then does the entry get its id
        // and join the cache.
        if (id > 0) {
            preferences.id = id
            preferencesCache.add(preferences)
            return true
        }
        return false
    }

    fun updatePreferences(preferences: UserPreferences): Boolean {
        val context = CommonEnv.getContext()
        val result = AppDatabase.getDatabase(context).userPreferencesDao().update(preferences.toRecord()) == 1
        if (result) {
            // Replaces the first cached entry with the same userId. If none exists, the
            // updated entry is appended so the cache matches the database.
            preferencesCache.forEachIndexed { index, pref ->
                if (pref.userId == preferences.userId) {
                    preferencesCache[index] = preferences
                    return true
                }
            }
            Logger.warn("UserPreferencesHelper", "updateUserPreferences failed")
            preferencesCache.add(preferences)
        }
        return result
    }

    fun loadPreferences(): List<UserPreferences> {
        val context = CommonEnv.getContext()
        val list = AppDatabase.getDatabase(context).userPreferencesDao().getAll()
        // Entities that fromRecord maps to null are skipped. The cache is replaced by the rows, so
        // repeated loads do not duplicate entries, and the live cache is returned.
        preferencesCache.clear()
        list.forEach { entity ->
            UserPreferences.fromRecord(entity)?.let { preferences ->
                preferencesCache.add(preferences)
            }
        }
        return preferencesCache
    }

    fun isAnyEnabled(): Boolean {
        return preferencesCache.any { it.autoBackup }
    }
    fun isCurrentUserEnabled(): Boolean {
        val user = AccountManager.currentUser
        // The current user's id is compared to userId. No cached entry means false.
        return preferencesCache.find { it.userId == user.userId }?.autoBackup ?: false
    }
    fun getCurrentUserPreferences(): UserPreferences? {
        val user = AccountManager.currentUser
        return preferencesCache.find { it.userId == user.userId }
    }

    fun getEnabledPreferences(): List<UserPreferences> {
        return preferencesCache.filter { it.autoBackup }
    }

    fun createPreferences(userId: Long): UserPreferences {
        return UserPreferences().apply {
            this.userId = userId
        }
    }
}
