/*
 * The camera model CameraDetailsActivity holds for its camera screens (camera.CameraModel).
 */
package app.camera3

interface CameraDetailsModel
