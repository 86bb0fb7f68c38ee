package com.ellator.voice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * Receives the voice packets of one radio channel's multicast group and holds them, lowest sequence number first,
 * for the speaker thread.
 */
public class RecieveStreamThread extends Thread {
	private static final int maxQueued = 50;
	private final Logger logger;
	private final InetAddress groupAddress;
	private final int groupPort;
	private final WaveRelayVoice voice;
	private final int packetSize;
	private final PriorityBlockingQueue<byte[]> packets = new PriorityBlockingQueue<>(maxQueued,
			(a, b) -> (short) (sequenceOf(a) - sequenceOf(b)));
	private volatile boolean running = true;
	private volatile MulticastSocket socket;

	public RecieveStreamThread(Logger logger, String instance, InetAddress groupAddress, int groupPort, WaveRelayVoice voice, int packetSize){
		super("RecieveStream-" + instance + "-" + groupAddress + ":" + groupPort);
		this.logger = logger;
		this.groupAddress = groupAddress;
		this.groupPort = groupPort;
		this.voice = voice;
		this.packetSize = packetSize;
		voice.setIsReceivingData(true);
	}

	/**
	 * @return the 16-bit sequence number in a packet's header
	 */
	static int sequenceOf(byte[] packet){
		return ByteBuffer.wrap(packet).getShort(2) & 0xFFFF;
	}

	/**
	 * @return the session id in a packet's header
	 */
	static int sessionOf(byte[] packet){
		return ByteBuffer.wrap(packet).getInt(8);
	}

	/**
	 * @return the queued packet with the lowest sequence number, or null if none came within the timeout
	 */
	public byte[] takePacket(long timeout, TimeUnit unit) throws InterruptedException {
		return packets.poll(timeout, unit);
	}

	@Override
	public void run(){
		try(MulticastSocket s = new MulticastSocket(groupPort)){
			socket = s;
			if(!running)
				return;
			s.joinGroup(new InetSocketAddress(groupAddress, groupPort), null);
			logger.info("Joined " + groupAddress + ":" + groupPort);
			while(running){
				DatagramPacket p = new DatagramPacket(new byte[packetSize + 1], packetSize + 1);
				s.receive(p);
				if(p.getLength() != packetSize){
					logger.debug("Ignoring packet of " + p.getLength() + " bytes");
					continue;
				}
				packets.add(Arrays.copyOf(p.getData(), packetSize));
				if(packets.size() > maxQueued)
					packets.poll();
			}
		} catch(IOException e){
			if(running)
				logger.error("Radio reception on " + groupAddress + ":" + groupPort + " failed", e);
		} finally {
			if(running)
				voice.setIsReceivingData(false);
		}
	}

	public void close(){
		running = false;
		voice.setIsReceivingData(false);
		MulticastSocket s = socket;
		if(s != null)
			s.close();
	}
}
