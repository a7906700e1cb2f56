package app.breakin.model

import android.content.Intent

/**
 * An activity result as BaseActivity re-posts it on the bus ("event_activity_result").
 */
data class ActivityResultEvent(val requestCode: Int, val resultCode: Int, val data: Intent?)
