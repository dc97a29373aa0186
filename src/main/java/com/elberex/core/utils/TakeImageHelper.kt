/*
 * Starts camera, gallery and file-picker activities and turns their results into paths of local
 * files. A capture writes into a new cache-dir file whose path is kept in capturePath before the
 * camera starts. A pick is copied into the cache dir unless it is already a file URI. The caller
 * must pass its onActivityResult arguments to getActivityResult on this same instance, which tells
 * captures from picks by request code.
 */
package com.elberex.core.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import java.io.File

/** Sends the Intents that take a photo or video or pick a file; results become local file paths. */
class TakeImageHelper {

    private var capturePath: String? = null

    fun takePhoto(activity: Activity) = capture(activity, MediaStore.ACTION_IMAGE_CAPTURE, "jpg")

    fun makeVideo(activity: Activity) = capture(activity, MediaStore.ACTION_VIDEO_CAPTURE, "mp4")

    fun takeFromGallery(activity: Activity) =
        activity.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), PICK)

    fun takeFile(activity: Activity) = activity.startActivityForResult(
        Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), PICK)

    fun getActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): String? {
        if (resultCode != Activity.RESULT_OK) return null
        return when (requestCode) {
            // Returns the path of the file that the latest capture told the camera to write to.
            CAPTURE -> capturePath
            PICK -> data?.data?.let { copy(activity, it) }
            else -> null
        }
    }

    private fun capture(activity: Activity, action: String, extension: String) {
        val file = File(activity.cacheDir, "capture_${System.currentTimeMillis()}.$extension")
        capturePath = file.path
        // The authority is the package name plus ".files", which has to match a FileProvider the
        // app declares.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".files", file)
        activity.startActivityForResult(Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), CAPTURE)
    }

    private fun copy(activity: Activity, uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        val resolver = activity.contentResolver
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment ?: "file"
        val file = File(activity.cacheDir, name)
        resolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return null
        return file.path
    }

    private companion object {
        const val CAPTURE = 7101
        const val PICK = 7102
    }
}
