package range

import app.camera3.StreamSessionState

/** End of the archive range or event that holds the state's cursor, or -1 (server microseconds). */
fun archiveEndTime(state: StreamSessionState): Long = state.buffer.endAt(state.lastTimestamp)
