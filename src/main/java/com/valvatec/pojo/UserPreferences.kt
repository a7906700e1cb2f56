/*
 * Holds one user's backup preference (an id, a userId and an autoBackup flag) and passes it
 * through Parcel and to and from a PreferencesEntry row.
 */
package com.valvatec.pojo

import android.os.Parcel
import android.os.Parcelable
import app.db.entity.PreferencesEntry
import kotlin.jvm.JvmField

class UserPreferences() : Parcelable {
    var id: Long = 0
    var userId: Long = 0
    var autoBackup: Boolean = false

    /**
     * Order is id, userId, autoBackup, matching writeToParcel. autoBackup travels as
     * 1/0.
     */
    constructor(source: Parcel) : this() {
        id = source.readLong()
        userId = source.readLong()
        autoBackup = source.readInt() == 1
    }

    /**
     * Must write in the same order the parcel constructor reads: id, userId, then autoBackup as 1
     * for true and 0 for false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(userId)
        parcel.writeInt(if (autoBackup) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Passes id, userId and autoBackup positionally to PreferencesEntry. fromRecord reads them
     * back from id, value and isEnabled.
     */
    fun toRecord(): PreferencesEntry {
        val privacyEntry = PreferencesEntry(id, userId, autoBackup)
        return privacyEntry
    }

    companion object {
        /**
         * The framework calls this to rebuild parcelled preferences. newArray gives an all-null
         * array of the requested size.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserPreferences> {
            override fun createFromParcel(parcel: Parcel): UserPreferences {
                return UserPreferences(parcel)
            }

            override fun newArray(size: Int): Array<UserPreferences?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Always returns an instance despite the nullable type. userId is taken from
         * entry.value and autoBackup from isEnabled.
         */
        fun fromRecord(entry: PreferencesEntry): UserPreferences? {
            val userPrefs = UserPreferences().apply {
                id = entry.id
                userId = entry.value
                autoBackup = entry.isEnabled
            }
            return userPrefs
        }
    }

}
