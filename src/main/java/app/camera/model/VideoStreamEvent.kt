/*
 * A CameraEvent reporting that the video server started an RTMP or HLS stream; it carries no data.
 */
package app.camera.model

object VideoStreamEvent : CameraEvent
