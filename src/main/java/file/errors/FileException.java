/*
 * Checked IOException that carries only a message; FileSourceException extends it.
 */
package file.errors;

import java.io.IOException;

public class FileException extends IOException {
    public FileException(String str) {
        super(str);
    }
}
