/*
 * The CameraEvent of a recorded (RTMP or HLS) video stream having started on the server, which
 * carries no device of its own.
 */
package cameraevents

import app.camera.model.CameraEvent

object ClockEvent : CameraEvent
