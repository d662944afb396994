/*
 * A change to the push registration that the app sends to the server: register a new one, or
 * replace an old one with a new one.
 */
package push.commands

interface PushCommand
