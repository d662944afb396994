/*
 * Applies the text-field attributes of StyleAttrs.textFieldAttrs that a composite layout passes on
 * to its inner CyberixEditTextInput beyond header, hint, description and prefix: the add-on text
 * (index 1), the input type (7), the mandatory mark (8) and the character limit (10), at the same
 * indexes the input reads for itself.
 */
package app.support

import android.content.res.TypedArray
import org.cyberix.android.designapi.CyberixEditTextInput

fun CyberixEditTextInput.applyOptions(attributes: TypedArray) {
    attributes.getString(1)?.takeIf { it.isNotBlank() }?.let { setAddonText(it) }
    if (attributes.hasValue(7)) setupInputType(attributes.getInt(7, 0))
    setIsMandatory(attributes.getBoolean(8, false))
    attributes.getInt(10, 0).takeIf { it > 0 }?.let { setMaxNumberOfSigns(it) }
}
