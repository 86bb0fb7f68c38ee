// Stand-in sound card: a Java Sound mixer whose speaker writes what it plays to the file named by -Dshadowbox.soundcard.speaker and whose microphone reads the file named by -Dshadowbox.soundcard.microphone (raw samples in the opened format, in real time, silence past its end); with neither set it offers no mixer, so a real machine keeps its own sound devices.
package com.ellator.standin;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class SoundCardMixerProvider extends MixerProvider {

    public static final String SPEAKER = "shadowbox.soundcard.speaker";

    public static final String MICROPHONE = "shadowbox.soundcard.microphone";

    private static final AudioFormat PCM = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, 1, 2,
            AudioSystem.NOT_SPECIFIED, false);

    private static final Mixer.Info INFO = new Mixer.Info("Shadowbox stand-in sound card", "Shadowbox", "speaker and microphone on files", "1") {
    };

    @Override
    public Mixer.Info[] getMixerInfo() {
        boolean active = System.getProperty(SPEAKER) != null || System.getProperty(MICROPHONE) != null;
        return active ? new Mixer.Info[] {INFO} : new Mixer.Info[0];
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (getMixerInfo().length == 0 || (info != null && info != INFO)) {
            throw new IllegalArgumentException("No such mixer: " + info);
        }
        return new FileMixer();
    }

    /**
     * A line without controls or listeners.
     */
    private abstract static class PlainLine implements Line {

        @Override
        public Control[] getControls() {
            return new Control[0];
        }

        @Override
        public boolean isControlSupported(Control.Type control) {
            return false;
        }

        @Override
        public Control getControl(Control.Type control) {
            throw new IllegalArgumentException("No controls");
        }

        /**
         * Listeners are kept nowhere, so no OPEN, START, STOP or CLOSE event ever reaches them,
         * whereas a Java Sound line sends a LineEvent to each added listener on those changes.
         */
        @Override
        public void addLineListener(LineListener listener) {
        }

        @Override
        public void removeLineListener(LineListener listener) {
        }
    }

    private static class FileMixer extends PlainLine implements Mixer {

        @Override
        public Mixer.Info getMixerInfo() {
            return INFO;
        }

        @Override
        public Line.Info[] getSourceLineInfo() {
            return System.getProperty(SPEAKER) == null ? new Line.Info[0] : new Line.Info[] {new DataLine.Info(SourceDataLine.class, PCM)};
        }

        @Override
        public Line.Info[] getTargetLineInfo() {
            return System.getProperty(MICROPHONE) == null ? new Line.Info[0] : new Line.Info[] {new DataLine.Info(TargetDataLine.class, PCM)};
        }

        @Override
        public Line.Info[] getSourceLineInfo(Line.Info info) {
            return Arrays.stream(getSourceLineInfo()).filter(info::matches).toArray(Line.Info[]::new);
        }

        @Override
        public Line.Info[] getTargetLineInfo(Line.Info info) {
            return Arrays.stream(getTargetLineInfo()).filter(info::matches).toArray(Line.Info[]::new);
        }

        @Override
        public boolean isLineSupported(Line.Info info) {
            return getSourceLineInfo(info).length + getTargetLineInfo(info).length > 0;
        }

        @Override
        public Line getLine(Line.Info info) throws LineUnavailableException {
            if (getSourceLineInfo(info).length > 0) {
                return new FileLine(System.getProperty(SPEAKER), true);
            }
            if (getTargetLineInfo(info).length > 0) {
                return new FileLine(System.getProperty(MICROPHONE), false);
            }
            throw new IllegalArgumentException("Line not supported: " + info);
        }

        @Override
        public int getMaxLines(Line.Info info) {
            return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
        }

        @Override
        public Line[] getSourceLines() {
            // Always empty here, even while a speaker or microphone line is open, whereas a Java
            // Sound mixer lists its open lines.
            return new Line[0];
        }

        @Override
        public Line[] getTargetLines() {
            return new Line[0];
        }

        @Override
        public void synchronize(Line[] lines, boolean maintainSync) {
            throw new IllegalArgumentException("Synchronization not supported");
        }

        @Override
        public void unsynchronize(Line[] lines) {
            throw new IllegalArgumentException("Synchronization not supported");
        }

        @Override
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
            return false;
        }

        @Override
        public Line.Info getLineInfo() {
            return new Line.Info(Mixer.class);
        }

        @Override
        public void open() {
        }

        @Override
        public void close() {
        }

        @Override
        public boolean isOpen() {
            return true;
        }
    }

    /**
     * The speaker (appends what it plays to its file) or the microphone (reads its file at the format's frame rate).
     */
    private static class FileLine extends PlainLine implements SourceDataLine, TargetDataLine {

        private final String path;

        private final boolean speaker;

        private AudioFormat format;

        private OutputStream out;

        private InputStream in;

        private volatile boolean running;

        private long frames;

        private long startFrames;

        private long startNanos;

        FileLine(String path, boolean speaker) {
            this.path = path;
            this.speaker = speaker;
        }

        @Override
        public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
            // The buffer size is ignored, and open accepts any format without checking it, whereas
            // a Java Sound data line throws IllegalArgumentException for a format it does not
            // fully support.
            open(format);
        }

        @Override
        public void open(AudioFormat format) throws LineUnavailableException {
            try {
                if (speaker) {
                    out = new FileOutputStream(path, true);
                } else {
                    in = new BufferedInputStream(new FileInputStream(path));
                }
            } catch (IOException e) {
                throw (LineUnavailableException) new LineUnavailableException(path).initCause(e);
            }
            this.format = format;
        }

        @Override
        public void open() throws LineUnavailableException {
            open(new AudioFormat(8000f, 16, 1, true, false));
        }

        @Override
        public int write(byte[] b, int off, int len) {
            try {
                // The bytes go straight to the file, so write returns at once however much is
                // passed, whereas a Java Sound speaker line blocks until its buffer takes the data
                // and plays it out in real time.
                out.write(b, off, len);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            frames += len / format.getFrameSize();
            return len;
        }

        @Override
        public int read(byte[] b, int off, int len) {
            int n = len - len % format.getFrameSize();
            long due = startNanos + (long) ((frames - startFrames + n / format.getFrameSize()) * 1e9 / format.getFrameRate());
            try {
                for (long wait; running && (wait = due - System.nanoTime()) > 0;) {
                    Thread.sleep(Math.min(wait / 1_000_000 + 1, 20));
                }
                if (!running) {
                    return 0;
                }
                int got = in.readNBytes(b, off, n);
                Arrays.fill(b, off + got, off + n, (byte) 0);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return 0;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            frames += n / format.getFrameSize();
            return n;
        }

        @Override
        public void start() {
            startFrames = frames;
            startNanos = System.nanoTime();
            running = true;
        }

        @Override
        public void stop() {
            running = false;
        }

        @Override
        public void close() {
            running = false;
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            format = null;
        }

        @Override
        public boolean isOpen() {
            return format != null;
        }

        /**
         * Returns at once, whereas a Java Sound line's drain blocks until its queued data has been
         * played.
         */
        @Override
        public void drain() {
        }

        @Override
        public void flush() {
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public boolean isActive() {
            return running;
        }

        @Override
        public AudioFormat getFormat() {
            return format;
        }

        @Override
        public int getBufferSize() {
            return format.getFrameSize() * (int) format.getFrameRate();
        }

        @Override
        public int available() {
            return speaker ? getBufferSize() : 0;
        }

        @Override
        public int getFramePosition() {
            return (int) frames;
        }

        @Override
        public long getLongFramePosition() {
            return frames;
        }

        @Override
        public long getMicrosecondPosition() {
            return (long) (frames * 1e6 / format.getFrameRate());
        }

        @Override
        public float getLevel() {
            return AudioSystem.NOT_SPECIFIED;
        }

        @Override
        public Line.Info getLineInfo() {
            return new DataLine.Info(speaker ? SourceDataLine.class : TargetDataLine.class, format);
        }
    }
}
