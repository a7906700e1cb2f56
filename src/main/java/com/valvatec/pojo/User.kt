/*
 * Holds an account's id, email, password and two flags, and moves them through Parcel and to and
 * from a PrivacyEntry row. toRecord runs the email (when not empty) and the password through
 * AesCipher encrypt before building the entry, and fromRecord decrypts them again. Equality and
 * hashing use userId alone.
 */
package com.valvatec.pojo

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import crypto.AesCipher
import app.db.entity.PrivacyEntry
import kotlin.jvm.JvmField

class User() : Parcelable {
    @Suppress("unused")
    var userId: Long = 1
    var rememberMe = true
    var email = ""
    var password = ""

    var syncEnabled = false

    /**
     * Order is userId, rememberMe, syncEnabled, email, password, matching writeToParcel. The
     * booleans travel as 1/0, and a null string becomes "".
     */
    constructor(source: Parcel) : this() {
        userId = source.readLong()
        rememberMe = source.readInt() == 1
        syncEnabled = source.readInt() == 1
        email = source.readString() ?: ""
        password = source.readString() ?: ""
    }

    /**
     * Two users are equal when userId matches, whatever their email or password. hashCode uses the
     * same field, so the two stay consistent in hash sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if(other == null){
            return false
        }

        val user = other as? User ?: return false
        return user.userId == userId
    }

    override fun hashCode(): Int {
        return userId.hashCode()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(userId)
        dest.writeInt(if (rememberMe) 1 else 0)
        dest.writeInt(if (syncEnabled) 1 else 0)
        dest.writeString(email)
        dest.writeString(password)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * An empty email is stored as is and skips the cipher. The password is encrypted even when
     * empty.
     */
    fun toRecord(): PrivacyEntry {
        val email = if (TextUtils.isEmpty(email)) {
            email
        } else {
            AesCipher.getInstance().encrypt(email)
        }
        val password = AesCipher.getInstance().encrypt(password)
        val privacyEntry = PrivacyEntry(userId, email, password, syncEnabled, rememberMe)
        return privacyEntry
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<User> {
            override fun createFromParcel(source: Parcel): User {
                return User(source)
            }

            override fun newArray(size: Int): Array<User?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Returns null only for a null entry. Reads email from title, password from description,
         * syncEnabled from isHidden and rememberMe from isLocked. An empty title stays empty
         * without decryption.
         */
        fun fromRecord(u: PrivacyEntry?): User? {
            if (u == null) {
                return null
            }

            val user = User()
            user.userId = u.id
            user.syncEnabled = u.isHidden
            user.email = if (TextUtils.isEmpty(u.title)) {
                u.title
            } else {
                AesCipher.getInstance().decrypt(u.title)
            }
            user.password = AesCipher.getInstance().decrypt(u.description)
            user.rememberMe = u.isLocked
            return user
        }

    }
}
