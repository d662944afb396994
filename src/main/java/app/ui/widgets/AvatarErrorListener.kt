/*
 * Receiver of avatar image load failures, handed to CyberixAvatar.setErrorLoadingAvatar.
 */
package app.ui.widgets

interface AvatarErrorListener
