/*
 * The role of the activity that hosts the camera settings screens (CameraDetailsActivity): the
 * screens cast their host to it before they send ability commands through it.
 */
package app.camera.settings

interface BaseActivity
