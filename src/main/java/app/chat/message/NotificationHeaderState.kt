/*
 * Header line above a chat message; support chat messages carry none.
 */
package app.chat.message

class NotificationHeaderState
