/*
 * Shows a looping guide video and, on a button tap, acts according to the navigation argument that
 * says where the user came from. The video's prepared callback turns on looping, hides the
 * placeholder image half a second later and starts playback. For new and disguise users the tap
 * logs events, switches the launcher icon and goes to the main screen with this guide as the
 * popUpTo target; the disguise path also records that the icon-change guide was shown. Old users
 * are sent on to the disguise guide without switching the icon.
 */
package com.valvatec.page.start

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.VideoView
import androidx.navigation.fragment.navArgs
import app.breakin.alert.AppIconSwitcher
import app.breakin.alert.GuidePrefs
import app.analytics.EventLogger
import com.valvatec.R
import com.valvatec.common.ui.BaseFragment
import com.valvatec.common.ui.BaseVM

class IconGuideFragment : BaseFragment<BaseVM>() {
    /**
     * Read lazily from the fragment arguments; fromBundle throws if "from" is absent, so the first
     * access fails without it.
     */
    private val args: IconGuideFragmentArgs by navArgs()

    companion object {
        // Values expected in args.from; any other value makes the button tap do nothing, since the
        // when has no else branch.
        const val FROM_NEW_USER = 0
        const val FROM_DISGUISE_USER = 1
        const val FROM_OLD_USER = 2
    }

    override fun layoutId(): Int = com.flatfish.video.privacy.R.layout.fragment_icon_guide

    override fun pageName(): String = "new_icon_guide"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Plays a packaged resource through an android.resource URI built from this package name
        // and the guide video's resource id.
        val path = "android.resource://${requireContext().packageName}/${com.flatfish.video.privacy.R.raw.icon_guide}"
        view.findViewById<VideoView>(R.id.video).setVideoURI(Uri.parse(path))

        // The listener runs on each preparation, so looping, the delayed image hide and start are
        // applied again if the video is prepared again.
        view.findViewById<VideoView>(R.id.video)
            .setOnPreparedListener { player ->
                player.isLooping = true
                
                // 隐藏 图片
                view.findViewById<VideoView>(R.id.video).postDelayed({
                    val imageView = view.findViewById<ImageView>(R.id.image)
                    imageView.visibility = View.GONE
                }, 500)

                // 播放视频
                view.findViewById<VideoView>(R.id.video).start()
            }
        
        // 设置按钮的点击事件
        view.findViewById<Button>(R.id.button).setOnClickListener {
            when (args.from) {
                FROM_NEW_USER -> {
                    EventLogger.INSTANCE.logChangeIcon("new_user")
                    EventLogger.INSTANCE.logActClick(
                        "upgrade_icon",
                        "new_user"
                    )
                    AppIconSwitcher.INSTANCE.toggleLauncher(requireContext())
                    navigate(
                        com.flatfish.video.privacy.R.id.action_iconGuideFragment_to_mainActivity,
                        popUpTo = com.flatfish.video.privacy.R.id.iconGuideFragment
                    )
                    super.onBackPressed()
                }

                FROM_DISGUISE_USER -> {
                    EventLogger.INSTANCE.logActClick(
                        "upgrade_icon",
                        "disguise_user"
                    )
                    EventLogger.INSTANCE.logChangeIcon("disguise_user")
                    AppIconSwitcher.INSTANCE.toggleLauncher(requireContext())
                    GuidePrefs.INSTANCE.setIconChangedGuideShown(requireContext(), true)
                    navigate(
                        com.flatfish.video.privacy.R.id.action_iconGuideFragment_to_mainActivity,
                        popUpTo = com.flatfish.video.privacy.R.id.iconGuideFragment
                    )
                    super.onBackPressed()
                }
                
                // Old users get no icon switch here and go on to the disguise guide; the click is
                // logged after navigate is called.
                FROM_OLD_USER -> {
                    navigate(
                        com.flatfish.video.privacy.R.id.action_iconGuideFragment_to_disguiseGuideFragment,
                        popUpTo = com.flatfish.video.privacy.R.id.iconGuideFragment
                    )

                    EventLogger.INSTANCE.logActClick(
                        "upgrade_icon",
                        "old_user"
                    )
                }
            }
        }
    }
}
