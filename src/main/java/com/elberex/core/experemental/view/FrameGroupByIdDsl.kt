package com.elberex.core.experemental.view

import android.widget.LinearLayout

/**
 * Builds one slot of a row (a vertical stack). Each of its builders gives the view it adds the
 * id that the view holders look it up by ([titleHigh] → R.id.title, ...).
 */
open class FrameGroupByIdDsl(val slot: LinearLayout) : ViewGroupDsl(slot)
