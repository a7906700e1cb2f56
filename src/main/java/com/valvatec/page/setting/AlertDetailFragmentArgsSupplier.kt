/*
 * Hands the fragment's argument Bundle to lazy argument parsing, throwing IllegalStateException
 * when it is null.
 */
package com.valvatec.page.setting

import android.os.Bundle

import androidx.fragment.app.Fragment

class AlertDetailFragmentArgsSupplier(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle = fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
}
