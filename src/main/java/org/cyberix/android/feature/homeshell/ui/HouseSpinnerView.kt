/*
 * Shows the selected house as a compact clickable row. Init inflates a spinner layout, looks up
 * its child views and keeps them in a ViewStateHolder. The setters write the house title and local
 * marker into those held views. A shared static host is read during init and on every
 * click-listener assignment, and it decides whether the row looks and acts as interactive.
 */
package org.cyberix.android.feature.homeshell.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import org.cyberix.android.app.smart_home_services.databinding.LayoutSpinnerBinding
import app.smarthome.subtitles.SmartHomeHandler
import house.ShellHouse
import host.HouseHost
import org.cyberix.android.app.smart_home_services.R
import views.ViewLookup

public class HouseSpinnerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {
  private val binding: LayoutSpinnerBinding

  init {
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val view = inflater.inflate(R.layout.layout_spinner, null, false)
    val localMark: AppCompatImageView = ViewLookup.findChildViewById(view, R.id.localMark) as AppCompatImageView?
    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.localMark))
    val spinnerCurrentHouse: TextView = ViewLookup.findChildViewById(view, R.id.spinner_current_house) as TextView? ?:
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.spinner_current_house))
    val spinnerHouses: AppCompatSpinner = ViewLookup.findChildViewById(view, R.id.spinner_houses) as AppCompatSpinner? ?:
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.spinner_houses))
    val spinnerIcon: AppCompatImageView = ViewLookup.findChildViewById(view, R.id.spinner_icon) as AppCompatImageView? ?:
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.spinner_icon))
    val rootView: LinearLayout = view as LinearLayout
    binding = LayoutSpinnerBinding(rootView, localMark, spinnerCurrentHouse, spinnerIcon, rootView)

    isClickable = true
    isFocusable = true

    // With the host disabled, the row gets a transparent background and an invisible icon;
    // INVISIBLE keeps the icon's space, so the title does not shift. The check runs once, so
    // changing host later does not restyle views that already exist.
    if (!host.isEnabled()) {
      rootView.setBackgroundColor(resources.getColor(android.R.color.transparent, null))
      spinnerIcon.visibility = View.INVISIBLE
    }

    addView(rootView)
  }

  fun setCurrentHouse(title: String) {
    (binding.secondary as TextView).text = title
  }

  /**
   * Unlike the String overload, this also shows the view held as tertiary when the house is on the
   * local platform, and hides it with GONE otherwise.
   */
  public fun setCurrentHouse(house: ShellHouse) {
    (binding.secondary as TextView).text = house.title
    (binding.tertiary as AppCompatImageView).setVisibility(if (house.isLocalPlatform) View.VISIBLE else View.GONE)
  }

  /**
   * The listener goes to the inner root view held as quaternary, never to this outer layout, and
   * the call is dropped while the host is disabled.
   */
  override fun setOnClickListener(listener: View.OnClickListener?) {
    if (host.isEnabled()) {
      (binding.quaternary as LinearLayout).setOnClickListener(listener)
    }
  }

  companion object {
    /**
     * Shared by every instance; assign it before inflation for it to affect the init styling.
     */
    @JvmStatic
    public var host: HouseHost = SmartHomeHandler(25)
  }
}
