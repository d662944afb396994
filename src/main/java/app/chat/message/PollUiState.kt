/*
 * Poll attached to a chat message; support chat messages carry none.
 */
package app.chat.message

class PollUiState
