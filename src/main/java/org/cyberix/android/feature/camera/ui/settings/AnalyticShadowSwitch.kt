/*
 * Builds a settings row pair for a camera analytic: a top list item with a trailing switch and a
 * bottom chevron item that opens further settings. The whole view stays visible while the switch
 * is on, or while it is off if setBottomVisibleWhenOff(true) was called. The first setChecked call
 * marks the view initialized, so only later visibility changes animate. While setChecked changes
 * the switch, the isUpdatingChecked flag stops the change listener from reporting it.
 */
package org.cyberix.android.feature.camera.ui.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import app.helpers.AppHelper
import app.ui.widgets.ListItemHeader
import org.cyberix.android.app.smart_home_services.R
import app.camera.util.setVisibilityAnimated
import listitem.syncItemSwitch
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraAnalyticSwitchBinding

internal class AnalyticShadowSwitch(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    /**
     * True only while setChecked is changing the switch, so the listener from
     * setOnCheckedChangeListener can ignore those changes.
     */
    private var isUpdatingChecked: Boolean = false
    /**
     * Set at the end of the first setChecked call. Before that, the switch is synced through
     * syncItemSwitch and visibility changes are not animated.
     */
    private var isInitialized = false
    private var isBottomEnabled: Boolean = true
    private var isBottomVisibleWhenOff: Boolean = false
    private var onClickAnalyticBottom: (() -> Unit)? = null


    internal val binding = FeatureCameraAnalyticSwitchBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )


    init {
        AppHelper.setTrailingIconRes(binding.containerAnalytic, R.drawable.ic_arrow_chevron_chevron_right)
        AppHelper.setTrailingIconTint(binding.containerAnalytic, R.color.icon_secondary)

        // Styleable indices: 0 icon, 1 analytic text, 2 hint, 3 name, 4 divider visibility
        context.theme.obtainStyledAttributes(attrs, R.styleable.AnalyticShadowSwitch,  0, 0).apply {
            try {
                // Each text attribute is applied only when present, so the layout's own text stays
                // when an attribute is missing.
                getString(3)
                    ?.let { name -> setName(name) }

                getString(2)
                    ?.let { hint -> setHintText(hint) }

                getString(1)
                    ?.let { analytic -> setTextAnalytic(analytic) }
                // Falls back to the camera outline icon when no icon attribute is given.
                setIcon(getResourceId(
                    0,
                    R.drawable.feature_camera_ic_camera_outline
                ))

                // The divider is shown unless the attribute turns it off.
                val dividerVisible = getBoolean(
                    4,
                    true
                )

                binding.analyticDivider.isVisible = dividerVisible
            } finally {
                // In finally so the TypedArray is recycled even if a setter throws.
                recycle()
            }
        }

        // A tap on the row can only switch it on and never off. This change is not made in
        // setChecked, so it is reported to the change listener.
        binding.topAnalyticInfo.setOnItemClickListener {
            if (!AppHelper.isTrailingSwitchChecked(binding.topAnalyticInfo)) {
                AppHelper.setTrailingSwitchChecked(binding.topAnalyticInfo, true)
            }
        }
    }

    fun setBottomVisibleWhenOff(visible: Boolean) {
        isBottomVisibleWhenOff = visible

        // The view stays visible while the switch is on, whatever the flag says. With the switch
        // off and visible false, the view hides.
        val shouldRemain = AppHelper.isTrailingSwitchChecked(binding.topAnalyticInfo)
        setVisibilityAnimated(
            shouldRemain || visible,
            withAnimation = isInitialized
        )
    }

    fun setName(name: String) {
        binding.topAnalyticInfo.setHeader(ListItemHeader(name))
    }

    fun setName(@StringRes name: Int) {
        setName(resources.getString(name))
    }

    fun setHintText(hint: String) {
        binding.topAnalyticInfo.setHint(hint)
    }

    fun setHint(@StringRes hint: Int) {
        setHintText(context.getString(hint))
    }

    fun setTextAnalytic(analytic: String) {
        binding.containerAnalytic.setHeader(ListItemHeader(analytic))
    }

    fun setTextAnalytic(@StringRes analytic: Int) {
        setTextAnalytic(resources.getString(analytic))
    }

    fun setIcon(@DrawableRes icon: Int) {
        AppHelper.setLeadingIconRes(binding.topAnalyticInfo, icon)
        AppHelper.setLeadingIconTint(binding.topAnalyticInfo, R.color.icon_brand)
    }

    fun setOnClickAnalyticBottom(action: (() -> Unit)?) {
        this.onClickAnalyticBottom = action
        // The bottom-enabled flag is read at click time, so setBottomEnabled(false) blocks the
        // action without clearing it.
        binding.containerAnalytic.setOnItemClickListener {
            if (isBottomEnabled) {
                onClickAnalyticBottom?.invoke()
            }
        }
    }

    fun setChecked(isChecked: Boolean) {
        // Raised before the switch changes and lowered right after, so only this change goes
        // unreported.
        isUpdatingChecked = true

        if (isInitialized) {
            AppHelper.setTrailingSwitchChecked(binding.topAnalyticInfo, isChecked)
        } else {
            binding.topAnalyticInfo.syncItemSwitch(isChecked)
        }

        isUpdatingChecked = false

        // For example, isChecked false with isBottomVisibleWhenOff false hides the view. Before
        // the first call finishes, this change does not animate.
        setVisibilityAnimated(
            isVisible = isChecked || isBottomVisibleWhenOff,
            withAnimation = isInitialized
        )

        isInitialized = true

        // Applies the stored bottom state again, so a setBottomEnabled call made earlier still
        // holds.
        binding.containerAnalytic.isEnabled = isBottomEnabled
        binding.containerAnalytic.alpha = if (isBottomEnabled) 1f else 0.5f
    }

    fun setOnCheckedChangeListener(onChange: ((Boolean) -> Unit)?) {
        AppHelper.setTrailingSwitchChangeListener(binding.topAnalyticInfo) { isChecked ->
            // Changes made from setChecked are not reported
            if (isUpdatingChecked) {
                return@setTrailingSwitchChangeListener
            }

            onChange?.invoke(isChecked)
        }
    }

    fun setTopEnabled(enabled: Boolean) {
        binding.topAnalyticInfo.isEnabled = enabled
        AppHelper.setTrailingSwitchEnabled(binding.topAnalyticInfo, enabled)
        // A disabled top row is dimmed to half opacity, the same as a disabled bottom row.
        binding.topAnalyticInfo.alpha = if (enabled) 1f else 0.5f
    }

    fun setBottomEnabled(enabled: Boolean) {
        isBottomEnabled = enabled
        binding.containerAnalytic.isEnabled = enabled
        binding.containerAnalytic.alpha = if (enabled) 1f else 0.5f
    }
}
