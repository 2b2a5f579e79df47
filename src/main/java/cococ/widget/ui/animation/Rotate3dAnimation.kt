/*
 * Builds each frame's matrix with a Camera: it rotates about Y and pushes along Z, then shifts the
 * result so the turn pivots on the given centre.
 */
package cococ.widget.ui.animation

import android.graphics.Camera
import android.view.animation.Animation
import android.view.animation.Transformation

/** Turns a view about its Y axis from [fromDegrees] to [toDegrees], around the centre given. */
class Rotate3dAnimation(
    private val fromDegrees: Float,
    private val toDegrees: Float,
    private val centerX: Float,
    private val centerY: Float,
    private val depthZ: Float,
    private val depthZEnd: Float
) : Animation() {
    private val camera = Camera()

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // Linear between the two ends: from 0 to 90 degrees at time 0.5 gives 45 degrees.
        val degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime
        val matrix = t.matrix
        // Saving and restoring keeps each frame's camera moves from adding onto the last frame's.
        camera.save()
        camera.translate(0f, 0f, depthZ + (depthZEnd - depthZ) * interpolatedTime)
        camera.rotateY(degrees)
        camera.getMatrix(matrix)
        camera.restore()
        matrix.preTranslate(-centerX, -centerY)
        matrix.postTranslate(centerX, centerY)
    }
}
