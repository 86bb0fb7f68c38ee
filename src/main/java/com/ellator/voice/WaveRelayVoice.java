/*
 * Manages one voice channel on a group address and port. setNewChannel stores the address and
 * port, which are handed to each thread when it is created, so it must run before any start
 * method. startRecieve, stopRecieve, startTransmit and stopTransmit create, start and close the
 * thread objects for receiving packets, playing them to the speakers, and transmitting audio.
 * Volatile flags, set through the public setters, tell these methods whether a thread is active.
 * Radio audio is 8 kHz mono μ-law; computer audio is 16-bit signed PCM at the same rate.
 */
package com.ellator.voice;

import com.sun.media.sound.UlawCodec;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.sound.sampled.AudioFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WaveRelayVoice {
	private InetAddress groupAddress;
	private int groupPort;
	private RecieveStreamThread instream;
	private SendToSpeakersThread toSpeakers;
	private TransmitVoiceThread transmitter;
	private volatile boolean isTransmitting=false;
	private volatile boolean isRecievingData=false;
	private volatile boolean isSpeakerActive=false;
	private volatile boolean actuallyOutput=false;
	/**
	 * True only when both the receiving flag and the speaker flag are set; both values are logged
	 * on every call.
	 */
	public boolean isRecieving(){
		logger.info("Recieving: "+isRecievingData +" Speaker: "+isSpeakerActive); 
		return isRecievingData && isSpeakerActive;
	}
	public boolean getIsReceivingData(){
			return isRecievingData;
	}
	public void setIsReceivingData(boolean b){
		isRecievingData=b;
	}
	public boolean isTransmitting(){
		return isTransmitting;
	}
	public void setIsTransmitting(boolean isTransmitting){
			this.isTransmitting=isTransmitting;
	}
	public void setIsSpeakerActive(boolean isActive){
		this.isSpeakerActive=isActive;
	}
	public boolean getIsSpeakerActive(){
		return isSpeakerActive;
	}
	public boolean getActuallyOutput() {
		return actuallyOutput;
	}

	private final Logger logger = LoggerFactory.getLogger(WaveRelayVoice.class.getName());
	private String getGroupName(){
		return groupAddress + ":" + groupPort;
	}
	/**
	 * create a new voice channel manager instance
	 */
	public WaveRelayVoice(String instance){
		this.instance=instance;

	}
	private final String instance;

	private static final int headerSize = 12;
	private static final int encodedAudioSize = 480;
	/**
	 * A packet is a 12-byte header plus 480 bytes of μ-law audio, 492 bytes in all; at one byte
	 * per sample and 8000 samples a second, 480 bytes is 60 ms of sound.
	 */
	private static final int packetSize = headerSize + encodedAudioSize;
	
	private static final AudioFormat radioFormat = new AudioFormat(AudioFormat.Encoding.ULAW, 8000.0F, 8, 1, 1, 8000.0F, false);
	/**
	 * Two bytes per sample, little-endian because bigEndian is false, against one byte per sample
	 * in radioFormat.
	 */
	private static final AudioFormat computerFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 8000.0F, 16, 1, 2, 8000.0F, false);
	
	private static final UlawCodec codec = new UlawCodec();

	
	private byte[] silence = {0};
	public void setNewChannel(String groupIP, int port) throws UnknownHostException{
		groupAddress = InetAddress.getByName(groupIP);
		groupPort = port;
		logger.info("Setting Radio to Channel " + getGroupName());
	}

	/**
	 * start receiving data
	 */
	public void startRecieve(){
		startRecieveStream();
		startSpeakerThread();					//start speaker thread

	}
	public void startRecieveStream(){
		// A new receiver is created when there is none or when the receiving flag is false, so an
		// existing thread whose flag is cleared is replaced, not reused.
		if(instream == null||!isRecievingData){			//if there isn't an active instream manager
			logger.info("Recieving Radio Channel");
			instream = new RecieveStreamThread(logger,instance,groupAddress,groupPort,this,packetSize);
			instream.start();					//start a new one
		}
		
	}
	private void startSpeakerThread(){
		if(toSpeakers == null||!isSpeakerActive){
			logger.info("Opening Speakers");
			// The speaker thread is given the current instream, so the stream must be started
			// first, as startRecieve does.
			toSpeakers = new SendToSpeakersThread(instance,logger,this,instream,codec,headerSize,radioFormat,computerFormat,groupAddress,groupPort);//create a new speaker manager
			toSpeakers.start();					//start it
		}
	}
	/**
	 * stop receiving data
	 */
	public void stopRecieve(){
		logger.info("Closing Reception");
		// Each thread is closed only while its flag is set; otherwise the reference stays and the
		// next start replaces it.
		if(instream != null&&isRecievingData){										//if we have a streamreciever
			instream.close();									//kill it
			instream = null;									//remove the reference
		}
		if(toSpeakers != null&&isSpeakerActive){									//if we have a speaker manager
			toSpeakers.close();									//kill it
			toSpeakers = null;									//remove reference
		}
	}

	public void startTransmit(){
		if(isTransmitting)						//nothing to do if already transmitting
			return;
		logger.info("Transmitting Started");
		// A new transmitter is made only when none exists or the previous thread has finished.
		if(transmitter == null||!transmitter.isAlive()){	//if we have nobody talking
			transmitter = new TransmitVoiceThread(logger,headerSize,encodedAudioSize,computerFormat,this,codec,radioFormat,packetSize,groupAddress,groupPort);//create new
			transmitter.start();				//start it
		}
	}

	public void stopTransmit(){
		logger.info("Transmitting Stopped");
		// The reference is kept after close; startTransmit uses isAlive to decide whether to
		// replace it.
		if(transmitter != null&&isTransmitting)										//if transmitting
			transmitter.close();								//stop transmitting
	}
	
	public void mute(){
		logger.info("muting");
		// Only this flag changes, and it is read back through getActuallyOutput; no thread is
		// stopped.
		actuallyOutput=false;
	}
	public void unmute(){
		logger.info("unmuting");
		actuallyOutput=true;
	}
}
