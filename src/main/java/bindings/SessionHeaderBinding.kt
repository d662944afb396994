/*
 * The current-session header of the sessions screen: the same session row binding.
 */
package bindings

typealias SessionHeaderBinding = SessionViewBinding
