/*
 * A stream player's failure as its screen receives it: the numeric code of what went wrong (the
 * WebRTC live start reports 100 when its SDP exchange fails).
 */
package app.player

data class PlayerError(val code: Int)
