/*
 * The titled bottom sheet that hosts a content fragment (header, close button, content container),
 * under the name the hosted color picker uses: app.ui.widgets.BottomSheetFragment.
 */
package sheets

typealias RefreshableScreen = app.ui.widgets.BottomSheetFragment
