/*
 * Bundles a section's key, sort order, and its create, bind and unbind callbacks.
 */
package app.alarm

import android.view.View
import android.view.ViewGroup

data class ResolvedSection(
  val key: SectionKey,
  val order: Int,
  val createView: (ViewGroup) -> View,
  val bind: (View) -> Unit,
  val unbind: (View) -> Unit
)
