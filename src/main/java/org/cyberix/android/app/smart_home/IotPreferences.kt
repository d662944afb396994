/*
 * The app's auth settings (server URLs, active backend, auth mode and tokens) under the name the
 * auth screens use.
 */
package org.cyberix.android.app.smart_home

typealias IotPreferences = app.push.ServerPreferences
