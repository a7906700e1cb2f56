package com.valvatec.common.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.analytics.EventLogger
import com.valvatec.common.VaultPermissions
import java.lang.reflect.ParameterizedType

/**
 * A page of the app: it shows layoutId(), owns a view model of the type argument VM (made by
 * VMFactory), logs a page view under pageName() when it comes to the front, receives the back key
 * first, and runs work that needs a runtime permission once the permission is granted.
 */
abstract class BaseFragment<VM : BaseVM> : Fragment(), VaultPermissions.PermissionCallbacks {

    @LayoutRes
    abstract fun layoutId(): Int

    abstract fun pageName(): String

    private var viewModel: VM? = null

    /** Work waiting for the permissions of its request code. */
    private val pendingRuns = mutableMapOf<Int, () -> Unit>()

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    fun vm(): VM {
        return viewModel ?: ViewModelProvider(this, VMFactory(requireContext().applicationContext))
            .get(vmClass()).also { viewModel = it }
    }

    /** A view model shared by the pages of this activity. */
    fun <T : BaseVM> getShareVm(clazz: Class<T>): T {
        return ViewModelProvider(requireActivity(), VMFactory(requireContext().applicationContext)).get(clazz)
    }

    @Suppress("UNCHECKED_CAST")
    private fun vmClass(): Class<VM> {
        var type: Class<*> = javaClass
        while (true) {
            val superType = type.genericSuperclass
            if (superType is ParameterizedType) {
                val arg = superType.actualTypeArguments.firstOrNull()
                if (arg is Class<*> && BaseVM::class.java.isAssignableFrom(arg)) {
                    return arg as Class<VM>
                }
            }
            type = type.superclass
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId(), container, false)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let { vm().onStateRestored(it) }
    }

    override fun onResume() {
        super.onResume()
        EventLogger.INSTANCE.logPageView(pageName())
    }

    /** The view's event handlers go with it; onViewCreated binds them again for the next view. */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel?.mEventListenerMap?.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel?.onSaveInstanceState(outState)
    }

    /**
     * Takes action [actionId] of page [popUpTo] (the page that calls it), also when another page
     * has come on top of it. Nothing happens once that page has left the back stack, so a repeated
     * tap or event does not navigate twice. What the action pops is set in the navigation graph.
     */
    fun navigate(actionId: Int, args: Bundle? = null, popUpTo: Int) {
        val controller = findNavController()
        val page = try {
            controller.getBackStackEntry(popUpTo).destination
        } catch (e: IllegalArgumentException) {
            return
        }
        val action = page.getAction(actionId) ?: return
        val arguments = Bundle()
        action.defaultArguments?.let { arguments.putAll(it) }
        args?.let { arguments.putAll(it) }
        controller.navigate(action.destinationId, arguments, action.navOptions)
    }

    /** The back key: pops this page, or closes the activity when it is the last one. */
    open fun onBackPressed() {
        backCallback.isEnabled = false
        requireActivity().onBackPressed()
        backCallback.isEnabled = true
    }

    /** Runs [runnable] now if [perm] is held, else asks for it ([title] explains why) and runs it when granted. */
    fun permissionSafeRun(runnable: () -> Unit, title: String, reqCode: Int, perm: String) {
        pendingRuns[reqCode] = runnable
        VaultPermissions.checkAndRequestPermissions(this, title, reqCode, perm)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        VaultPermissions.dispatchPermissionResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        pendingRuns.remove(requestCode)?.invoke()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        pendingRuns.remove(requestCode)
    }

    fun setMenu(toolbar: Toolbar, @MenuRes menu: Int, listener: Toolbar.OnMenuItemClickListener) {
        toolbar.menu.clear()
        toolbar.inflateMenu(menu)
        toolbar.setOnMenuItemClickListener(listener)
    }

    @JvmName("setToolbarMenu")
    fun Toolbar.setMenu(@MenuRes menu: Int, listener: Toolbar.OnMenuItemClickListener) {
        setMenu(this, menu, listener)
    }

    fun findMenuItem(toolbar: Toolbar, id: Int): MenuItem {
        return toolbar.menu.findItem(id)
    }

    @JvmName("findToolbarMenuItem")
    fun Toolbar.findMenuItem(id: Int): MenuItem {
        return findMenuItem(this, id)
    }
}
