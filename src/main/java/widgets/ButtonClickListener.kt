/*
 * Receiver of taps on the banner's right button, handed to CyberixBanner.setRightButtonClickListener.
 */
package widgets

interface ButtonClickListener
