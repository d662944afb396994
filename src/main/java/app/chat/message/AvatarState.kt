/*
 * Author picture beside a chat message; support chat messages carry none.
 */
package app.chat.message

class AvatarState
