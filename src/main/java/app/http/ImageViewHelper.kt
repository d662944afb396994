/*
 * Holds one of three kinds of state, picked by the constructor that is called and recorded in
 * kind. Kind 0 keeps a protocol, a status code and a message, and toString renders them as an HTTP
 * status line. Kind 1 wraps an ImageView: loadAttributes reads the AppCompatImageView attributes,
 * and setImageResource and applyTint pass drawables through f1_2.a and re-tint them. Kind 2 keeps
 * an ImageCallback and a value built by LazyFactory. Every method casts target to the type its
 * kind stores, so a method called on the wrong kind throws ClassCastException.
 */
package app.http

import app.util.q_2
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.R
import androidx.core.view.ViewCompat
import app.image.ImageCallback
import app.util.LazyFactory
import app.ui2.f1_2
import app.ui2.s_2
import okhttp3.Protocol
import qq.c_2
import app.common.di.e_2

/**
 * Shared holder whose behaviour depends on [kind]:
 * 0 - HTTP status line, 1 - image view tint helper, 2 - callback holder.
 */
class ImageViewHelper {
    val kind: Int
    val target: Any
    /**
     * For kind 0 this is the status code; the kind 1 constructor sets it to zero.
     */
    var code: Int = 0
    /**
     * Kind 0 stores the message String here, and kind 2 stores the LazyFactory value; applyTint
     * reads it as a nullable q_2.
     */
    var extra: Any? = null

    constructor(protocol: Protocol, code: Int, message: String) {
        kind = 0
        target = protocol
        this.code = code
        extra = message
    }

    constructor(view: ImageView) {
        kind = 1
        code = 0
        target = view
    }

    constructor(callback: ImageCallback) {
        kind = 2
        extra = LazyFactory.create(150, jb.c_2(23, this))
        target = callback
    }

    /**
     * Does nothing without a drawable; the view's current drawable state is passed along, so the
     * tint follows states such as pressed.
     */
    fun applyTint() {
        val view = target as ImageView
        val drawable = view.drawable
        if (drawable != null) {
            f1_2.a(drawable)
        }
        if (drawable != null) {
            val tint = extra as q_2?
            if (tint != null) {
                s_2.e(drawable, tint, view.drawableState)
            }
        }
    }

    /**
     * Reads three attribute indices: 1 as a source drawable resource id, 2 as an image tint list,
     * and 3 as an int tint mode.
     */
    fun loadAttributes(attrs: AttributeSet?, defStyle: Int) {
        val view = target as ImageView
        val context = view.context
        val styleable = R.styleable.AppCompatImageView
        val ta = e_2.B(context, attrs, styleable, defStyle)
        val typedArray = ta.c as TypedArray
        // Called before any attribute is consumed; the finally block makes sure ta.D() runs even
        // if loading the drawable throws.
        ViewCompat.saveAttributeDataForStyleable(view, view.context, styleable, attrs, typedArray, defStyle, 0)
        try {
            var d = view.drawable
            // The XML source is used only when no drawable is already set; -1 marks the attribute
            // as absent.
            if (d == null) {
                val id = typedArray.getResourceId(1, -1)
                if (id != -1) {
                    d = c_2.w(id, view.context)
                    if (d != null) view.setImageDrawable(d)
                }
            }
            if (d != null) f1_2.a(d)
            if (typedArray.hasValue(2)) {
                view.imageTintList = ta.n(2)
            }
            if (typedArray.hasValue(3)) {
                view.imageTintMode = f1_2.c(typedArray.getInt(3, -1), null)
            }
        } finally {
            ta.D()
        }
    }

    /**
     * A resId of 0 clears the image; either way applyTint runs afterwards so the new drawable gets
     * the tint.
     */
    fun setImageResource(resId: Int) {
        val view = target as ImageView
        if (resId != 0) {
            val d = c_2.w(resId, view.context)
            if (d != null) f1_2.a(d)
            view.setImageDrawable(d)
        } else {
            view.setImageDrawable(null)
        }
        applyTint()
    }

    /**
     * For example, Protocol.HTTP_2 with code 200 and message "OK" gives "HTTP/1.1 200 OK", because
     * every protocol except HTTP_1_0 is printed as HTTP/1.1.
     */
    override fun toString(): String {
        return when (kind) {
            0 -> {
                val builder = StringBuilder()
                if ((target as Protocol) == Protocol.HTTP_1_0) {
                    builder.append("HTTP/1.0")
                } else {
                    builder.append("HTTP/1.1")
                }
                builder.append(' ').append(code).append(' ').append(extra as String).toString()
            }
            else -> super.toString()
        }
    }
}
