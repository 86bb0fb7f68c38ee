/*
 * Decodes a network video feed with a vlcj embedded media player and hands each decoded frame to a
 * DirectVideoListener as a BufferedImage. The constructor builds the player factory, a one-thread
 * setup pool, the SaveAdapter render callback and the player. setConnection and setCredentials set
 * up the feed. play() then queues StartDirectStreamThread on the setup pool, which prepares and
 * starts the media. The paused, stopped, finished and error player events clear flags and call
 * onKill, which tells the listener through onVideoClose. The static playerMutex serializes player
 * and factory creation, release and marquee changes across every instance. The volatile flags are
 * read and written from the caller, pool threads and player callbacks.
 */
package com.ellator.video;

import com.torredor.config.StreamDeviceType;
import com.torredor.util.FormattingTools;
import com.torredor.util.IColor;
import com.torredor.util.ThreadTools;
import com.torredor.util.ValidationTools;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JComponent;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.caprica.vlcj.factory.MediaPlayerFactory;
import uk.co.caprica.vlcj.media.MediaRef;
import uk.co.caprica.vlcj.media.TrackType;
import uk.co.caprica.vlcj.player.base.MarqueePosition;
import uk.co.caprica.vlcj.player.base.MediaPlayer;
import uk.co.caprica.vlcj.player.base.MediaPlayerEventListener;
import uk.co.caprica.vlcj.player.component.CallbackMediaPlayerComponent;
import uk.co.caprica.vlcj.player.embedded.EmbeddedMediaPlayer;
import uk.co.caprica.vlcj.player.embedded.videosurface.callback.BufferFormat;
import uk.co.caprica.vlcj.player.embedded.videosurface.callback.BufferFormatCallback;
import uk.co.caprica.vlcj.player.embedded.videosurface.callback.RenderCallbackAdapter;
import uk.co.caprica.vlcj.player.embedded.videosurface.callback.format.RV32BufferFormat;

/**
 * Serves as the RV32 buffer format callback, the player event listener and a rejection handler for
 * its own setup pool.
 */
public class DirectVideoStream implements BufferFormatCallback, MediaPlayerEventListener, RejectedExecutionHandler {

    private static final Logger logger = LoggerFactory.getLogger(DirectVideoStream.class);

    /**
     * Has one worker and an unbounded queue, so stop and start tasks run one at a time, off the
     * caller's thread; play() replaces it each time.
     */
    private ThreadPoolExecutor playerSetupPool;

    //configuration
    private String connectionURL = "";
    private String username;
    /**
     * Kept as given and passed with the username to FormattingTools.getURL when the stream starts.
     */
    private byte[] password;
    /**
     * Stays OTHER until setConnection; it is used both to filter URLs and to build the media URL.
     */
    private StreamDeviceType streamDeviceType = StreamDeviceType.OTHER;
    private MediaPlayerFactory factory;
    private EmbeddedMediaPlayer mediaPlayer = null;
    /**
     * Passed to each CallbackMediaPlayerComponent that createMediaPlayer builds.
     */
    private JComponent transferredPanel = null;
    //runtime
    private DirectVideoListener listener;
    private SaveAdapter saveAdapter;
    private String poolDescription;

    /**
     * Filtered MRL from the last mediaChanged event; only event log lines read it.
     */
    private String currentFeedURL = "";

    /**
     * True only after createMediaPlayer succeeds and until onDestroy; play() queues a start only
     * while it is set.
     */
    private volatile boolean created = false;
    /**
     * Set while StartDirectStreamThread runs; onKill does nothing while it is set.
     */
    private volatile boolean submitted = false;
    /**
     * Set once the player is started; requestExit and onKill clear it, and isAlive reports it.
     */
    private volatile boolean open = false;
    private volatile boolean playing = false;
    /**
     * Tracks whether the marquee is enabled, so enable is called only when the state changes.
     */
    private volatile boolean marquee = false;

    private String marqueeText = "";

    /**
     * Static, so one instance creating or releasing a player blocks that work in every other
     * instance.
     */
    private static final Object playerMutex = new Object();

    /**
     * Element count of the int array given to the render adapter; onDisplay caps each frame copy
     * at this length.
     */
    private static final int frameBufferSize = 8300000;

    public boolean isPlaying() {
        return playing;
    }

    public boolean isAlive() {
        return open;
    }

    /**
     * Copied in the constructor and given to the MediaPlayerFactory, so they apply to every media
     * this factory plays.
     */
    private static final String[] baseVLCOptions = {
        "--no-audio",
        "--vout", "dummy",
        "--skip-frames",
        "--quiet-synchro",
        "--no-video-title-show",
        "--disable-screensaver"
    };

    // RTSP options go with rtsp: media only: a libvlc without an RTSP module refuses them at start
    private String[] rtspOptions = {
        ":rtsp-mcast"
    };

    /**
     * The constructor appends this to rtspOptions when rtspOverTcp is true, giving ":rtsp-mcast",
     * ":rtsp-tcp".
     */
    private static final String[] rtspTcpOptions = {
        ":rtsp-tcp"
    };

    /**
     * Drops the task, and logs the drop only while the player is created.
     */
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        if (created) {
            logger.info("Dropped Rejected on Player Setup " + (connectionURL == null ? "this" : connectionURL));
        }
    }

    /**
     * RV32 gives one int per pixel at the source size, which is the layout onDisplay reads as
     * packed RGB.
     */
    @Override
    public BufferFormat getBufferFormat(int sourceWidth, int sourceHeight) {
        return new RV32BufferFormat(sourceWidth, sourceHeight);
    }

    @Override
    public void allocatedBuffers(ByteBuffer[] bbs) {
        logger.debug("allocatedBuffers ");
    }

    @Override
    public void mediaPlayerReady(MediaPlayer mp) {
        logger.debug("mediaPlayerReady ");
    }

    /**
     * Turns each rendered frame into a BufferedImage for the listener, on the thread that calls
     * onDisplay.
     */
    private class SaveAdapter extends RenderCallbackAdapter implements RejectedExecutionHandler {

        private volatile boolean processing = false;

        private ThreadPoolExecutor vsPool;
        private int numDroppedFrames = 0;

        public SaveAdapter() {
            // The adapter fills this int buffer with each frame before it calls onDisplay.
            super(new int[frameBufferSize]);
            setupPool();

        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            if (created) {
                logger.info("Dropped Rejected on Video Stream " + (connectionURL == null ? "this" : connectionURL));
            }
        }

        /**
         * Discards queued tasks and shuts down any earlier pool before it makes a new one. On the
         * first call vsPool is null and only the creation runs.
         */
        private void setupPool() {
            if (vsPool != null) {
                vsPool.getQueue().drainTo(new ArrayList<>());
                vsPool.shutdownNow();
                vsPool = null;
            }
            // One worker, an unbounded queue, and rejections go to this adapter's handler.
            vsPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), ThreadTools.getThreadFactory("DSP-VS-" + poolDescription), this);

        }

        @Override
        protected void onDisplay(MediaPlayer mediaPlayer, int[] rgbBuffer) {
            if (listener != null) {
                processing = true;
                numDroppedFrames = 0;
                try {
                    // Read on each frame, so a change of source size shows up in the next image.
                    Dimension d = new Dimension(mediaPlayer.video().videoDimension());
                    // A zero height logs an error and skips the frame.
                    if (d.getHeight() > 0.0) {

                        // copy only the pixels of the current frame out of the shared buffer
                        int frameSize = Math.min(rgbBuffer.length, d.width * d.height);
                        // A 1920x1080 frame copies 2,073,600 ints. If width times height is larger
                        // than the buffer, the copy is shorter, setRGB throws, and the catch below
                        // drops the frame.
                        int[] localBuffer = Arrays.copyOf(rgbBuffer, frameSize);
                        // setRGB turns each packed int into the 3-byte BGR layout and drops the
                        // alpha byte.
                        BufferedImage image = new BufferedImage((int) d.getWidth(), (int) d.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
                        image.setRGB(0, 0, (int) d.getWidth(), (int) d.getHeight(), localBuffer, 0, (int) d.getWidth());

                        listener.onNewFrame(image);
                    } else {
                        logger.error("Dimension is 0: " + connectionURL);

                    }
                } catch (Exception e) {
                    logger.warn("onDisplay exception [" + connectionURL + "]: " + e.getLocalizedMessage());
                }
            }
        }

    }

    /**
     * Runs stop on the setup pool and waits up to one second. It returns false on interrupt, task
     * failure or timeout. With a null player the task does nothing and the result is true.
     */
    private boolean stopPlayer(MediaPlayer mediaPlayer) {
        boolean result=true;
        Future f = playerSetupPool.submit(() -> {
            if (mediaPlayer != null) {
                logger.info("requesting stop [" + connectionURL + "]");
                mediaPlayer.controls().stop();
                logger.info("player stopped [" + connectionURL + "]");
                // Cleared only if stop returns inside the task; a timed-out stop leaves it as it
                // was.
                playing = false;
            }
        });
        try {
            // A Runnable's future yields null when it completes, so the else branch logs "null".
            Object o = f.get(1,TimeUnit.SECONDS);
            if(o instanceof Throwable){
                logger.warn("Got exception during stop thread ["+connectionURL+"]",(Throwable)o);
                result=false;
            } else {
                logger.info("Stop Result ["+connectionURL+"]: "+String.valueOf(o));
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller after the wait is cut short.
            Thread.currentThread().interrupt();
            logger.error("Got exception when get stop result [" + connectionURL + "]: " + e.toString());
            result=false;
        } catch (ExecutionException | TimeoutException e) {
            logger.error("Got exception when get stop result [" + connectionURL + "]: " + e.toString());
            result=false;
        }

        return result;
    }


    /**
     * Runs its body only while created, so the shutdown hook and an explicit call release the
     * player and factory once.
     */
    public void onDestroy() {
        if (created) {
            // Cleared first so a repeat call does nothing and the rejection handlers stop logging.
            created = false;
            if ((logger != null) && (connectionURL != null)) {
                logger.info("Destroying " + connectionURL);
            }
            synchronized (playerMutex) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                if (factory != null) {
                    factory.release();
                }
            }
        }
    }


    /**
     * Clears open before stopping, so the stopped event's onKill sees open false and does not call
     * onVideoClose for a user-requested exit.
     */
    public void requestExit() {
        if (open) {
            open = false;
            logFinish("user-requested exit");
            stopPlayer(mediaPlayer);
        }
    }


    /**
     * shutdownNow interrupts a running stop or start and discards queued ones, then a fresh
     * one-thread pool replaces it.
     */
    protected final void rebuildPool() {
        if (playerSetupPool != null) {
            logger.error("Killing Pool [" + connectionURL + "]");
            playerSetupPool.shutdownNow();
        }
        playerSetupPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), ThreadTools.getThreadFactory("DSP-PS-" + poolDescription), this);
        // Replaces the handler given to the constructor above, so rejections from this pool are
        // logged here instead of in rejectedExecution.
        playerSetupPool.setRejectedExecutionHandler((Runnable r, ThreadPoolExecutor executor) -> {
            logger.error("Direct Player Function Rejected [" + connectionURL + "]: " + r.getClass().getSimpleName() + " exec:" + executor.toString());
        });
    }


    /**
     * Order matters here. poolDescription must be set before rebuildPool and SaveAdapter name
     * their threads. The factory must exist before createMediaPlayer. An early return leaves
     * created false, and play() then does nothing. connectionURL is still empty here, so these log
     * lines show empty brackets.
     */
    public DirectVideoStream(DirectVideoListener listener, String description, boolean rtspOverTcp,
            JComponent transferredPanel) {

        try {
            // Returns before the hook, pool and factory are set up if the class cannot be loaded.
            Class.forName("java.awt.image.BufferedImage");
        } catch (Exception e) {
            logger.error("Unable to find BufferedImage, unable to setup [" + connectionURL + "]");
            return;
        }
        // One hook per instance; it calls onDestroy when the JVM exits and keeps this instance
        // reachable until then.
        Runtime.getRuntime().addShutdownHook(
                new Thread() {
                    @Override
                    public void run() {
                        onDestroy();
                    }
                }
        );

        this.poolDescription = description;
        rebuildPool();

        // RTSP options are not added here; they go with each rtsp: media in
        // StartDirectStreamThread.
        String[] options = Arrays.copyOf(baseVLCOptions, baseVLCOptions.length);

        if (rtspOverTcp) {
            // The constructor runs once per instance, so the TCP option is appended once.
            rtspOptions = ArrayUtils.addAll(rtspOptions, rtspTcpOptions);
        }

        synchronized (playerMutex) {
            factory = new MediaPlayerFactory(options);
        }

        this.listener = listener;

        try {
            // A RuntimeException here leaves saveAdapter null, so createMediaPlayer refuses and
            // created stays false.
            saveAdapter = new SaveAdapter();
        } catch (RuntimeException e) {
            logger.error("Unable to initialize Save Adapter [" + connectionURL + "]: " + e.toString());
            saveAdapter = null;
            return;
        }
        this.transferredPanel = transferredPanel;

        createMediaPlayer();
    }


    public boolean isCreated() {
        return created;
    }


    /**
     * Builds a new player, wires it to this instance, then swaps it in and releases the old one.
     * If the component yields no player, created stays false and the old player is kept.
     */
    private void createMediaPlayer() {
        created = false;
        playing = false;
        if (saveAdapter == null) {
            logger.error("Can not create media player, no save adapter [" + connectionURL + "]: ");
            return;
        }
        logger.info("Creating Player [" + connectionURL + "]");
        EmbeddedMediaPlayer dmp;
        synchronized (playerMutex) {
            // saveAdapter is the render callback, this instance the buffer format callback, and
            // the panel the video surface component.
            CallbackMediaPlayerComponent cbmpc = new CallbackMediaPlayerComponent(factory, null, null,
                    false, null, saveAdapter, this,
                    transferredPanel);
            dmp = cbmpc.mediaPlayer();
        }
        if (dmp == null) {
            logger.error("Can not create [" + connectionURL + "] " + poolDescription);
            return;
        }
        // Registered before created is set, so events from the new player reach this instance.
        dmp.events().addMediaPlayerEventListener(this);
        created = true;

        created = true;
        // The marquee is set up white, half opaque, at the bottom, size 36, and disabled until
        // setTextOverlay.
        dmp.marquee().setColour(IColor.WHITE.getRGB());
        dmp.marquee().setOpacity(0.5f);
        dmp.marquee().setPosition(MarqueePosition.BOTTOM);
        dmp.marquee().setSize(36);
        dmp.marquee().enable(false);

        synchronized (playerMutex) {
            // Swapped under the mutex and only then released, so code holding the mutex never sees
            // a released player in the field.
            EmbeddedMediaPlayer oldPlayer = mediaPlayer;
            mediaPlayer = dmp;
            if (oldPlayer != null) {
                logger.info("Releasing Old Player [" + connectionURL + "]");
                oldPlayer.release();
                logger.info("Old Player released [" + connectionURL + "]");
            }
        }

    }


    /**
     * Stores the filtered URL; it is used at the next play().
     */
    public void setConnection(String url, StreamDeviceType streamDeviceType) {
        FormattingTools.filterURL(url, streamDeviceType);
        connectionURL = FormattingTools.filterURL(url, streamDeviceType);
        this.streamDeviceType = streamDeviceType;
    }


    public void setCredentials(String username, byte[] password) {
        this.username = username;
        this.password = password;
    }


    /**
     * Does nothing when there is no player or the overlay is already off.
     */
    public void disableTextOverlay() {
        synchronized (playerMutex) {
            if ((mediaPlayer != null) && marquee) {
                marquee = false;
                mediaPlayer.marquee().enable(false);
            }
        }
    }


    /**
     * Null is ignored. Text that equals the current text, or that contains '%', is not set, but
     * the marquee is still enabled. For example, "50%" leaves the earlier text showing.
     */
    public void setTextOverlay(String overlay) {
        if (overlay == null) {
            return;
        }
        synchronized (playerMutex) {
            if (mediaPlayer != null) {
                if (!marqueeText.equals(overlay) && !overlay.contains("%")) {
                    marqueeText = overlay;
                    mediaPlayer.marquee().setText(overlay);
                }
                if (!marquee) {
                    marquee = true;
                    mediaPlayer.marquee().enable(true);
                }
            }
        }
    }


    /**
     * Stops a running stream first. If the stop fails, it builds a new player and waits 250 ms. It
     * then always rebuilds the pool and queues a start only if a player is created.
     */
    public void play() {
        if (playing || open) {
            logger.info("Stopping old player: " + connectionURL);
            if(!stopPlayer(mediaPlayer)){
                createMediaPlayer();
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        // Replacing the pool drops any start still queued from an earlier play(), so only the
        // latest one runs.
        rebuildPool();
        if (created) {
            playerSetupPool.submit(new StartDirectStreamThread());
        }
    }


    /**
     * Prepares the media from the URL and credentials, then starts it. open and playing are set
     * only after start is called.
     */
    private class StartDirectStreamThread implements Runnable {


        @Override
        public void run() {
            // Set first so onKill, if called from a player event during preparation, is ignored.
            submitted = true;
            if (!created) {
                logger.error("Player has not been created: " + connectionURL);
                submitted = false;
                return;
            }
            if ((connectionURL != null) && !connectionURL.isEmpty()) {
                logger.info("VideoStreamPlayer (" + connectionURL + "): thread begun. " + Calendar.getInstance().getTime().toString());

                // A failed check is only logged; the start goes ahead.
                if (!ValidationTools.isValidIPAddress(logger, connectionURL, false, true)) {
                    logger.warn("Unable to validate URL " + connectionURL);
                }
                boolean prepared = false;
                synchronized (playerMutex) {
                    if (mediaPlayer != null) {
                        prepared = mediaPlayer.media().prepare(
                                FormattingTools.getURL(
                                        connectionURL,
                                        username,
                                        password,
                                        streamDeviceType),
                                connectionURL.startsWith("rtsp:") ? rtspOptions : new String[]{});
                    }
                }
                // submitted is cleared before onKill so it can act; onVideoClose fires only if
                // open is still true.
                if (!prepared) {
                    logger.error("Can not prepare " + connectionURL);
                    submitted = false;
                    onKill();
                    return;
                }
                synchronized (playerMutex) {
                    // Checked again because onDestroy may have cleared created during preparation,
                    // in which case the start is skipped.
                    if ((mediaPlayer != null) && created) {
                        logger.info("Starting Stream " + connectionURL);
                        mediaPlayer.controls().start();
                        open = true;
                        playing = true;
                    }
                }
                logger.info("Ending stream start thread for " + connectionURL);

                submitted = false;
            } else {
                logger.error("No URL given for connection, exiting");
                submitted = false;
            }
        }
    }

    /**
     * Clears open before calling the listener, so later events in the same stream do not call
     * onVideoClose again.
     */
    private void onKill() {
        if ((open) && (!submitted)) {
            open = false;
            if (listener != null) {
                listener.onVideoClose();
            }
        }
    }


    private void logFinish(String reason) {
        if (connectionURL != null) {
            logger.info("VideoStreamPlayer (" + connectionURL + "): thread finished.  reason: " + reason + ". " + Calendar.getInstance().getTime().toString());
        }
    }


    /**
     * The mediaPlayer parameter hides the field; the filtered MRL is kept only for the event log
     * lines.
     */
    @Override
    public void mediaChanged(MediaPlayer mediaPlayer, MediaRef mr) {
        currentFeedURL = FormattingTools.filterURL(mediaPlayer.media().info().mrl(), streamDeviceType);
        logger.warn("Media changed to " + currentFeedURL);
    }

    @Override
    public void opening(MediaPlayer mediaPlayer) {
        logger.info("Opening " + currentFeedURL);
    }

    @Override
    public void buffering(MediaPlayer mediaPlayer, float newCache) {
        logger.info("Buffering " + currentFeedURL + " " + newCache + "%");
    }

    @Override
    public void playing(MediaPlayer mediaPlayer) {
        logger.info("Playing " + currentFeedURL);
    }

    /**
     * A pause is treated as the end of the stream.
     */
    @Override
    public void paused(MediaPlayer mediaPlayer) {
        logger.warn("Paused " + currentFeedURL);
        playing = false;
        onKill();
    }

    /**
     * Fires after stopPlayer as well as at stream end; after requestExit, open is already false
     * and the listener is not told.
     */
    @Override
    public void stopped(MediaPlayer mediaPlayer) {
        logger.info("Stopped " + currentFeedURL);
        logFinish("Stopped");
        playing = false;
        onKill();
    }

    @Override
    public void forward(MediaPlayer mediaPlayer) {
        logger.info("Forward " + currentFeedURL);
    }

    @Override
    public void backward(MediaPlayer mediaPlayer) {
        logger.info("Backward " + currentFeedURL);
    }

    /**
     * Unlike paused and stopped, this leaves playing as it was.
     */
    @Override
    public void finished(MediaPlayer mediaPlayer) {
        logger.warn("Finished " + currentFeedURL);
        logFinish("video source disconnection");
        onKill();
    }

    /**
     * Frequent position events are logged at debug only.
     */
    @Override
    public void timeChanged(MediaPlayer mediaPlayer, long newTime) {
        logger.debug(currentFeedURL + " time changed to " + newTime);
    }

    @Override
    public void positionChanged(MediaPlayer mediaPlayer, float newPosition) {
        logger.debug(currentFeedURL + " position changed to " + newPosition);
    }

    @Override
    public void seekableChanged(MediaPlayer mediaPlayer, int newSeekable) {
        logger.debug(currentFeedURL + " seekable changed to " + newSeekable);
    }

    @Override
    public void pausableChanged(MediaPlayer mediaPlayer, int newPausable) {
        logger.debug(currentFeedURL + " pauseable changed to " + newPausable);
    }

    @Override
    public void titleChanged(MediaPlayer mediaPlayer, int newTitle) {
        logger.info(currentFeedURL + " title changed to " + newTitle);
    }

    @Override
    public void snapshotTaken(MediaPlayer mediaPlayer, String filename) {
        logger.warn(currentFeedURL + " snapshot taken to " + filename);
    }

    @Override
    public void lengthChanged(MediaPlayer mediaPlayer, long newLength) {
        logger.info(currentFeedURL + " length changed to " + newLength);
    }

    @Override
    public void videoOutput(MediaPlayer mediaPlayer, int newCount) {
        logger.info(currentFeedURL + " video output changed to " + newCount);
    }

    @Override
    public void scrambledChanged(MediaPlayer mediaPlayer, int newScrambled) {
        logger.info(currentFeedURL + " scrambled changed to " + newScrambled);
    }

    @Override
    public void elementaryStreamAdded(MediaPlayer mediaPlayer, TrackType tt, int id) {
        logger.info(currentFeedURL + " elementary stream added " + tt.intValue() + " " + id);
    }

    @Override
    public void elementaryStreamDeleted(MediaPlayer mediaPlayer, TrackType tt, int id) {
        logger.info(currentFeedURL + " elementary stream deleted " + tt.intValue() + " " + id);
    }

    @Override
    public void elementaryStreamSelected(MediaPlayer mediaPlayer, TrackType tt, int id) {
        logger.info(currentFeedURL + " elementary stream selected " + tt.intValue() + " " + id);
    }

    /**
     * Handled like finished: logged, then onKill may notify the listener.
     */
    @Override
    public void error(MediaPlayer mediaPlayer) {
        logger.warn("Errored " + currentFeedURL);
        logFinish("video error");
        onKill();
    }

    @Override
    public void corked(MediaPlayer mediaPlayer, boolean corked) {
        logger.info(currentFeedURL + " audio corked " + corked);
    }

    @Override
    public void muted(MediaPlayer mediaPlayer, boolean muted) {
        logger.info(currentFeedURL + " audio muted " + muted);
    }

    @Override
    public void volumeChanged(MediaPlayer mediaPlayer, float volume) {
        logger.info(currentFeedURL + " volume changed to " + volume);
    }

    @Override
    public void audioDeviceChanged(MediaPlayer mediaPlayer, String audioDevice) {
        logger.info(currentFeedURL + " Audio Device Changed to " + audioDevice);
    }

    @Override
    public void chapterChanged(MediaPlayer mediaPlayer, int newChapter) {
        logger.info(currentFeedURL + " Chapter changed to " + newChapter);
    }
}
