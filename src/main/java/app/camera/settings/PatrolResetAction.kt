/*
 * Names the patrol screen uses for existing classes: PatrolResetAction is the two-step patrol
 * toggle PatrolToggleAction (switch patrol off, then ask to reset the spot), and DialogAction the
 * dialog button wrapper IndexedAction.
 */
package app.camera.settings

import app.chat.IndexedAction

typealias PatrolResetAction = PatrolToggleAction

typealias DialogAction = IndexedAction
