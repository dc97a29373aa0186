package com.elberex.core.experemental.view

import android.widget.FrameLayout

/**
 * Builds the content of a row's root frame (see [materialView]).
 */
open class FrameGroupDsl(val frame: FrameLayout) : ViewGroupDsl(frame)
