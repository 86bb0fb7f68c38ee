/*
 * Takes packets from the receive thread and skips any that arrive after a later packet of the same
 * session has been handled. While the voice's actual-output flag is on, it decodes each u-law
 * payload to the computer format and writes it to a speaker line. The constructor marks the
 * speaker active on the shared voice. close clears that flag and the running flag, which the loop
 * sees within one 250 ms poll; finally clears the flag itself only when run stopped without close.
 */
package com.ellator.voice;

import com.sun.media.sound.UlawCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import org.slf4j.Logger;

/**
 * Plays the received packets of a channel, in sequence order, on the speakers while the voice's output is on.
 */
public class SendToSpeakersThread extends Thread {
	private final Logger logger;
	private final WaveRelayVoice voice;
	private final RecieveStreamThread instream;
	private final UlawCodec codec;
	private final int headerSize;
	private final AudioFormat radioFormat;
	private final AudioFormat computerFormat;
	private volatile boolean running = true;

	public SendToSpeakersThread(String instance, Logger logger, WaveRelayVoice voice, RecieveStreamThread instream, UlawCodec codec,
			int headerSize, AudioFormat radioFormat, AudioFormat computerFormat, InetAddress groupAddress, int groupPort){
		super("SendToSpeakers-" + instance + "-" + groupAddress + ":" + groupPort);
		this.logger = logger;
		this.voice = voice;
		this.instream = instream;
		this.codec = codec;
		this.headerSize = headerSize;
		this.radioFormat = radioFormat;
		this.computerFormat = computerFormat;
		voice.setIsSpeakerActive(true);
	}

	@Override
	public void run(){
		SourceDataLine line = null;
		int lastSession = 0;
		// Starting at -1 means the first packet is always played, whatever its session id, even 0.
		int lastSequence = -1;
		try {
			line = AudioSystem.getSourceDataLine(computerFormat);
			line.open(computerFormat);
			line.start();
			while(running){
				byte[] packet = instream.takePacket(250, TimeUnit.MILLISECONDS);
				if(packet == null)
					continue;
				int session = RecieveStreamThread.sessionOf(packet);
				int sequence = RecieveStreamThread.sequenceOf(packet);
				// The short cast compares sequence numbers modulo 65536: after 65535, sequence 0
				// gives (short)(0 - 65535) = 1 and is played, while a repeat of 65535 gives 0 and
				// 65534 gives -1, so both are skipped.
				if(session == lastSession && lastSequence >= 0 && (short) (sequence - lastSequence) <= 0)
					continue;								//late packet: its successor has been played
				lastSession = session;
				lastSequence = sequence;
				// Ordering state is updated before this check, so packets taken while output is
				// off are consumed silently rather than played later.
				if(!voice.getActuallyOutput())
					continue;
				// For example, a 172-byte packet with a 12-byte header leaves 160 bytes of encoded
				// audio.
				int length = packet.length - headerSize;
				AudioInputStream encoded = new AudioInputStream(new ByteArrayInputStream(packet, headerSize, length), radioFormat, length);
				byte[] pcm = codec.getAudioInputStream(computerFormat, encoded).readAllBytes();
				line.write(pcm, 0, pcm.length);
			}
		} catch(LineUnavailableException | IllegalArgumentException | IOException e){
			logger.error("Unable to play radio audio", e);
		} catch(InterruptedException e){
			Thread.currentThread().interrupt();
		} finally {
			if(line != null)
				line.close();
			if(running)
				voice.setIsSpeakerActive(false);
		}
	}

	public void close(){
		running = false;
		voice.setIsSpeakerActive(false);
	}
}
