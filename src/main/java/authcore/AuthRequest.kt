/*
 * The account API gateway of the social sign-in screens' request flow (AuthRequest(1)).
 */
package authcore

typealias AuthRequest = app.session.SessionCallback
