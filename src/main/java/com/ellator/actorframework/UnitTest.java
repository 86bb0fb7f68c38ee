/*
 * A command-line tool built on the alarm actor. main loads an alarm-history data file through
 * AlarmManagingDispatchingActor.loadHistory and formats each entry as a numbered line with the
 * static dumpElement. It writes all the lines to a text file. Both file paths come from the first
 * two arguments, with built-in defaults when they are absent. The overrides exist to satisfy the
 * abstract parent.
 */
package com.ellator.actorframework;

import com.torredor.alarms.AlarmHistoryElement;
import com.torredor.context.CommonContext;
import com.ellator.state.Alarm;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

class UnitTest  extends AlarmManagingDispatchingActor{

    @Override
    protected CommonContext getContext() {
        return null;
    }

    @Override
    protected boolean isShadowbox() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected boolean alarmDismissableLocalCheck(Alarm alarm, boolean isDisabledForPostAlarmTime) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Short form: file name, date-time and description, separated by commas.
     */
    public String dumpElement(AlarmHistoryElement el) {
        StringBuffer buf = new StringBuffer();
        buf.append(el.getFileName());
        buf.append(", ").append(el.getDateTime());
        buf.append(", ").append(el.getDesc());
        return buf.toString();
    }
    
    // This is the more complete version
    public static  String dumpElement(AlarmHistoryElement el, boolean debug) {
        StringBuffer buf = new StringBuffer();
        // Partition
        String []parts = el.getDateTime().toString().split("T");
        // parts[0] is the date-time text before the first "T" and parts[1] the text after it. Any
        // later pieces are dropped. A value with no "T" leaves a single element, so parts[1]
        // throws ArrayIndexOutOfBoundsException.
        buf.append(el.getFileName());
        buf.append(" ").append(parts[0]);
        buf.append(" ").append(parts[1]);
        buf.append(" ").append(el.getCamera());
        buf.append(" ").append(el.getType());
        buf.append(" ").append(el.getDesc());
        return buf.toString();
    }
    
    /**
     * Collects the absolute paths of all regular files below path, recursing depth-first into each
     * subdirectory. A path that is not a directory yields an empty queue.
     */
    public Queue<String> listFilesUnder(String path) {
        ConcurrentLinkedQueue<String> ret = new ConcurrentLinkedQueue<>();
        File f = new File(path);
        if (f.isDirectory()) {
            for (File sub : f.listFiles()) {
               if (sub.isDirectory()) {
                   ret.addAll(listFilesUnder(sub.getAbsolutePath()));
               } else {
                    ret.add(sub.getAbsolutePath());
               }
            }
        }
      
        return ret;
    }
    

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // args[0] is the history data file and args[1] the text output; each falls back to its
        // default when missing.
        String PATH_TO_DATA_FILE = args.length > 0 ? args[0] : "C:\\Users\\dev\\DEV\\ANALYSIS\\SiteA logs 9-15-22\\logs 9-15-22\\cam2\\alarmhistory.data";
        String OUTPUT_FILE = args.length > 1 ? args[1] : "C:\\Users\\dev\\DEV\\ANALYSIS\\SiteA logs 9-15-22\\logs 9-15-22\\cam2\\alarmhistory.txt";
        StringBuffer buff = new StringBuffer();
        int count = 0;
        Path path = Paths.get(PATH_TO_DATA_FILE); buff.append("\n#####processing " + path.toString());
        // The buffer starts with a header line naming the input path. Each entry then adds a line
        // "N:..." with N counting from 1.
        Queue<AlarmHistoryElement> q = AlarmManagingDispatchingActor.loadHistory(path);
        for (AlarmHistoryElement ahe : q) {
            buff.append("\n ").append(++count).append(":").append(dumpElement(ahe, true));
        }
        path = Paths.get(OUTPUT_FILE);
        BufferedWriter bwr = null;
        try {
            // If the writer cannot be opened, the error is logged and nothing is written.
            bwr = new BufferedWriter(new FileWriter(new File(path.toString())));
        } catch (IOException ex) {
            Logger.getLogger(UnitTest.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (bwr != null) {
            try {
                // Write, flush and close each have their own try, so a failure in one is logged
                // and the later steps are still attempted.
                bwr.write(buff.toString());
            } catch (IOException ex) {
                Logger.getLogger(UnitTest.class.getName()).log(Level.SEVERE, null, ex);
            }
            try {
                bwr.flush();
            } catch (IOException ex) {
                Logger.getLogger(UnitTest.class.getName()).log(Level.SEVERE, null, ex);
            }
            try {
                bwr.close();
            } catch (IOException ex) {
                Logger.getLogger(UnitTest.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
}
