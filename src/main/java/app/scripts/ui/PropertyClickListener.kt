/*
 * Handles clicks for script property steps and for text input trailing buttons. The type field
 * picks a branch, and the five untyped fields are cast to what that branch needs. The two property
 * branches write a value into the DeviceProperty and hand it to the fragment's saveScriptAction, while
 * the last branch changes the input's trailing button or text.
 */
package app.scripts.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import app.ui.widgets.InputTrailingAction
import drawables.DrawableUtils
import kotlin.jvm.internal.Ref
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ListStepFragmentFinal
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixSlider
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.script.ScriptAction

class PropertyClickListener : View.OnClickListener {
  @JvmField val type: Int
  @JvmField val value: Any?
  @JvmField val subject: Any?
  @JvmField val owner: Any?
  @JvmField val target: Any?
  @JvmField val extra: Any?

  constructor(value: Any?, subject: Any?, owner: Any?, target: Any?, extra: Any?, type: Int) {
    this.type = type
    this.value = value
    this.subject = subject
    this.owner = owner
    this.target = target
    this.extra = extra
  }

  constructor(
    property: DeviceProperty?,
    slider: CyberixSlider?,
    fragment: ListStepFragmentFinal?,
    device: Device?,
    action: ScriptAction?
  ) {
    // Always selects the slider branch; the property goes into subject and the slider into value.
    this.type = 1
    this.subject = property
    this.value = slider
    this.owner = fragment
    this.target = device
    this.extra = action
  }

  override fun onClick(view: View) {
    when (type) {
      0 -> {
        @Suppress("UNCHECKED_CAST")
        val checkedRef = value as Ref.ObjectRef<Boolean?>
        val property = subject as DeviceProperty
        val fragment = owner as ListStepFragmentFinal
        val device = target as Device?
        val action = extra as ScriptAction?
        val checked = checkedRef.element
        // A null element in the shared reference means no choice was made, so nothing is saved.
        // Otherwise true is stored as "1" and false as "0".
        if (checked != null) {
          property.apartment = if (checked) "1" else "0"
          fragment.saveScriptAction(device, property, action)
        }
      }
      1 -> {
        val property = subject as DeviceProperty
        val slider = value as CyberixSlider
        val fragment = owner as ListStepFragmentFinal
        val device = target as Device?
        val action = extra as ScriptAction?
        property.apartment = slider.getValue().toString()
        // The slider value is stored in its string form first, so saveScriptAction sees the position at
        // click time.
        fragment.saveScriptAction(device, property, action)
      }
      else -> {
        val drawable = value as Drawable?
        val action = subject as InputTrailingAction?
        val input = owner as CyberixEditTextInput
        val button = target as ImageButton
        val text = extra as EditText
        // Without a drawable the click does nothing, even for the password toggle.
        if (drawable != null) {
          // A null or unlisted action leaves the input unchanged.
          when (action) {
            InputTrailingAction.VISIBILITY -> input.togglePasswordVisibility(button, text)
            InputTrailingAction.COPY -> CyberixEditTextInput.copyText(button, text, drawable, input.context)
            // Clear sets the drawable, gives the button a square ripple background and empties the
            // text field.
            InputTrailingAction.CLEAR -> {
              button.setImageDrawable(drawable)
              button.background = DrawableUtils.getDrawable(R.drawable.ripple_square, input.context)
              text.setText("")
            }
            else -> {}
          }
        }
      }
    }
  }
}
