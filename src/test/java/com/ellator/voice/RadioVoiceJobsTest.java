package com.ellator.voice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torredor.config.RadioChannelConfig;
import com.torredor.config.RadioConfig;
import com.torredor.config.ServerConfig;
import com.ellator.actorframework.ActorAddress;
import com.ellator.actorframework.Message;
import com.ellator.shadowbox.Shadowbox;
import com.ellator.shadowbox.ShadowboxContext;
import com.ellator.shadowbox.messages.external.radio.SetNewRadioChannelMessage;
import com.ellator.shadowbox.messages.external.radio.StartRadioTransmittingMessage;
import com.ellator.shadowbox.messages.external.radio.StopRadioTransmittingMessage;
import com.ellator.standin.SoundCardMixerProvider;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** A node with the radio enabled on three channels (selected 0, override 2), speaker and microphone on the stand-in sound card. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RadioVoiceJobsTest {

    /**
     * Group address and port of each radio channel; a channel number is an index into this array,
     * so 3 is the first number with no channel.
     */
    private static final String[][] CHANNELS = {{"239.192.7.1", "5701"}, {"239.192.7.2", "5702"}, {"239.192.7.3", "5703"}};

    /** The node's alarm folder: the node goes on writing into it after the tests, so it is left in target/test-run. */
    static Path dir;

    private static Path speaker;
    /**
     * The PCM the node's microphone delivers: 9600 bytes, two little-endian bytes for each of the
     * 4800 samples.
     */
    private static byte[] microphone;
    private static ShadowboxContext node;

    @BeforeAll
    static void startNode() throws Exception {
        dir = Files.createTempDirectory(Paths.get("").toAbsolutePath(), "alarms");
        // 4800 samples (ten packets) that u-law carries exactly: every code, decoded
        byte[] ulaw = new byte[4800];
        for (int i = 0; i < ulaw.length; i++) {
            // 7 is odd, so i * 7 runs through all 256 byte values in each block of 256 samples.
            ulaw[i] = (byte) (i * 7);
        }
        AudioFormat radio = new AudioFormat(AudioFormat.Encoding.ULAW, 8000f, 8, 1, 1, 8000f, false);
        AudioFormat pcm = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 8000f, 16, 1, 2, 8000f, false);
        // javax.sound decodes each u-law byte into one 16-bit signed sample, so the speaker output
        // at the far end can be compared byte for byte with this array.
        microphone = AudioSystem.getAudioInputStream(pcm, new AudioInputStream(new ByteArrayInputStream(ulaw), radio, ulaw.length)).readAllBytes();
        speaker = dir.resolve("speaker.raw");
        // Both paths are set before Shadowbox.start, so the node is started with the files in
        // place; the microphone file is written first and its path passed on.
        System.setProperty(SoundCardMixerProvider.SPEAKER, speaker.toString());
        System.setProperty(SoundCardMixerProvider.MICROPHONE, Files.write(dir.resolve("microphone.raw"), microphone).toString());

        RadioConfig radioConfig = new RadioConfig();
        for (String[] c : CHANNELS) {
            RadioChannelConfig channel = new RadioChannelConfig();
            channel.setGroupIP(c[0]);
            channel.setPort(Integer.parseInt(c[1]));
            radioConfig.getChannels().add(channel);
        }
        // Channel 2 is the override channel, which the third test also selects as the normal
        // channel.
        radioConfig.setOverrideChannel(2);
        radioConfig.setEnabled(true);
        ServerConfig config = new ServerConfig();
        config.setDeviceName("voice1");
        config.setAlarmPath(dir.toString());
        config.setRadioConfig(radioConfig);
        node = Shadowbox.start(config);
    }

    /**
     * Addresses the message to this node's RadioDriver actor by its simple class name, then waits
     * 300 ms so the driver has acted before the caller checks anything.
     */
    private static void send(Message message) throws InterruptedException {
        message.setDestination(new ActorAddress(node.getActorSystem().getNodeAddress(), RadioDriver.class.getSimpleName()));
        node.getActorSystem().dispatch(message);
        Thread.sleep(300);
    }

    /**
     * A separate voice named "other" plus the channel number, tuned to that channel's group and
     * port, standing in for another radio.
     */
    private static WaveRelayVoice voice(int channel) throws Exception {
        WaveRelayVoice voice = new WaveRelayVoice("other" + channel);
        voice.setNewChannel(CHANNELS[channel][0], Integer.parseInt(CHANNELS[channel][1]));
        return voice;
    }

    /** How many bytes the node's speaker plays while another voice talks on the channel. */
    private static long heard(int channel) throws Exception {
        WaveRelayVoice talker = voice(channel);
        long before = Files.size(speaker);
        talker.startTransmit();
        Thread.sleep(400);
        talker.stopTransmit();
        // The 200 ms after stopping lets the last packets reach the speaker before the size is
        // read; a result of zero means nothing was played.
        Thread.sleep(200);
        return Files.size(speaker) - before;
    }

    @Test
    @Order(1)
    void pushToTalkSendsTheMicrophoneToTheOtherEnd() throws Exception {
        WaveRelayVoice other = voice(0);
        other.startRecieve();
        other.unmute();
        Thread.sleep(300);
        // Truncated after the receiver has had time to start, so the file holds only what arrives
        // after push-to-talk.
        Files.write(speaker, new byte[0]);

        send(new StartRadioTransmittingMessage(true));
        Thread.sleep(700);
        send(new StopRadioTransmittingMessage());
        long stopped = Files.size(speaker);
        Thread.sleep(400);
        // No growth in the 400 ms after the stop message shows that the stop message ended
        // transmitting.
        assertEquals(stopped, Files.size(speaker));
        other.stopRecieve();

        byte[] played = Files.readAllBytes(speaker);
        assertTrue(played.length >= microphone.length, "played " + played.length);
        // Only the first 9600 bytes must match the microphone exactly; bytes after them are
        // allowed.
        assertArrayEquals(microphone, Arrays.copyOf(played, microphone.length));
    }

    @Test
    @Order(2)
    void channelChangeMovesReception() throws Exception {
        send(new SetNewRadioChannelMessage(1));
        assertTrue(heard(1) > 0);
        assertEquals(0, heard(0));
        // Index 3 is past the end; after it, channel 1 is no longer heard either.
        send(new SetNewRadioChannelMessage(CHANNELS.length));
        assertEquals(0, heard(1));
    }

    @Test
    @Order(3)
    void theOverrideChannelSelectedPlaysOnce() throws Exception {
        send(new SetNewRadioChannelMessage(2));
        Files.write(speaker, new byte[0]);
        WaveRelayVoice talker = voice(2);
        talker.startTransmit();
        Thread.sleep(1000);
        talker.stopTransmit();
        Thread.sleep(300);

        // The start of the file must be one unbroken copy of the microphone bytes while the
        // override channel is also the selected one.
        byte[] played = Files.readAllBytes(speaker);
        assertTrue(played.length >= microphone.length, "played " + played.length);
        assertArrayEquals(microphone, Arrays.copyOf(played, microphone.length));
        send(new SetNewRadioChannelMessage(1));
        assertTrue(heard(1) > 0);
    }
}
