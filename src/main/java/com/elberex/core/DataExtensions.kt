package com.elberex.core

import com.elberex.core.data.api.ApiFile
import java.io.File

// Small data helpers: server flags, files from the server and files the user picks for upload.
// Extensions are compared without the dot and ignoring case.

private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "tif", "tiff")

/** The image formats the app's image viewer opens. */
private val OPENABLE_IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp")

private val JPG_JPEG_PNG_EXTENSIONS = setOf("jpg", "jpeg", "png")

/** The image formats a task's file field accepts. */
private val SUPPORTED_IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic")

/** The other formats (documents, archives, audio and video) a task's file field accepts. */
private val SUPPORTED_FILE_EXTENSIONS = setOf(
    "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf", "csv", "odt", "ods", "odp",
    "zip", "rar", "7z", "mp3", "wav", "mp4", "mov", "avi", "3gp", "mkv", "webm"
)

/** The largest file a user may upload, in bytes (50 MB). */
private const val MAX_UPLOAD_SIZE = 50L * 1024 * 1024

/**
 * A server flag: 1 is true; 0, any other value and null are false.
 */
fun Int?.toBoolean(): Boolean = this == 1

/**
 * This file, or null when it has no address.
 */
fun ApiFile.takeNotEmpty(): ApiFile? = takeIf { !ApiFile.isEmpty(it) }

/**
 * This text cut to the range's last length when longer, e.g. 120 characters in 1..100 give the
 * first 100.
 */
fun String.cutInRangeIfNeeded(range: IntRange): String =
    if (length > range.last) substring(0, range.last) else this

/**
 * True when the extension is one of an image.
 */
fun isImage(extension: String): Boolean = extension.lowercase() in IMAGE_EXTENSIONS

@JvmName("isImageExtension")
fun String.isImage(): Boolean = isImage(this)

/**
 * True when the extension is of an image the app can open itself.
 */
fun isCanOpenImage(extension: String): Boolean = extension.lowercase() in OPENABLE_IMAGE_EXTENSIONS

fun File.isJpgJpegPngFile(): Boolean = extension.lowercase() in JPG_JPEG_PNG_EXTENSIONS

fun File.isSupportImage(): Boolean = extension.lowercase() in SUPPORTED_IMAGE_EXTENSIONS

fun File.isSupportFile(): Boolean = extension.lowercase() in SUPPORTED_FILE_EXTENSIONS

/**
 * True when the file is of a format a task's file field accepts, image or other.
 */
fun File.isSupportFormats(): Boolean = isSupportImage() || isSupportFile()

/**
 * True when the file is not larger than an upload may be.
 */
fun File.isAvailableSize(): Boolean = length() <= MAX_UPLOAD_SIZE
