/*
 * Command handed to the player's signalling, such as ArchiveByUrl.
 */
package app.camera2;

public interface PlayerCommand {
}
