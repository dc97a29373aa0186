package com.elberex.core.screens.share_screen.utils

import com.elberex.core.app.BaseApp
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

/**
 * Unpacks a downloaded zip (a presentation) into the app's files dir and gives the address of
 * its start page.
 */
class UnzipMapper {

    /**
     * Unpacks [zipPath] into a folder named after it and returns the file:// address of its
     * index.html (or of its first HTML page when there is no index.html at the top).
     */
    fun unzipFile(zipPath: String): String {
        val folder = File(BaseApp.getApplication().filesDir, File(zipPath).nameWithoutExtension)
        ZipFile(zipPath).use { zip ->
            for (entry in zip.entries()) {
                val target = File(folder, entry.name)
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    zip.getInputStream(entry).use { input ->
                        target.outputStream().use { input.copyTo(it) }
                    }
                }
            }
        }
        val start = File(folder, "index.html").takeIf { it.isFile }
                ?: folder.walkTopDown().firstOrNull { it.isFile && it.extension.equals("html", true) }
                ?: throw IOException("No HTML page in $zipPath")
        return "file://" + start.absolutePath
    }
}
