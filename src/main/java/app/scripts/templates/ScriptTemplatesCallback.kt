/*
 * The template-screen callback that MultiTargetHandler implements (onTemplateSelected,
 * onEditScript, onDismissed) is the same interface TemplatesAdapter takes as its listener.
 */
package app.scripts.templates

typealias ScriptTemplatesCallback = ScriptTemplateListener
