/*
 * The file logger's first queued task: opens its log file (the log-file role of the shrinker's
 * merged app.lifecycle.DeferredTask, kind 14). The file name is the stored logFilename preference,
 * applog when none is stored, in a logs folder under the app's files directory (created when
 * absent). When the file can neither be created nor found, a new name (applog plus the context's
 * hash code) is saved and used.
 */
package app.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;

import app.network2.SslSocketFactoryProvider;

public final class LogFileSetup implements Runnable {

    private final FileLogger logger;
    private final Context context;

    public LogFileSetup(FileLogger logger, Context context) {
        this.logger = logger;
        this.context = context;
    }

    @Override
    public void run() {
        String fileName = SslSocketFactoryProvider.deviceSettings.authPrefs.getString("logFilename", "applog");
        File folder = new File(context.getFilesDir(), "logs");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        logger.logFile = new File(folder.getAbsolutePath() + File.separator + fileName);
        try {
            if (!logger.logFile.createNewFile() && !logger.logFile.exists()) {
                ServerPreferences deviceInfo = SslSocketFactoryProvider.deviceSettings;
                SharedPreferences.Editor edit = deviceInfo.authPrefs.edit();
                edit.putString("logFilename", "applog" + context.hashCode());
                edit.apply();
                String fileName2 = SslSocketFactoryProvider.deviceSettings.authPrefs.getString("logFilename", "applog");
                logger.logFile = new File(folder.getAbsolutePath() + File.separator + fileName2);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
