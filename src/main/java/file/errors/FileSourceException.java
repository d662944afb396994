/*
 * An IOException subtype whose message AppHelpers.formatFileError builds from a target file, an
 * optional destination file and a reason.
 */
package file.errors;

import app.targetcache.AppHelpers;

import java.io.File;

public final class FileSourceException extends FileException {
    public FileSourceException(File targetFile, File destFile, String str) {
        super(AppHelpers.formatFileError(targetFile, destFile, str));
    }

    public FileSourceException(File targetFile) {
        // The short form passes no destination and a fixed missing-source reason.
        this(targetFile, null, "The source file doesn't exist.");
    }
}
