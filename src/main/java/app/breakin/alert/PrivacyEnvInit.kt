/*
 * Runs the app's startup setup in a fixed order and builds the paths of a hidden privacy folder on
 * external storage. initAll calls the analytics, vault service, network params, logging, player,
 * statistics, view binding and preference steps one after another. It enables LiveEventBus's
 * lifecycle option last. The path helpers all derive from getPrivacyRoot, which some of them let
 * the caller root under another directory. migrateActiveVersion keeps two stored version codes
 * consistent across launches.
 */
package app.breakin.alert

import android.content.Context
import android.os.Environment
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import app.binding.BindingRegistry
import app.analytics.StatisticsSetup
import app.crash.CrashReporter
import app.prefs.ExternalStorage
import app.prefs.PrivacyPrefs
import app.storage.stats.SdCardInfo
import common.env.CommonEnv
import com.common.base.env.info.AppInfo
import sdk.common.library.log.core.LogLevel
import locator.Services
import logging.LogConfig
import logging.Logger
import app.player.params.PlayerLauncher
import app.net.client.NetConfigListener
import app.net.client.log.NetParams
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.File

object PrivacyEnvInit {

    /**
     * The steps run in sequence on the calling thread with no try/catch, so an exception in any
     * one of them skips every step after it.
     */
    fun initAll(context: Context) {
        initAnalytics(context)
        initVault()
        registerTracker(context)
        initLogging(context)
        initSdk(context)
        StatisticsSetup.setup()

        registerImageBindings()
        SettingsPrefs.INSTANCE.migrateLegacyPrefs(context)
        migrateActiveVersion(context)

        // This runs last, after every other setup step above. Pages on the back stack get the
        // events posted meanwhile when they come back to the front, not while stopped.
        LiveEventBus.config().lifecycleObserverAlwaysActive(false)
    }

    fun initAnalytics(context: Context) {
        CrashReporter.initFabric()
        CrashReporter.setAndroidId(AppInfo.getAndroidId(context))
        // The crash reporter is always told this is not a debug build.
        CrashReporter.setDebugFlag(false)
    }


    /**
     * The external storage directory is read anew on each access.
     */
    val externalStorageDir: File
        get() = Environment.getExternalStorageDirectory()

    fun initVault() {
        ServiceController.startService()
    }

    /**
     * A null prefix gives the privacy folder under external storage, and a prefix P gives
     * P/.android_privacy.
     */
    fun getPrivacyRoot(prefix: File? = null): File {
        return if (prefix == null) {
            File(externalStorageDir, ".android_privacy")
        } else {
            File(prefix, ".android_privacy")
        }
    }

    /**
     * A uid of 1 or less maps to "vault", uid 2 maps to "vault1", and uid 5 maps to "vault4".
     */
    fun getVaultDir(uid: Long, prefix: File? = null): File {
        return File(
            getPrivacyRoot(prefix),
            StringBuilder("vault").append(
                if (uid > 1) "${uid - 1}" else ""
            ).toString()
        )
    }

    /**
     * This takes no prefix, so the db folder always sits under the external storage root.
     */
    fun getDbDir(): File {
        return File(getPrivacyRoot(), "db")
    }

    fun getPrivacyDbFile(): File {
        return File(getDbDir(), "privacy.db")
    }

    fun ensureFolderMarker(prefix: File? = null) {
        val file = File(
            getPrivacyRoot(prefix), "don't_delete_this_folder_anything"
        )
        // The marker file is created only when it is absent, so repeated calls leave it alone.
        if (!file.exists()) {
            ExternalStorage.createFile(CommonEnv.getContext(), file)
        }
    }

    fun getNoMediaFile(uid: Long, prefix: File? = null): File {
        return File(getVaultDir(uid, prefix), ".nomedia")
    }

    /**
     * Media scanners skip a folder that holds a .nomedia file. Creation happens only if the file
     * is missing, and its result is logged.
     */
    fun createNoMediaFile(uid: Long, prefix: File? = null) {
        val context = CommonEnv.getContext()
        val noMedia = getNoMediaFile(uid, prefix)
        if (noMedia.exists().not()) {
            ExternalStorage.createFile(context, noMedia).let {
                Logger.warn("Env", noMedia.path + " create nomedia =" + it)
            }
        }
    }

    fun getAlertDir(): File {
        return File(getPrivacyRoot(), "alert")
    }

    fun createDbDir() {
        val dir = getDbDir()
        if (dir.exists().not()) {
            // mkdirs also creates the missing privacy root, so the marker written next has its
            // parent folder.
            dir.mkdirs().let {
                Logger.warn("Env", dir.path + " mk db dir  =" + it)
            }
        }
        ensureFolderMarker()
    }

    fun registerImageBindings() {
        BindingRegistry.getInstance().registerSetterFactory(ImageView::class.java, ImageViewBinder)
        BindingRegistry.getInstance().registerSetterFactory(Toolbar::class.java, ToolbarBinder)
    }

    fun initLogging(context: Context) {
        val builder = LogConfig.Builder(context)
        // Only ERROR level is logged, with a max file count of 0.
        builder.setLevel(LogLevel.ERROR)
        builder.setMaxFileCount(0)
        Logger.init(builder.build())
    }

    fun initSdk(context: Context) {
        // When Apollo is available, only initPlayer runs. Otherwise the subsystems and the
        // download engine are set up separately.
        if (PlayerLauncher.isApolloAvailable()) {
            PlayerLauncher.initPlayer(context)
        } else {
            PlayerLauncher.initSubsystems(context)
            PlayerLauncher.initDownloadEngine(context)
        }

    }

    fun registerTracker(context: Context) {
        val builder = NetParams.Builder("vdprivacy")
        builder.setParamProvider(SdCardInfo(context))
        var params = builder.build()
        // The params are built once here and handed to whichever NetConfigListener the service
        // locator returns.
        Services.get(NetConfigListener::class.java).setParams(params)
    }

    /**
     * The install version is written only while it still reads 0 (not stored yet). It takes the
     * last recorded active version if that is above 0, otherwise the current version code.
     */
    fun migrateActiveVersion(context: Context) {
        // Suppose the stored install code is 0 and the last active version is 120. The install
        // code becomes 120. If the last active version is also 0, the install code becomes the
        // current version code.
        if (GuidePrefs.INSTANCE.getInstallVersionCode(context) == 0L) {
            val lastActiveVersion = PrivacyPrefs.INSTANCE.getLong(
                context, "sp_last_active_version", 0
            )
            if (lastActiveVersion > 0) {
                GuidePrefs.INSTANCE.setInstallVersionCode(context, lastActiveVersion)
            } else {
                GuidePrefs.INSTANCE.setInstallVersionCode(context, AppInfo.getVersionCode(context))
            }
        }
        // The last active version is overwritten with the current version code on every run. It
        // must therefore stay after the read above.
        PrivacyPrefs.INSTANCE.putLong(
            context, "sp_last_active_version", AppInfo.getVersionCode(context)
        )
    }
}
