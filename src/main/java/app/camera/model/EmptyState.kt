/*
 * A house whose cameras loaded without error and without items.
 */
package app.camera.model

object EmptyState : HouseCamerasState
