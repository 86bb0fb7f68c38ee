/*
 * Deletes one named file inside a given folder. Any name that resolves outside the folder, or onto
 * the folder itself, is refused with a warning. DeleteLogsMessageRunnable reuses isInside.
 */
package com.ellator.actorframework;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

import org.slf4j.Logger;

public class DeleteFileRunnable implements Runnable {

    public final String folder, file;
    public final Logger logger;

    public DeleteFileRunnable(String in_folder, String in_file, Logger in_logger) {
        folder = in_folder;
        file = in_file;
        logger = in_logger;
    }

    @Override
    public void run() {
        // delete file from os
        File f = new File(folder, file);
        // The check runs before exists(). For example, folder "logs" with file "../app.cfg"
        // normalizes to a sibling of logs and is refused.
        if (!isInside(folder, f)) {
            logger.warn("Not deleting " + file + ": outside " + folder);
            return;
        }
        if (f.exists()) {
            logger.warn("Deleting file " + f.getAbsolutePath());
            f.delete();
        }
    }

    /** Whether the file lies below the folder (not the folder itself), once its ".." steps are resolved. */
    static boolean isInside(String folder, File f) {
        try {
            Path dir = new File(folder).toPath().toAbsolutePath().normalize();
            Path target = f.toPath().toAbsolutePath().normalize();
            // Path.startsWith compares whole name elements, so folder "logs" does not match
            // "logs2/x".
            return target.startsWith(dir) && !target.equals(dir);
        } catch (InvalidPathException e) {
            // A path string the platform cannot parse counts as outside.
            return false;
        }
    }
}
