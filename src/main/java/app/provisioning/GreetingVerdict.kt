/*
 * What the device's greeting says: accepted, refused, resend, unsupported version or unreadable.
 */
package app.provisioning

interface GreetingVerdict
