/*
 * Receiver of taps on an input's right icon, handed to CyberixEditTextInput.setOnRightIconClickListener.
 */
package widgets

interface RightIconClickListener
