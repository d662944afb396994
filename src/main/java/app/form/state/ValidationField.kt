/*
 * One form field to validate: its id, text, validation type, message view and an optional
 * callback.
 */
package app.form.state

import app.ui.MessageView
import org.cyberix.android.iotapi.entity.house.ValidationType

data class ValidationField(
    val id: String,
    val text: String,
    val type: ValidationType,
    val messageView: MessageView,
    val keepWarning: ((Any?) -> Unit)?,
)
