/*
 * Small shared helpers: click listeners without the view argument, short toasts from a context or
 * a fragment, and a null check.
 */
package com.caldefen.ftpsx.utils

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment

fun View.click(action: () -> Unit) = setOnClickListener { action() }

fun isNotNull(value: Any?) = value != null

fun Context.toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

fun toast(fragment: Fragment, msg: String) = fragment.requireContext().toast(msg)
