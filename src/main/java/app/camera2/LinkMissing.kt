package app.camera2

/** A successful archive download request whose response carries no URL. */
object LinkMissing : ArchiveOutcome
