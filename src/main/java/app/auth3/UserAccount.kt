/*
 * The signed-in account whose access token MergeEmailCall sends as its bearer header.
 */
package app.auth3

typealias UserAccount = auth.PendingSession
