/*
 * Runs the onboarding pager. One indicator dot per page is built at start, the selected dot
 * follows onPageSelected, and each page switch is logged. The start button needs storage write
 * permission before vm().initStorage() runs. A denial leads to either a rationale dialog or a
 * denied dialog, and a return from the denied dialog is handled in onActivityResult by checking
 * the permission again. Navigation onward happens when the view model raises the _launch event,
 * which picks the next page from AccountManager and BucketConfig and marks the start button as
 * clicked in GuidePrefs.
 */
package com.valvatec.page.start

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.crashlytics.android.Crashlytics
import com.flatfish.video.privacy.R
import com.lib.valuebinding.mvvm.BaseViewModel
import com.valvatec.common.VaultPermissions
import com.valvatec.common.ui.BaseFragment
import kotlinx.android.synthetic.main.fragment_guide.*
import app.breakin.alert.AccountManager
import app.breakin.alert.BucketConfig
import app.breakin.alert.GuidePrefs
import app.analytics.EventLogger
import app.common.ui.base.util.DimenUtil
import logging.Logger

class GuideFragment : BaseFragment<GuideVM>(), ViewPager.OnPageChangeListener {

    companion object {
        const val TAG = "GuideFragment"
        /**
         * The permission request and both permission dialogs share this code, and onActivityResult
         * uses it to recognize a return from those dialogs.
         */
        const val PERM_REQUEST_CODE = 0x7D4
    }

    override fun layoutId(): Int {
        return R.layout.fragment_guide
    }

    override fun pageName(): String {
        return "guide"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = MyPagerAdapter(context!!)
        viewpager_guide.adapter = adapter

        addDefaultIndicator(adapter.count)

        viewpager_guide.addOnPageChangeListener(this)

        button_start_use.setOnClickListener {
            // With exactly three pages, the pager jumps to the last one, index 2, with animation;
            // any other count leaves the current page unchanged.
            if (adapter.count == 3) {
                viewpager_guide.setCurrentItem(2, true)
            }
            // Storage setup is wrapped in a permission check keyed by PERM_REQUEST_CODE.
            // onActivityResult also calls initStorage once it finds the permission granted.
            permissionSafeRun({
                vm().initStorage()
            }, getString(R.string.request_storage_permission), PERM_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        vm().bindVmEventHandler("_launch", object : BaseViewModel.ViewModelEventHandler<Boolean> {

            override fun handle(b: Boolean) {
                EventLogger.INSTANCE.logActClick("start_to_use", "guide")
                // A user who already exists goes to password entry. Otherwise BucketConfig picks
                // the first-time password setup page, and the zero-or-one bucket gets
                // passwordSetFragmentB.
                if (AccountManager.hasUsers()) {
                    navigate(R.id.action_guideFragment_to_passwordFragment, null,
                            R.id.guideFragment)
                } else {
                    if (BucketConfig.isZeroOrOneBucket) {
                        navigate(R.id.action_guideFragment_to_passwordSetFragmentB, null,
                                R.id.guideFragment)
                    } else {
                        navigate(R.id.action_guideFragment_to_passwordSetFragment, null,
                                R.id.guideFragment)
                    }
                }
                // This is recorded after navigation in every branch, so the flag is set whether or
                // not users existed.
                context!!.let {
                    GuidePrefs.INSTANCE.setGuideUseClicked(it, true)
                }
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checks the permission again on return with PERM_REQUEST_CODE. If it is still missing,
        // the denied dialog shows again, and a negative answer leaves the page via onBackPressed.
        if (requestCode == PERM_REQUEST_CODE) {
            val hasPermission = VaultPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (hasPermission) {
                EventLogger.INSTANCE.logAuthRequest("internal", "suc")
                vm().initStorage()
            } else {
                VaultPermissions.showPermissionDeniedDialog(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, PERM_REQUEST_CODE, object : (Boolean) -> Unit {
                    override fun invoke(isPositive: Boolean) {
                        if (!isPositive) {
                            onBackPressed()
                        }
                    }
                })
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        Logger.info(TAG, "onPageScrollStateChanged")
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        Logger.info(TAG, "onPageScrolled")
    }

    override fun onPageSelected(position: Int) {
        Logger.info(TAG, "onPageSelected position=$position")
        setSelectIndicator(position)
        EventLogger.INSTANCE.logActPageSwitch("guide_view_pager", position, "guide")
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        super.onPermissionsDenied(requestCode, perms)
        Logger.info(TAG, "onPermissionsDenied perms=${perms}")
        EventLogger.INSTANCE.logAuthRequest("internal", "fail")
        // When the system will no longer show its own prompt, the denied dialog is used. Otherwise
        // the rationale dialog asks again for only the first denied permission, so perms must hold
        // at least one entry.
        if (VaultPermissions.shouldNotShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            VaultPermissions.showPermissionDeniedDialog(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, PERM_REQUEST_CODE, object : (Boolean) -> Unit {
                override fun invoke(isPositive: Boolean) {
                    if (!isPositive) {
                        onBackPressed()
                    }
                }
            })
        } else {
            VaultPermissions.showNecessaryPermissionDialog(this,
                    getString(R.string.request_storage_permission_tip),
                    PERM_REQUEST_CODE,
                    arrayOf(perms!![0]),
                    { isPositive: Boolean ->
                        Logger.info(TAG, "isPotive=${isPositive}")
                    })
        }
    }

    /**
     * Only logs the grant; it does not call initStorage itself.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        super.onPermissionsGranted(requestCode, perms)
        Logger.info(TAG, "onPermissionsGranted perms=${perms}")
        EventLogger.INSTANCE.logAuthRequest("internal", "suc")
    }

    private fun addDefaultIndicator(size: Int) {
        for (index in 0 until size) {
            val img = ImageView(context)
            img.setImageResource(R.drawable.shape_circle_default)

            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Each dot gets a 7 dp margin on each side that faces another dot. With three dots,
            // the left and right margins are (0,7), (7,7) and (7,0), so neighbouring dots sit 14
            // dp apart.
            layoutParams.setMargins(
                    if (index == 0) 0 else calculateMargin(),
                    0,
                    if (index == size - 1) 0 else calculateMargin(),
                    0)
            layout_indicator.addView(img, index, layoutParams)
        }
        // Marks the first dot, matching the pager's starting page.
        setSelectIndicator(0)
    }

    private fun setSelectIndicator(index: Int) {
        val count = layout_indicator.childCount
        // An index past the last dot is logged to Crashlytics and ignored. A negative index passes
        // this check and leaves every dot unselected.
        if (index > count - 1) {
            Logger.debug(TAG, "position should be range 0 to count")
            Crashlytics.log(Log.ERROR, TAG, "position should be range 0 to count")
            Crashlytics.logException(RuntimeException("position should be range 0 to count"))
            return
        }

        for (i in 0 until count) {
            val view = layout_indicator.getChildAt(i) as ImageView
            view.setImageResource(if (i == index) R.drawable.shape_circle_selected else R.drawable.shape_circle_default)
        }
    }

    private fun calculateMargin(): Int {
        return DimenUtil.dpToPx(context, 7F)
    }

}
