/*
 * No restriction: the feature is available.
 */
package app.update

object AbsentValue : UpdateStatus
