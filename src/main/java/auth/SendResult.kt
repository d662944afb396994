/*
 * Result of sending a one-time code: sent with its retry and expiry times, or failed.
 */
package auth

interface SendResult
