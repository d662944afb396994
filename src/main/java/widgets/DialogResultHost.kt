/*
 * The bottom sheet that hosts a picker or form and closes when the content hands its result up,
 * under the name the device click branches use: app.ui.widgets.BottomSheetFragment.
 */
package widgets

typealias DialogResultHost = app.ui.widgets.BottomSheetFragment
