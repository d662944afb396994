/*
 * Names the video analytics screens use for classes of this package: AnalyticSettingsAction is the
 * follow-up action AnalyticAction, AnalyticEvent the switch change VideoAnalyticsAction, and
 * ShadowToggle the switch result listener AnalyticShadowToggleListener.
 */
package app.camera.settings

typealias AnalyticSettingsAction = AnalyticAction

typealias AnalyticEvent = VideoAnalyticsAction

typealias ShadowToggle = AnalyticShadowToggleListener
