/*
 * Wraps an inflated tariff banner layout as one custom view and offers setters for its title,
 * description and button. Init inflates and attaches the layout, then fails fast with a
 * NullPointerException naming the resource of any missing child. The setters reach those children
 * only through the binding held in the field.
 */
package org.cyberix.android.feature.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.StepCameraAbilityBinding
import com.google.android.material.imageview.ShapeableImageView
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTariffButton
import views.ViewLookup

public class CyberixTariffBanner(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
  internal val binding: StepCameraAbilityBinding

  init {
    val inflater = LayoutInflater.from(context)
    // Inflating against this parent without attaching takes the root's layout params from the
    // banner, and addView then attaches the view once.
    val view = inflater.inflate(R.layout.layout_cyberix_tariff_banner, this, false)
    addView(view)
    val tariffBannerButton: CyberixTariffButton = ViewLookup.findChildViewById(view, R.id.tariffBannerButton) as CyberixTariffButton? ?:
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tariffBannerButton))
    val tariffBannerDescription: TextView = ViewLookup.findChildViewById(view, R.id.tariffBannerDescription) as TextView? ?:
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tariffBannerDescription))
    val tariffBannerImage: ShapeableImageView = ViewLookup.findChildViewById(view, R.id.tariffBannerImage) as ShapeableImageView? ?:
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tariffBannerImage))
    val tariffBannerTitle: TextView = ViewLookup.findChildViewById(view, R.id.tariffBannerTitle) as TextView? ?:
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tariffBannerTitle))
    this.binding = StepCameraAbilityBinding(view as ConstraintLayout, tariffBannerButton, tariffBannerDescription as Any?, tariffBannerImage, tariffBannerTitle, 25)
  }

  fun setButtonClickListener(clickListener: View.OnClickListener) {
    (binding.storeProducer as CyberixTariffButton).setOnClickListener(clickListener)
  }

  /**
   * false maps to GONE, so the hidden button also frees its space in the constraint layout.
   */
  fun setButtonVisibility(visible: Boolean) {
    (binding.storeProducer as CyberixTariffButton).setVisibility(if (visible) VISIBLE else GONE)
  }

  fun setDescription(description: String) {
    (binding.factoryProducer as TextView).setText(description)
  }

  /**
   * Expects a resolved ARGB color value, not a color resource ID; passing an ID would be read as
   * an arbitrary color.
   */
  fun setDescriptionColor(color: Int) {
    (binding.factoryProducer as TextView).setTextColor(color)
  }

  fun setTitle(title: String) {
    (binding.viewModel as TextView).setText(title)
  }

  /**
   * Same contract as setDescriptionColor: a resolved color value for the view held as viewModel.
   */
  fun setTitleColor(color: Int) {
    (binding.viewModel as TextView).setTextColor(color)
  }
}
