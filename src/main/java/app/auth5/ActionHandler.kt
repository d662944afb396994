/*
 * State of a local center login, which LoginViewModel holds; FailedState carries why it failed.
 */
package app.auth5

interface ActionHandler
