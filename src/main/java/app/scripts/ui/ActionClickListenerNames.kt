/*
 * Callers name the shared click listener of ActionClickListener2.kt after its file.
 */
package app.scripts.ui

typealias ActionClickListener2 = ActionClickListener
