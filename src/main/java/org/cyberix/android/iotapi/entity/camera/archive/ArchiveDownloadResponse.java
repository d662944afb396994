/*
 * Holds a download link from a response and gives an empty string when none was set.
 */
package org.cyberix.android.iotapi.entity.camera.archive;

public class ArchiveDownloadResponse {
    private String download_url;

    public final String getDownloadUrl() {
        if(this.download_url == null) {
            return "";
        }
        return this.download_url;
    }
}
