/*
 * Item of a camera's list that the scripts screen picks from, such as Event.
 */
package app.camera.model

interface CameraListItem
