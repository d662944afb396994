/*
 * The titled bottom sheet that hosts a content fragment, under the name the device interval screen
 * uses when it runs inside one: app.ui.widgets.BottomSheetFragment.
 */
package widgets

typealias RefreshableScreen = app.ui.widgets.BottomSheetFragment
