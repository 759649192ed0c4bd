/*
 * Lets the user drag one of four corners stored in q as normalized x,y pairs over a w-by-h area.
 * On drag start, the nearest corner within 2.2 times handle is recorded in dragging, or -1 if none
 * is that close. Each move adds the drag divided by w or h and clamps to 0..1. For example, 0.5
 * plus a 20px drag on a width of 1000 gives 0.52. finger follows the corner in pixels, and end or
 * cancel resets dragging to -1.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.hypot

internal suspend fun PointerInputScope.detectCropDrag(
    q: MutableState<FloatArray>,
    w: Float,
    h: Float,
    handle: Float,
    dragging: MutableIntState,
    finger: MutableState<Offset>,
) = detectDragGestures(
    onDragStart = { o ->
        val qq = q.value
        var best = -1
        var bestD = Float.MAX_VALUE
        for (i in 0..3) {
            val dist = hypot((qq[i * 2] * w - o.x).toDouble(), (qq[i * 2 + 1] * h - o.y).toDouble()).toFloat()
            if (dist < bestD) { bestD = dist; best = i }
        }
        dragging.intValue = if (bestD < handle * 2.2f) best else -1
        finger.value = o
    },
    onDragEnd = { dragging.intValue = -1 },
    onDragCancel = { dragging.intValue = -1 },
) { change: PointerInputChange, drag: Offset ->
    val i = dragging.intValue
    if (i >= 0) {
        change.consume()
        // A new array is assigned so the state registers a change.
        val qq = q.value.copyOf()
        qq[i * 2] = (qq[i * 2] + drag.x / w).coerceIn(0f, 1f)
        qq[i * 2 + 1] = (qq[i * 2 + 1] + drag.y / h).coerceIn(0f, 1f)
        q.value = qq
        finger.value = Offset(qq[i * 2] * w, qq[i * 2 + 1] * h)
    }
}
