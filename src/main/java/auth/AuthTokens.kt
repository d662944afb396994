/*
 * The account and the token pair an auth request signs in with: the first commit's PendingSession
 * (username = accountId) under the name the ScreenController auth role uses.
 */
package auth

typealias AuthTokens = PendingSession
