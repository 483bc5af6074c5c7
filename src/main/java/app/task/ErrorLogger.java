/*
 * Keeps two appended text logs, one for application errors and one for server errors, under
 * Log/ApplicationError and Log/ServerError below a base directory. initialize builds a single
 * shared instance once. Until it has run, every logging call returns at once and both getters
 * return null. Each logging call first rotates its file once it passes 5000 bytes, then appends
 * one timestamped line, and failures inside the write are swallowed.
 */
package app.task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class ErrorLogger {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM-dd yyyy HH:mm:ss zzz", Locale.US);
    public static ErrorLogger instance = null;

    public File appErrorFile;
    public File serverErrorFile;
    public File appLogDir;
    public File serverLogDir;
    public File baseDir;

    public String lineSeparator;

    /**
     * Returns the log only when it exists and is non-empty. Callers get null for an empty log as
     * well as before initialize.
     */
    public static File getApplicationErrorLog() {
        if (instance != null) {
            File log = new File(instance.appLogDir, "appError.log");
            if (log.exists() && log.length() > 0) {
                return log;
            }
        }

        return null;
    }

    public static File getServerErrorLog() {
        if (instance != null) {
            File log = new File(instance.serverLogDir, "serverError.log");
            if (log.exists() && log.length() > 0) {
                return log;
            }
        }

        return null;
    }

    /**
     * Writes lines shaped as [timestamp]: error, using DATE_FORMAT and the platform line
     * separator. A message of exactly No Response is dropped, and a null message fails inside the
     * try and is ignored.
     */
    public static void logApplicationError(String error) {
        if (instance == null) return;

        File dir = instance.appLogDir;

        try {
            if (error.equals("No Response")) return;

            // Rotate the log once it grows past 5000 bytes
            if (instance.appErrorFile.length() > 5000) {
                // The full file is renamed to the current time in milliseconds plus .log, and a
                // fresh empty appError.log takes its place. A 5001-byte log therefore becomes an
                // archive, and the next line starts a new file.
                File to = new File(dir, Calendar.getInstance().getTimeInMillis() + ".log");
                instance.appErrorFile.renameTo(to);
                instance.appErrorFile = new File(dir, "appError.log");
                instance.appErrorFile.createNewFile();
            }

            Writer output = new FileWriter(instance.appErrorFile, true);
            output.write('[' + DATE_FORMAT.format(Calendar.getInstance().getTime()) + "]: " + error);
            output.write(instance.lineSeparator);
            output.close();

        } catch (FileNotFoundException e) {
            if (!dir.exists()) {
                dir.mkdirs();
            }

            instance.appErrorFile = new File(dir, "appError.log");
            try {
                if (!instance.appErrorFile.exists()) {
                    instance.appErrorFile.createNewFile();
                }
            } catch (IOException ex) {
                // Ignore exception
            }
        } catch (Exception ex) {
            // Ignore exception
        }
    }

    /**
     * Follows the same steps as logApplicationError, applied to the server log directory and
     * serverError.log.
     */
    public static void logServerError(String error) {
        if (instance == null) return;

        File dir = instance.serverLogDir;

        try {
            if (error.equals("No Response")) return;

            // Rotate the log once it grows past 5000 bytes
            if (instance.serverErrorFile.length() > 5000) {
                File to = new File(dir, Calendar.getInstance().getTimeInMillis() + ".log");
                instance.serverErrorFile.renameTo(to);
                instance.serverErrorFile = new File(dir, "serverError.log");
                instance.serverErrorFile.createNewFile();
            }

            Writer output = new FileWriter(instance.serverErrorFile, true);
            output.write('[' + DATE_FORMAT.format(Calendar.getInstance().getTime()) + "]: " + error);
            output.write(instance.lineSeparator);
            output.close();

        } catch (FileNotFoundException e) {
            if (!dir.exists()) {
                dir.mkdirs();
            }

            instance.serverErrorFile = new File(dir, "serverError.log");
            try {
                if (!instance.serverErrorFile.exists()) {
                    instance.serverErrorFile.createNewFile();
                }
            } catch (IOException ex) {
                // Ignore exception
            }

        } catch (Exception ex) {
            // Ignore exception
        }
    }

    /**
     * Second and later calls do nothing, so the first path given fixes the log location for the
     * process.
     */
    public static void initialize(String path) {
        if (instance != null) return;

        ErrorLogger logger = new ErrorLogger();
        logger.serverErrorFile = null;
        logger.appErrorFile = null;
        logger.baseDir = null;

        logger.lineSeparator = System.getProperty("line.separator");

        logger.baseDir = new File(path);
        String serverLogPath = logger.baseDir + "/Log/ServerError";
        String appLogPath = logger.baseDir + "/Log/ApplicationError";

        logger.serverLogDir = new File(serverLogPath);
        logger.appLogDir = new File(appLogPath);

        if (!logger.serverLogDir.exists()) {
            logger.serverLogDir.mkdirs();
        }

        if (!logger.appLogDir.exists()) {
            logger.appLogDir.mkdirs();
        }

        // Files older than a week are removed once a directory holds more than 10
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, cal.get(Calendar.DATE));
        cal.add(Calendar.DATE, -7);

        // The count covers every entry, including the live log and archives. Once it exceeds 10,
        // each entry older than the cutoff is deleted, not just enough entries to get back to 10.
        File[] log = logger.serverLogDir.listFiles();
        if (log.length > 10) {
            for (File f : log) {
                if (f.lastModified() < cal.getTimeInMillis()) {
                    f.delete();
                }
            }
        }

        log = logger.appLogDir.listFiles();
        if (log.length > 10) {
            for (File f : log) {
                if (f.lastModified() < cal.getTimeInMillis()) {
                    f.delete();
                }
            }
        }

        logger.serverErrorFile = new File(logger.serverLogDir, "serverError.log");
        logger.appErrorFile = new File(logger.appLogDir, "appError.log");

        try {
            if (!logger.serverErrorFile.exists()) {
                logger.serverErrorFile.createNewFile();
            }

        } catch (IOException ex) {
            // Ignore exception
        }

        try {
            if (!logger.appErrorFile.exists()) {
                logger.appErrorFile.createNewFile();
            }

        } catch (IOException ex) {
            // Ignore exception
        }

        // An empty .nomedia file is also created in the base directory itself.
        File nomedia = new File(logger.baseDir, ".nomedia");
        try {
            if (!nomedia.exists()) {
                nomedia.createNewFile();
            }
        } catch (Exception ex) {
            // Ignore exception
        }

        // Assigned last, so an exception thrown above leaves the logger uninitialised and a later
        // call can try again.
        instance = logger;
    }
}
