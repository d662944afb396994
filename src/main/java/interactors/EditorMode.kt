/*
 * What a CustomDotsView in indicator mode hands out (getIndicatorInteractor), as the PIN mode hands
 * out a pin.PinInteractor. Nothing in the program asks for it, so it declares no member.
 */
package interactors

interface EditorMode
