package com.elberex.core.data.beans.downloadable

import com.elberex.downloadable.Downloadable

/** The download package of a training. */
interface TrainingDownloadable : Downloadable
