/*
 * Captures fixed-size blocks of microphone PCM, u-law encodes each one and sends it as one UDP
 * datagram to the group address and port, behind a 12-byte header. The constructor marks the voice
 * as transmitting. close clears that flag and the running flag, and stops the capture line so a
 * blocked read can return. It then waits up to one second for run to finish, and run's finally
 * clears the flag only when the loop ended without close.
 */
package com.ellator.voice;

import com.sun.media.sound.UlawCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

import org.slf4j.Logger;

/**
 * Captures the microphone and sends it to the channel's multicast group: one packet per block of samples, u-law
 * encoded, behind an RTP-style header (version 2, payload type 0, sequence number, timestamp, session id).
 */
public class TransmitVoiceThread extends Thread {
	private final Logger logger;
	private final int headerSize;
	private final int encodedAudioSize;
	private final AudioFormat computerFormat;
	private final WaveRelayVoice voice;
	private final UlawCodec codec;
	private final AudioFormat radioFormat;
	private final int packetSize;
	private final InetAddress groupAddress;
	private final int groupPort;
	private volatile boolean running = true;
	private volatile TargetDataLine line;

	public TransmitVoiceThread(Logger logger, int headerSize, int encodedAudioSize, AudioFormat computerFormat, WaveRelayVoice voice,
			UlawCodec codec, AudioFormat radioFormat, int packetSize, InetAddress groupAddress, int groupPort){
		super("TransmitVoice-" + groupAddress + ":" + groupPort);
		this.logger = logger;
		this.headerSize = headerSize;
		this.encodedAudioSize = encodedAudioSize;
		this.computerFormat = computerFormat;
		this.voice = voice;
		this.codec = codec;
		this.radioFormat = radioFormat;
		this.packetSize = packetSize;
		this.groupAddress = groupAddress;
		this.groupPort = groupPort;
		voice.setIsTransmitting(true);
	}

	@Override
	public void run(){
		// One block holds encodedAudioSize frames; for example, 160 frames of 16-bit mono PCM
		// (frame size 2) take 320 bytes.
		byte[] pcm = new byte[encodedAudioSize * computerFormat.getFrameSize()];
		// A fresh random session id per run lets the speaker side reset its sequence ordering when
		// a new transmission starts.
		int session = new SecureRandom().nextInt();
		short sequence = 0;
		int timestamp = 0;
		try(DatagramSocket socket = new DatagramSocket()){
			line = AudioSystem.getTargetDataLine(computerFormat);
			line.open(computerFormat);
			line.start();
			while(running){
				int read = 0;
				// Reads until the block is full; if close stops the line mid-block, the check
				// below drops the partial block instead of sending it.
				while(running && read < pcm.length)
					read += line.read(pcm, read, pcm.length - read);
				if(read < pcm.length)
					break;
				AudioInputStream captured = new AudioInputStream(new ByteArrayInputStream(pcm), computerFormat, encodedAudioSize);
				ByteBuffer packet = ByteBuffer.allocate(packetSize);
				// The first byte 0x80 is RTP version 2 with no padding, extension or CSRCs, and
				// the second byte is marker clear with payload type 0. The short sequence wraps
				// from 32767 to -32768, which the receiver reads back unsigned as 32768.
				packet.put((byte) 0x80).put((byte) 0).putShort(sequence++).putInt(timestamp).putInt(session);
				// If the encoder yields fewer bytes than the payload room, the rest of the packet
				// stays as the zeros from allocate.
				packet.put(codec.getAudioInputStream(radioFormat, captured).readNBytes(packetSize - headerSize));
				// The timestamp counts samples, advancing one block per packet; for example, 160
				// per 20 ms block at 8000 Hz.
				timestamp += encodedAudioSize;
				socket.send(new DatagramPacket(packet.array(), packetSize, groupAddress, groupPort));
			}
		} catch(LineUnavailableException | IllegalArgumentException | IOException e){
			logger.error("Unable to transmit radio audio", e);
		} finally {
			if(line != null)
				line.close();
			if(running)
				voice.setIsTransmitting(false);
		}
	}

	/**
	 * stops capturing and returns once the last packet is sent
	 */
	public void close(){
		running = false;
		voice.setIsTransmitting(false);
		TargetDataLine l = line;
		if(l != null)
			l.stop();
		try {
			join(1000);
		} catch(InterruptedException e){
			Thread.currentThread().interrupt();
		}
	}
}
