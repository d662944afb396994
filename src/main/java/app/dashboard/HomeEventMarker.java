package app.dashboard;

/**
 * Marker interface without members.
 */
public interface HomeEventMarker {}
