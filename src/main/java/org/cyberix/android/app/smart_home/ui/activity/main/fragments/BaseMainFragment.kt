/*
 * The main tabs' fragment base under the name their result callbacks (MainResultCallback,
 * ScriptsMainCallback) take.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

typealias BaseMainFragment = TrackedFragment
