/*
 * Appends one formatted log line to the FileLogger's file on the writer thread. Nothing is written
 * while the file is unset or missing, and a file over 5,000,000 bytes is emptied before the
 * append. Each line is the bracketed time, then a space and the tag if there is one, then a space,
 * the message and a newline; for example, a null tag and the message ok give "[<time>] ok".
 */
package app.push;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

public final class LogWriteTask implements Runnable {
    public final FileLogger logger;
    public final String message;
    public final String tag;
    public final long timestamp;

    public LogWriteTask(FileLogger fileLogger, long timestamp, String tag, String message) {
        this.logger = fileLogger;
        this.timestamp = timestamp;
        this.tag = tag;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            File file = this.logger.logFile;
            if (file == null || !file.exists()) {
                return;
            }
            try (RandomAccessFile randomAccessFile = new RandomAccessFile(this.logger.logFile, "rw")) {
                // Start over once the log grows past the size limit
                if (randomAccessFile.length() > 5000000L) {
                    randomAccessFile.setLength(0L);
                }
                // After a truncation File.length() reads 0, so the write starts at the beginning of
                // the file.
                randomAccessFile.seek(this.logger.logFile.length());
                String format = this.logger.dateFormat.format(new Date(this.timestamp));
                String tag = this.tag;
                randomAccessFile.write(("[" + format + "]" + (tag == null ? "" : " ".concat(tag)) + " " + this.message + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
