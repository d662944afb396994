/*
 * The cached camera list of a house, as the dependency graph hands it out (CameraRepository).
 */
package app.continuation

interface CameraSource
