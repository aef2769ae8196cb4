// Stand-in for the XXPermissions library, which no registry here serves: checks permissions through Android
// and asks Android for the missing ones from a headless fragment.
package com.hjq.permissions

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class XXPermissions private constructor(private val activity: FragmentActivity) {
    private val permissions = mutableListOf<String>()

    fun permission(vararg names: String) = apply { permissions.addAll(names) }

    fun request(callback: OnPermissionCallback) {
        val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PERMISSION_GRANTED }
        if (missing.isEmpty()) return callback.onGranted(permissions, true)
        val fragment = RequestFragment().also { it.names = missing; it.callback = callback }
        activity.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
    }

    class RequestFragment : Fragment() {
        var names = listOf<String>()
        var callback: OnPermissionCallback? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (callback == null) parentFragmentManager.beginTransaction().remove(this).commit()
            else requestPermissions(names.toTypedArray(), 1)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            parentFragmentManager.beginTransaction().remove(this).commit()
            val (granted, denied) = permissions.indices.partition { grantResults[it] == PERMISSION_GRANTED }
            if (granted.isNotEmpty()) callback?.onGranted(granted.map { permissions[it] }.toMutableList(), denied.isEmpty())
            if (denied.isEmpty()) return
            val never = denied.none { shouldShowRequestPermissionRationale(permissions[it]) }
            callback?.onDenied(denied.map { permissions[it] }.toMutableList(), never)
        }
    }

    companion object {
        fun with(activity: FragmentActivity) = XXPermissions(activity)

        fun with(fragment: Fragment) = XXPermissions(fragment.requireActivity())

        /** Opens the app's page in the system settings, where permissions are granted by hand. */
        fun startPermissionActivity(activity: Activity?, permissions: List<String>) {
            // This stub ignores the permissions argument and always opens the app's details page,
            // returning with nothing opened when activity is null; XXPermissions instead picks a
            // settings page suited to the permissions given.
            val uri = Uri.fromParts("package", activity?.packageName ?: return, null)
            activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri))
        }
    }
}

object Permission {
    const val CAMERA = Manifest.permission.CAMERA
}

interface OnPermissionCallback {
    fun onGranted(permissions: MutableList<String>, all: Boolean)

    /** never: Android asks no more; only the settings page can grant them. */
    fun onDenied(permissions: MutableList<String>, never: Boolean) {}
}
