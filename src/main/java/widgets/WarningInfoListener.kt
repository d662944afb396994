/*
 * Receiver that CustomTextInputLayout.setWarningInfoListener takes for taps on a field's warning
 * info; the layout does not keep or call it.
 */
package widgets

interface WarningInfoListener
