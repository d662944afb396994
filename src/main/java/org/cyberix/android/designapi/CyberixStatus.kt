/*
 * Small presence badge: a frame whose background shows the status, with an optional icon image
 * inside. At construction the size comes from a style attribute, and setSize later goes through
 * the same applySize path. setStatus swaps the frame background and, for most states, the icon and
 * its tint. Size and status are set independently, so neither resets what the other one did.
 */
package org.cyberix.android.designapi

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.common.snackbar.dpToPixels
import extensions.loadDrawable
import app.common.snackbar.setSquareSize
import app.ui.binding.FrameImageBinding
import org.cyberix.android.app.smart_home_services.R
import viewtools.ViewLookup as ViewUtils
import app.ui.widgets.ItemSizeType
import app.ui.widgets.PresenceStatus
import app.ui.widgets.StyleAttrs

class CyberixStatus: FrameLayout {

    private val binding: FrameImageBinding


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(
            R.layout.layout_cyberix_status,
            this,
            false
        )
        addView(view)

        val layout = view as FrameLayout
        val image = ViewUtils.findChildViewById(view, R.id.imageStatus) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imageStatus))
        binding = FrameImageBinding(layout, layout, image, 1)

        // Index 0 of StyleAttrs.scrollAttrs picks the size id, and NORMAL's id is used when it is
        // absent.
        val iconStyleAttrs =
            context.theme.obtainStyledAttributes(attrs, StyleAttrs.scrollAttrs, 0, 0)
        try {
            val sizeType = iconStyleAttrs.getInt(
                0,
                ItemSizeType.NORMAL.typeOfSize
            )
            applySize(sizeType)
        } finally {
            iconStyleAttrs.recycle()
        }

    }

    /**
     * Sizes the frame and image in dp for one size id; an id that matches no branch changes
     * nothing. Each branch sets only what it lists, so padding set by NORMAL, or an image hidden
     * by SMALL or NORMAL_NO_IMAGE, stays that way after a later call with another size.
     */
    private fun applySize(sizeTypeId: Int) {
        // Branches are tried in order, and the first one whose typeOfSize equals the id wins.
        val sizeType = ItemSizeType.SMALL.typeOfSize

        when (sizeTypeId) {
            // A bare 12dp dot with the image hidden.
            sizeType -> {
                binding.secondaryFrame.setSquareSize(12.dpToPixels(context))
                binding.image.visibility = View.GONE
            }
            // A 16dp frame with 2dp padding on each side leaves 12dp inside, enough for the 10dp
            // image.
            ItemSizeType.NORMAL.typeOfSize -> {
                binding.secondaryFrame.setSquareSize(16.dpToPixels(context))
                val padding = 2.dpToPixels(context)
                binding.secondaryFrame.setPadding(
                    padding,
                    padding,
                    padding,
                    padding,
                )
                binding.image.setSquareSize(10.dpToPixels(context))
            }
            ItemSizeType.BIG.typeOfSize -> {
                binding.secondaryFrame.setSquareSize(24.dpToPixels(context))
                binding.image.setSquareSize(16.dpToPixels(context))
            }
            ItemSizeType.NORMAL_NO_IMAGE.typeOfSize -> {
                binding.secondaryFrame.setSquareSize(16.dpToPixels(context))
                binding.image.visibility = View.GONE
            }
        }
    }

    fun setSize(cyberixStatusSize: ItemSizeType) {
        applySize(cyberixStatusSize.typeOfSize)
    }

    /**
     * Each status sets the frame background; the online, away and do-not-disturb states also set
     * the image and tint it icon_brand_on_bg_accent.
     */
    fun setStatus(cyberixStatusType: PresenceStatus) {
        when (cyberixStatusType) {
            PresenceStatus.ONLINE -> {
                binding.secondaryFrame.background =
                    R.drawable.status_background_online.loadDrawable(resources)
                binding.image.setImageDrawable(
                    R.drawable.ic_symbol_check.loadDrawable(resources)
                )
                binding.image.setColorFilter(context.getColor(R.color.icon_brand_on_bg_accent))
            }
            // Only the background changes here, so the image keeps any drawable and tint left by
            // an earlier status.
            PresenceStatus.OFFLINE -> {
                binding.secondaryFrame.background =
                    R.drawable.status_background_offline.loadDrawable(resources)
            }
            PresenceStatus.AWAY -> {
                binding.secondaryFrame.background =
                    R.drawable.status_background_away.loadDrawable(resources)
                binding.image.setImageDrawable(
                    R.drawable.ic_time_clock.loadDrawable(resources)
                )
                binding.image.setColorFilter(context.getColor(R.color.icon_brand_on_bg_accent))
            }
            PresenceStatus.NOT_DISTURB -> {
                binding.secondaryFrame.background =
                    R.drawable.status_background_not_disturb.loadDrawable(resources)
                binding.image.setImageDrawable(
                    R.drawable.ic_symbol_minus.loadDrawable(resources)
                )
                binding.image.setColorFilter(context.getColor(R.color.icon_brand_on_bg_accent))
            }
        }
    }
}
