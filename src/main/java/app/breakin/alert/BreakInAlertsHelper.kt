/*
 * Records break-in alerts and manages the JPEG images attached to them. recordBreakInAlert inserts
 * one database row per enabled preference set to auto-backup and returns the new ids.
 * attachImageToAlerts then saves one rotated image into the alert directory and writes its path
 * onto each of those rows. Other methods load, update and delete rows. An image file is removed
 * only once no remaining row refers to its path, because several rows can share one file.
 * saveImageFile writes into the directory that createBreakInAlertDir creates, and it returns null
 * if that directory is missing.
 */
package app.breakin.alert

import com.valvatec.pojo.BreakInAlert
import com.valvatec.pojo.User
import com.valvatec.store.db.AppDatabase
import app.prefs.ExternalStorage
import common.env.CommonEnv
import com.jeremyliao.liveeventbus.LiveEventBus
import jpegkit.Jpeg
import logging.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BreakInAlertsHelper {
    /**
     * This method is same as UserPreferencesHelper.isAnyEnabled().
     */
    val isRecordBreakInNeeded: Boolean
        get() {
            val needRecord = UserPreferencesHelper.isAnyEnabled()
            Logger.info("BreakInAlertsHelper", "needRecordBreakIn=$needRecord")
            return needRecord
        }

    fun createBreakInAlertDir() {
        val needRecord = isRecordBreakInNeeded
        // The directory is created only when some preference is enabled. mkdir creates just the
        // last path level, so its parent must already exist.
        if (needRecord) {
            val dir = PrivacyEnvInit.getAlertDir();
            if (!dir.exists()) {
                val created = dir.mkdir()
                // The .nomedia marker is written only when this call created the directory, so a
                // directory that already existed is left unchanged.
                if (created) {
                    val nomedia = File(dir, ".nomedia")
                    if (!nomedia.exists()) {
                        val result = ExternalStorage.createFile(CommonEnv.getContext(), nomedia)
                        Logger.info("BreakInAlertsHelper",
                            "create nomedia ${nomedia.getCanonicalFile()} $result"
                        )
                    }
                }
                Logger.info("BreakInAlertsHelper",
                    "crate break-in alert dir=${dir.getCanonicalFile()} $created"
                )
            }
        }
    }

    /**
     * When recording break-in alerts, filename is empty at first and
     * will be updated to its screen shot file name later.
     */
    fun recordBreakInAlert(password: String): List<Long> {
        Logger.info("BreakInAlertsHelper", "recordBreakInAlert")
        // A single timestamp is taken before the loop, so every row written for this attempt
        // carries the same time.
        val timestamp = System.currentTimeMillis()
        val alert = BreakInAlert()
        alert.password = password
        alert.timestamp = timestamp
        val alertDao = AppDatabase.getDatabase(CommonEnv.getContext()).breakInAlertsDao()
        val preferences = UserPreferencesHelper.getEnabledPreferences()
        val recordIds = ArrayList<Long>()
        // The same alert object is reused for every preference that is both enabled and set to
        // auto-backup, with its ownerId overwritten before each insert. An empty list comes back
        // when none qualify or every insert returns a non-positive id.
        for (pref in preferences) {
            if (pref.autoBackup) {
                // ownerId is overwritten on each pass, and toRecord is called afterwards, so each
                // insert is made with the current preference's userId.
                alert.ownerId = pref.userId
                val id = alertDao.insertAlert(alert.toRecord())
                if (id > 0) {
                    recordIds.add(id)
                }
                Logger.info("BreakInAlertsHelper",
                    "recordBreakInAlert result=$id")
            }
        }
        // The event is posted even when no row was inserted.
        LiveEventBus.get<Any>("event_break_in_alert").post(Any())
        return recordIds
    }

    fun deleteImageFile(imageFilepath: String) {
        Logger.info("BreakInAlertsHelper", "doDeleteImageFile filepath=$imageFilepath")
        val imageFile = File(imageFilepath)
        // imageFilepath may be empty and imageFile will not exists
        if (imageFile.exists()) {
            imageFile.delete()
        }
    }

    /**
     * Update break-in alert records with captured image.
     */
    fun attachImageToAlerts(alertIds: List<Long>, data: ByteArray, orientation: Int) {
        // The image is saved once and the same path is written to every id. If saving fails, no
        // row is touched and each keeps its earlier path.
        val file = saveImageFile(data, orientation)
        if (file != null) {
            val alertDao = AppDatabase.getDatabase(CommonEnv.getContext()).breakInAlertsDao()
            for (recordId in alertIds) {
                val alert = alertDao.findById(recordId)
                alert.path = file.path
                alertDao.updateAlert(alert)
            }
        }
    }

    /**
     * Load user specific break-in alert records from database.
     */
    fun getBreakInAlertsByUser(user: User): List<BreakInAlert> {
        val alertDao = AppDatabase.getDatabase(CommonEnv.getContext()).breakInAlertsDao()
        val dbRecords = alertDao.findByUid(user.userId)
        val alerts = ArrayList<BreakInAlert>()
        for (record in dbRecords) {
            // Records for which fromRecord returns null are left out of the result.
            val alert = BreakInAlert.fromRecord(record)
            if (alert != null) {
                alerts.add(alert)
            }
        }
        return alerts
    }

    /**
     * Update record in database.
     */
    fun updateBreakInAlert(alert: BreakInAlert): Boolean {
        val alertDao = AppDatabase.getDatabase(CommonEnv.getContext()).breakInAlertsDao()
        val result = alertDao.updateAlert(alert.toRecord())
        // This is true only when exactly one row was updated. Zero updated rows, for example for
        // an unknown record, gives false.
        return result == 1
    }

    /**
     * @return Deleted break-in alerts from database.
     */
    fun deleteSelectedRecords(selected: List<BreakInAlert>): List<BreakInAlert> {
        Logger.error("BreakInAlertsHelper", "deleteSelectedRecord")
        val alertDao = AppDatabase.getDatabase(CommonEnv.getContext()).breakInAlertsDao()
        val deleted = ArrayList<BreakInAlert>()
        for (alert in selected) {
            val count = alertDao.deleteAlert(alert.toRecord())
            // The image is handled only after its row is gone, so the path lookup in
            // deleteImageFileIfNeeded sees only the rows that remain.
            if (count == 1) {
                deleted.add(alert)
                deleteImageFileIfNeeded(alert.path)
            }
        }
        return deleted
    }

    fun saveImageFile(data: ByteArray, orientation: Int): File? {
        val timestamp = System.currentTimeMillis()
        Logger.info("BreakInAlertsHelper", "saveImageFile timestamp=$timestamp")
        val filename = "$timestamp.jpg"
        val alertDir = PrivacyEnvInit.getAlertDir()
        val imageFile = File(alertDir, filename)
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(imageFile.path)
            val jpeg = Jpeg(data)
            // Rotation is done in memory. The bytes are read out before release and written to the
            // file afterwards.
            jpeg.rotate(orientation)
            val transformed = jpeg.jpegBytes
            jpeg.release()
            fos.write(transformed)
        } catch (e: IOException) {
            Logger.errorWithThrowable("BreakInAlertsHelper",
                "save image file error", e)
            return null
        } finally {
            // The stream is flushed and closed even after a failed write. If closing fails, the
            // method returns null even though the write succeeded.
            if (fos != null) {
                try {
                    fos.flush()
                    fos.close()
                } catch (e: IOException) {
                    Logger.errorWithThrowable("BreakInAlertsHelper",
                        "close image file output stream error", e)
                    return null
                }
            }
        }
        return imageFile
    }

    fun deleteImageFileIfNeeded(imageFilepath: String) {
        Logger.info("BreakInAlertsHelper", "deleteImageFileIfNeed filepath=$imageFilepath")
        val alertDao = AppDatabase.getDatabase(CommonEnv.getContext()).breakInAlertsDao()
        val dbRecords = alertDao.findByFilepath(imageFilepath)
        // For example, alerts recorded for two users share one path. Deleting the first keeps the
        // file, and deleting the second removes it.
        if (dbRecords.isEmpty()) {
            deleteImageFile(imageFilepath)
        }
    }
}
