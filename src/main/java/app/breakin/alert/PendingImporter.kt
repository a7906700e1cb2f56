package app.breakin.alert

import android.content.Intent
import android.net.Uri

/**
 * Keeps the files that another app (VidMate) hands over with the action
 * "privacy.intent.action.VIEW" until the vault, once unlocked, imports them.
 */
object PendingImporter {
    private const val ACTION_IMPORT = "privacy.intent.action.VIEW"

    private val pending = mutableListOf<String>()

    /** Keeps the file paths of an import intent; other intents are ignored. */
    fun receiveIntent(intent: Intent) {
        if (intent.action != ACTION_IMPORT) {
            return
        }
        val uris = mutableListOf<Uri>()
        intent.data?.let { uris.add(it) }
        intent.clipData?.let { clip ->
            for (i in 0 until clip.itemCount) {
                clip.getItemAt(i).uri?.let { uris.add(it) }
            }
        }
        synchronized(pending) {
            for (uri in uris) {
                val path = if (uri.scheme == null || uri.scheme == "file") uri.path else null
                if (path != null && path !in pending) {
                    pending.add(path)
                }
            }
        }
    }

    /** The kept paths, which are handed over once. */
    fun takePaths(): List<String> {
        synchronized(pending) {
            val paths = pending.toList()
            pending.clear()
            return paths
        }
    }
}
