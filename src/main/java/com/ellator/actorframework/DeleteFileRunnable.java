package com.ellator.actorframework;

import java.io.File;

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
        if (!f.toPath().toAbsolutePath().normalize().startsWith(new File(folder).toPath().toAbsolutePath().normalize())) {
            logger.warn("Not deleting " + file + ": outside " + folder);
            return;
        }
        if (f.exists()) {
            logger.warn("Deleting file " + f.getAbsolutePath());
            f.delete();
        }
    }
}
