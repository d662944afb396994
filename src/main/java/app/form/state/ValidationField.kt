/*
 * One form field to validate: its id, text, validation type, message view and an optional
 * filter on the server's warnings (FieldValidationCallback keeps those it answers true for).
 */
package app.form.state

import app.ui.MessageView
import org.cyberix.android.iotapi.entity.house.ValidationType

data class ValidationField(
    val id: String,
    val text: String,
    val type: ValidationType,
    val messageView: MessageView,
    val keepWarning: ((Any?) -> Any?)?,
)
