/*
 * The stages of a stories screen that its tracker is told of (HapticsHelper.trackEvent): created,
 * its view created, and shown.
 */
package stories

enum class AlertActionHandler {
    CREATED,
    VIEW_CREATED,
    SHOWN,
}
