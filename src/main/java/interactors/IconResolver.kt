/*
 * The indicator-mode interactor of CustomDotsView, built with the kind the view passes (0). No
 * caller drives an indicator row, so it has no member beyond its kind.
 */
package interactors

class IconResolver(val kind: Int) : EditorMode
