/*
 * Asks for runtime permissions through a headless fragment. When every permission is already
 * granted, the callback answers at once. Otherwise a PermissionFragment is added with the
 * permissions and the callback; its onCreate sends the request, and its result handler calls back
 * and then removes the fragment.
 */
package com.elberex.core.utils

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** Asks for the permissions not granted yet; the callback learns if all are granted. */
fun FragmentActivity.requestPermissions(permissions: Array<String>, callback: (Boolean) -> Unit) {
    if (permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
        callback(true)
        return
    }
    val fragment = PermissionFragment()
    fragment.permissions = permissions
    fragment.callback = callback
    // commitNow attaches the fragment synchronously, so the fields set just above are in place
    // when its onCreate sends the request.
    supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
}

/** Takes the request's answer, then leaves. */
class PermissionFragment : Fragment() {

    var permissions = arrayOf<String>()
    var callback: (Boolean) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestPermissions(permissions, 1)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty result, as from an interrupted request, counts as denied, and so does any
        // single denial.
        callback(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        parentFragmentManager.beginTransaction().remove(this).commit()
    }
}
