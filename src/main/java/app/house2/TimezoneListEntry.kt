/*
 * One entry of the time zone picker: a zone (ZoneOption), or the loading, empty or error state
 * shown in its place.
 */
package app.house2

sealed interface TimezoneListEntry

object TimezoneLoadingState : TimezoneListEntry

object TimezoneEmptyState : TimezoneListEntry

object TimezoneErrorState : TimezoneListEntry
