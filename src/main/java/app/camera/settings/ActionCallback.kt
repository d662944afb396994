/*
 * The recording options listener names its follow-up actions ActionCallback: they are the DVR
 * screen actions DvrOptionsAction (1 opens storage, 2 saves the record mode, 3 leaves after a
 * save).
 */
package app.camera.settings

typealias ActionCallback = DvrOptionsAction
