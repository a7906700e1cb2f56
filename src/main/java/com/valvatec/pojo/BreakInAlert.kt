/*
 * Holds one break-in alert and moves it between the database entity and Android parcels. toRecord
 * and fromRecord copy the six fields to and from BreakInAlertEntry, with notified mapped to the
 * entry's flagged. The Parcel constructor and writeToParcel must read and write the fields in one
 * shared order.
 */
package com.valvatec.pojo

import android.os.Parcel
import android.os.Parcelable
import app.db.entity.BreakInAlertEntry
import kotlin.jvm.JvmField

class BreakInAlert : Parcelable, Cloneable {
    var id: Long = 0
    var ownerId: Long = 0
    var path: String = ""
    var password: String = ""
    var timestamp: Long = 0
    var notified: Boolean = false

    constructor()
    constructor(source: Parcel) {
        id = source.readLong()
        ownerId = source.readLong()
        // A null string read from the parcel becomes empty, so path and password are never null
        // after unparceling.
        path = source.readString() ?: ""
        password = source.readString() ?: ""
        timestamp = source.readLong()
        notified = source.readInt() == 1
    }

    /**
     * Object.clone gives a shallow copy, and every field is a primitive or an immutable string, so
     * the copy shares nothing mutable.
     */
    public override fun clone(): Any {
        return super.clone()
    }

    fun toRecord(): BreakInAlertEntry {
        return BreakInAlertEntry(id, ownerId, path, password, timestamp, notified);
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(ownerId)
        dest.writeString(path)
        dest.writeString(password)
        dest.writeLong(timestamp)
        // The boolean travels as 1 or 0 and is read back by comparing with 1.
        dest.writeInt(if (notified) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BreakInAlert?> = object : Parcelable.Creator<BreakInAlert?> {
            override fun createFromParcel(`in`: Parcel): BreakInAlert? {
                return BreakInAlert(`in`)
            }

            override fun newArray(size: Int): Array<BreakInAlert?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * A null record gives null. Fields map one to one onto the record's, so keep this in
         * step with toRecord.
         */
        fun fromRecord(entry: BreakInAlertEntry?): BreakInAlert? {
            if (entry == null)
                return null;
            val alert = BreakInAlert()
            alert.id = entry.alertId
            alert.ownerId = entry.ownerId
            alert.path = entry.path
            alert.password = entry.password
            alert.timestamp = entry.timestamp
            alert.notified = entry.flagged
            return alert
        }
    }
}
