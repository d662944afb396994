/*
 * Marks an activity that hosts the house settings; the house-info screen checks for it to tell
 * whether it is shown inside the settings.
 */
package app.hub.models

interface SettingsHost
