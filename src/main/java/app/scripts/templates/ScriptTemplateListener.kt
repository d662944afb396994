/*
 * Callback contract for the template picker: selection and dismissal default to doing nothing, so
 * implementers only have to supply onEditScript.
 */
package app.scripts.templates

import org.cyberix.android.iotapi.entity.script.ScriptTemplateItem

interface ScriptTemplateListener {

    /**
     * Called when a template is selected.
     */
    fun onTemplateSelected(templateItem: ScriptTemplateItem) {}

    /**
     * Called when the template selector is dismissed.
     */
    fun onDismissed() {}

    /**
     * Called when a script needs to be edited.
     */
    fun onEditScript(script: ScriptTemplateItem)
}
