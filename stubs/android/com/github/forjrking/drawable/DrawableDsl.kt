// Stands in for DrawableDsl (com.github.forjrking.drawable): builds a GradientDrawable from a shape, corner radius,
// a two-colour gradient and a stroke given as colour strings ("#RRGGBB" / "#AARRGGBB"; anything else is transparent).
// Sizes are in dp.
package com.github.forjrking.drawable

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView

enum class Shape(val value: Int) { RECTANGLE(GradientDrawable.RECTANGLE) }

class ShapeBuilder {
    private val drawable = GradientDrawable()
    private val density = Resources.getSystem().displayMetrics.density

    private fun color(text: String) = runCatching { Color.parseColor(text) }.getOrDefault(Color.TRANSPARENT)

    fun shape(shape: Shape) = apply { drawable.shape = shape.value }

    fun corner(radius: Float) = apply { drawable.cornerRadius = radius * density }

    /** [angle] as in a gradient's XML: 0 left to right, 90 bottom to top, in steps of 45. */
    fun gradient(angle: Int, startColor: String, endColor: String) = apply {
        val orientations = GradientDrawable.Orientation.values() // TOP_BOTTOM, TR_BL, ... LEFT_RIGHT, TL_BR
        drawable.orientation = orientations[(6 - angle / 45).mod(8)]
        drawable.colors = intArrayOf(color(startColor), color(endColor))
    }

    fun stroke(color: String, width: Float) = apply { drawable.setStroke((width * density).toInt(), color(color)) }

    fun build(): Drawable = drawable
}

infix fun ImageView.src(drawable: Drawable?) = setImageDrawable(drawable)
