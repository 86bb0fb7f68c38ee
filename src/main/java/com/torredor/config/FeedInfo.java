/*
 * Describes one video feed: its global and local names, UUID, a URL per FeedType, frame rate,
 * timeout, credentials and the driver used to read it. getFeedURL picks which stored URL to use
 * from the driver, falling back across types when one is blank. Equality and hashing cover only
 * the name, URLs, frame rate, username and password bytes, while ordering uses the name alone. So
 * two feeds can compare as 0 yet be unequal.
 */
package com.torredor.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torredor.FeedUUID;
import com.ellator.actorframework.ActorSystemConstants;

import java.io.Serializable;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class FeedInfo implements Serializable, Comparable<FeedInfo> {
    private static final long serialVersionUID = 1102623350L;

    private final FeedUUID feedUUID;
    private final String feedName;
    private final String localName;
    /**
     * Not final, so setFeeds can swap it; the JSON constructor leaves it null, and getFeeds then
     * supplies an empty map.
     */
    private EnumMap<FeedType, String> feedURLs;
    private final int frameRate;
    private final int feedTimeout;
    private final boolean validate;
    private String username;
    /**
     * Keeps the caller's array; getPassword returns that same array, and equals and hashCode read
     * its contents.
     */
    private byte[] password;
    private final boolean streamable;
    private final StreamDriver driver;
    private final int channel;
    private final boolean hasLocalPalettes;

    /**
     * Do not create generic feedinfo without a UUID
     */
    @JsonCreator
    public FeedInfo(@JsonProperty("feedName") String name,
            @JsonProperty("frameRate") int frameRate) {
        // The local name is the global name, the UUID is the shared no-video constant, the timeout
        // is 5, the channel is -1 and the driver is JPEG_POLL; URLs and credentials stay null.
        this.feedName = name;
        this.localName = name;
        this.frameRate = frameRate;
        this.validate = false;
        this.feedTimeout = 5;
        this.feedUUID = ActorSystemConstants.noVideoSelectedFeedUUID;
        this.streamable = false;
        this.driver = StreamDriver.JPEG_POLL;
        this.channel = -1;
        this.hasLocalPalettes = false;
    }

    public FeedInfo(String fullName, String localName, FeedUUID feedUUID, EnumMap<FeedType, String> feedURLs, int frameRate,
            boolean validate, int feedTimeout, String username, byte[] password, boolean streamable, StreamDriver driver, int ch) {
        this.feedName = fullName;
        this.localName = localName;
        this.feedUUID = feedUUID;
        this.frameRate = frameRate;
        this.feedTimeout = feedTimeout;
        this.username = username;
        this.password = password;
        this.feedURLs = feedURLs;
        this.validate = validate;
        this.streamable = streamable;
        this.driver = driver;
        this.channel = ch;
        // The twelve-argument form is the thirteen-argument one with hasLocalPalettes fixed to
        // false.
        this.hasLocalPalettes = false;
    }
    
    public FeedInfo(String fullName, String localName, FeedUUID feedUUID, EnumMap<FeedType, String> feedURLs, int frameRate,
            boolean validate, int feedTimeout, String username, byte[] password, boolean streamable, StreamDriver driver, int ch, boolean hasLocalPalettes) {
        this.feedName = fullName;
        this.localName = localName;
        this.feedUUID = feedUUID;
        this.frameRate = frameRate;
        this.feedTimeout = feedTimeout;
        this.username = username;
        this.password = password;
        this.feedURLs = feedURLs;
        this.validate = validate;
        this.streamable = streamable;
        this.driver = driver;
        this.channel = ch;
        this.hasLocalPalettes = hasLocalPalettes;
    }

    @Override
    public String toString() {
        return feedName + ": " + Objects.toString(feedURLs);
    }

    /*
    This should always return the global name of this feed
     */
    public String getFeedName() {
        return feedName;
    }

    /*
    This should always return the server local name of the global feed
     */
    public String getLocalName() {
        return localName;
    }

    public FeedUUID getFeedUUID() {
        return feedUUID;
    }

    public int getChannel() {
        return channel;
    }

    public String getFeedURL() {
        // FLIR_JPEG_POLL always returns the UNICAST entry, even when it is blank or null.
        if (driver == StreamDriver.FLIR_JPEG_POLL) {
            String url = feedURLs.get(FeedType.UNICAST);
            return url;
        }

        // Drivers other than JPEG_POLL prefer a non-blank CAPTURE URL. After that every driver
        // tries a non-blank UNICAST, and then MULTICAST, which may be null. Example: MJPEG_STREAM
        // with CAPTURE "" and UNICAST "u1" returns "u1".
        if (driver != StreamDriver.JPEG_POLL) {
            String url = feedURLs.get(FeedType.CAPTURE);
            if (StringUtils.isNotBlank(url)) {
                return url;
            }
        }
        String url = feedURLs.get(FeedType.UNICAST);
        if (StringUtils.isNotBlank(url)) {
            return url;
        }
        url = feedURLs.get(FeedType.MULTICAST);
        return url;
    }

    /**
     * Unlike getFeedURL, there is no fallback on blank values: MJPEG_STREAM reads CAPTURE and
     * every other driver reads UNICAST.
     */
    public String getUnoptimizedFeed() {
        String url;
        if (driver == StreamDriver.MJPEG_STREAM) {
            url = feedURLs.get(FeedType.CAPTURE);
        } else {
            url = feedURLs.get(FeedType.UNICAST);
        }
        return url;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public String getUsername() {
        return username;
    }

    public byte[] getPassword() {
        return password;
    }

    public EnumMap<FeedType, String> getFeeds() {
        if (feedURLs == null) {
            feedURLs = new EnumMap<>(FeedType.class);
        }
        return feedURLs;
    }

    public void setFeeds(EnumMap<FeedType, String> feeds) {
        this.feedURLs = feeds;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FeedInfo other = (FeedInfo) obj;
        // UUID, local name, timeout, validate flag, driver, channel and palette flag are ignored
        // here and in hashCode.
        if (!Objects.equals(this.feedName, other.feedName)) {
            return false;
        }
        if (!Objects.equals(this.feedURLs, other.feedURLs)) {
            return false;
        }
        if (this.frameRate != other.frameRate) {
            return false;
        }
        if (!Objects.equals(this.username, other.username)) {
            return false;
        }
        // Arrays.equals compares contents, so distinct arrays with the same bytes match, and two
        // nulls match too.
        return Arrays.equals(this.password, other.password);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal feeds hash equally.
        int hash = 7;
        hash = 17 * hash + Objects.hashCode(this.feedName);
        hash = 17 * hash + Objects.hashCode(this.feedURLs);
        hash = 17 * hash + this.frameRate;
        hash = 17 * hash + Objects.hashCode(this.username);
        hash = 17 * hash + Arrays.hashCode(this.password);
        return hash;
    }

    public int getFeedTimeout() {
        return feedTimeout;
    }

    @Override
    public int compareTo(FeedInfo o) {
        // Throws if either feed name is null.
        return feedName.compareTo(o.getFeedName());
    }

    public boolean isValidate() {
        return validate;
    }

    public boolean isStreamable() {
        return streamable;
    }

    public StreamDriver getDriver() {
        return driver;
    }
}
