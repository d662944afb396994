/*
 * Debug tree planted once by LiveStreamController: logs to logcat, tagged with the calling class.
 */
package app.common

import timber.log.Timber

class LogcatTree : Timber.DebugTree()
