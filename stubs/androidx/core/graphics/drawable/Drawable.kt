// Stand-in for androidx core-ktx's Drawable extension (not served on Maven Central).
package androidx.core.graphics.drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable

/** Draws the drawable into a new bitmap of its intrinsic size. */
fun Drawable.toBitmap(): Bitmap {
    // This stub always draws into a new ARGB_8888 bitmap, while core-ktx returns a
    // BitmapDrawable's own bitmap, scaled if needed, and also accepts width, height and config
    // arguments.
    val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
    val oldBounds = copyBounds()
    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    draw(Canvas(bitmap))
    setBounds(oldBounds)
    return bitmap
}
