package com.ellator.voice;

import com.torredor.config.CommonConfig;
import com.torredor.config.RadioChannelConfig;
import com.torredor.config.RadioConfig;
import com.torredor.context.CommonContext;
import com.ellator.actorframework.DispatchingActor;
import com.ellator.actorframework.MessageHandler;
import com.ellator.shadowbox.messages.external.radio.SetNewRadioChannelMessage;
import com.ellator.shadowbox.messages.external.radio.StartRadioTransmittingMessage;
import com.ellator.shadowbox.messages.external.radio.StopRadioTransmittingMessage;

import java.net.UnknownHostException;
import java.util.List;

/**
 * The node's radio voice: when the radio is enabled it receives the selected channel and the override channel,
 * and transmits push-to-talk on the selected channel.
 */
public class RadioDriver extends DispatchingActor {
	private final CommonContext<? extends CommonConfig> context;
	private final WaveRelayVoice selected = new WaveRelayVoice("Selected");
	private final WaveRelayVoice override = new WaveRelayVoice("Override");
	private boolean selectedTuned = false;

	/**
	 * @param context the node's context, whose configuration holds the radio channels
	 */
	public RadioDriver(CommonContext<? extends CommonConfig> context) {
		super();
		this.context = context;
	}

	@Override
	protected void initialize() {
		super.initialize();
		RadioConfig config = context.getConfig().getRadioConfig();
		if(!config.isEnabled()){
			actorLogger.info("Radio voice not enabled");
			return;
		}
		tune(override, config.getOverrideChannel());
		selectedTuned = tune(selected, config.getSelectedChannel());
	}

	/**
	 * Moves a voice's reception to a configured channel; an index out of range leaves it not receiving.
	 * @return whether the voice is now on a channel
	 */
	private boolean tune(WaveRelayVoice voice, int index) {
		voice.stopRecieve();
		List<RadioChannelConfig> channels = context.getConfig().getRadioConfig().getChannels();
		if(index < 0 || index >= channels.size()){
			actorLogger.warn("No radio channel " + index + "; reception stopped");
			return false;
		}
		try {
			voice.setNewChannel(channels.get(index).getGroupIP(), channels.get(index).getPort());
		} catch(UnknownHostException e){
			actorLogger.error("Bad address for radio channel " + index, e);
			return false;
		}
		if(voice == override || index != context.getConfig().getRadioConfig().getOverrideChannel() || !override.getIsReceivingData())
			voice.startRecieve();			//unless the override voice already plays this channel
		voice.unmute();
		return true;
	}

	@MessageHandler
	protected void onMessage(SetNewRadioChannelMessage message) {
		if(!context.getConfig().getRadioConfig().isEnabled())
			return;
		selected.stopTransmit();
		selectedTuned = tune(selected, message.getLocalChannelNumber());
	}

	@MessageHandler
	protected void onMessage(StartRadioTransmittingMessage message) {
		if(!selectedTuned)
			return;
		if(message.getIfSpeakerMuted()){
			selected.mute();
			override.mute();
		}
		selected.startTransmit();
	}

	@MessageHandler
	protected void onMessage(StopRadioTransmittingMessage message) {
		selected.stopTransmit();
		selected.unmute();
		override.unmute();
	}

	@Override
	protected void shutdown() {
		selected.stopTransmit();
		selected.stopRecieve();
		override.stopRecieve();
		super.shutdown();
	}
}
