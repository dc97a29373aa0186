package com.elberex.core.services

/** What the discover service registers for download progress; nothing calls it yet. */
interface DownloadProgressListener
