/*
 * Lets the user drag one corner of a crop quad held in q as four normalized x,y pairs, scaled by
 * the photo size w×h. A touch start picks the nearest corner within reach and stores its index in
 * dragging, or -1 for none; each drag then moves that corner and updates finger to its pixel
 * position.
 */
package com.syvefen.readersscanner.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.hypot

/**
 * Drag one of the 4 corners (the closest one, if the touch is within reach of it),
 * clamped to the photo
 */
internal suspend fun PointerInputScope.detectCropDrag(
    q: MutableState<FloatArray>,
    w: Float,
    h: Float,
    handle: Float,
    dragging: MutableIntState,
    finger: MutableState<Offset>
) {

    return detectDragGestures(
        onDragStart = { offset ->
            val q = q.value
            var best = -1
            var bestDist = Float.MAX_VALUE
            repeat(4) { i ->
                val cx = q[i * 2] * w
                val cy = q[i * 2 + 1] * h
                val d = hypot((cx - offset.x).toDouble(), (cy - offset.y).toDouble()).toFloat()
                // Strict less-than keeps the earlier corner on a tie.
                if (d < bestDist) { bestDist = d; best = i }
            }
            dragging.intValue = if (bestDist < handle * 2.2f) best else -1; finger.value = offset
        },
        onDragEnd = { dragging.intValue = -1 },
        onDragCancel = { dragging.intValue = -1 },
        onDrag = { change, drag ->
            val i = dragging.intValue
            if (i >= 0) {
                change.consume()
                // A fresh array is assigned so the state sees a new value.
                val nq = q.value.copyOf()
                // A 50 px drag on a 500 px wide photo adds 0.1, and the result is then clamped to
                // 0..1.
                nq[i * 2] = (nq[i * 2] + drag.x / w).coerceIn(0f, 1f)
                nq[i * 2 + 1] = (nq[i * 2 + 1] + drag.y / h).coerceIn(0f, 1f)
                q.value = nq
                finger.value = Offset(nq[i * 2] * w, nq[i * 2 + 1] * h)
            }
        })
}
