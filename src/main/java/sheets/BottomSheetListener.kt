/*
 * Marks the bottom sheet that hosts the add-device pages (MainBottomSheet): a child page looks for
 * it among its parent fragments and asks it to show another page.
 */
package sheets

interface BottomSheetListener
