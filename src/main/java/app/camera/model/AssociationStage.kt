/*
 * Sub-stage a device reports while it is being associated: updating, configuring or another one.
 */
package app.camera.model

enum class AssociationStage {
    UPDATING,
    CONFIGURING,
    OTHER,
}
