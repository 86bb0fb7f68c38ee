// Stand-in operator console: over the actor system's TCP link it accepts a certificate, clears a radio's low-signal reports, keys the node's radio voice (talk, stop, change channel), clears the system states (which raises an alarm), lists the node's alarms with their tactical references, or dismisses one.
package standin;

import com.ellator.actorframework.ActorAddress;
import com.ellator.actorframework.ActorSystemConstants;
import com.ellator.actorframework.Message;
import com.ellator.shadowbox.messages.external.shadowboxmgr.ClearSystemStatesMessage;
import com.ellator.shadowbox.messages.external.shadowboxmgr.DismissAlarmMessage;
import com.ellator.shadowbox.messages.external.state.GetStateUpdatesSinceMessage;
import com.ellator.shadowbox.messages.external.state.StateUpdatesMessage;
import com.ellator.shadowbox.messages.external.radio.ClearRadioMessage;
import com.ellator.shadowbox.messages.external.radio.SetNewRadioChannelMessage;
import com.ellator.shadowbox.messages.external.radio.StartRadioTransmittingMessage;
import com.ellator.shadowbox.messages.external.radio.StopRadioTransmittingMessage;
import com.ellator.ssl.AuthorizeKeyMessage;
import com.ellator.state.Alarm;
import com.ellator.statesync.ChangeLogEntry;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * java standin.OperatorConsole NODE_HOST:PORT authorize FINGERPRINT | clearradio RADIO_ADDRESS | talk [mute] | stop | channel INDEX
 *     | clear | alarms | dismiss ALARM_NAME
 */
public class OperatorConsole {

    public static void main(String[] args) throws Exception {
        String[] hostPort = args[0].split(":");
        InetSocketAddress node = new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1]));
        try (ServerSocket replies = new ServerSocket(0, 5, node.getAddress())) {
            replies.setSoTimeout(10000);
            ActorAddress me = new ActorAddress(new InetSocketAddress(node.getAddress(), replies.getLocalPort()), "OperatorConsole");
            if ("authorize".equals(args[1])) {
                send(node, me, new AuthorizeKeyMessage(args[2]));
            } else if ("clearradio".equals(args[1])) {
                send(new ActorAddress(node, "SystemMonitorDriver"), me, new ClearRadioMessage(args[2]));
            } else if ("talk".equals(args[1])) {
                send(new ActorAddress(node, "RadioDriver"), me, new StartRadioTransmittingMessage(args.length > 2 && "mute".equals(args[2])));
            } else if ("stop".equals(args[1])) {
                send(new ActorAddress(node, "RadioDriver"), me, new StopRadioTransmittingMessage());
            } else if ("channel".equals(args[1])) {
                send(new ActorAddress(node, "RadioDriver"), me, new SetNewRadioChannelMessage(Integer.parseInt(args[2])));
            } else if ("clear".equals(args[1])) {
                send(node, me, new ClearSystemStatesMessage());
            } else {
                send(node, me, new GetStateUpdatesSinceMessage(Long.MIN_VALUE, 10000));
                Map<String, Alarm> alarms = new LinkedHashMap<>();
                try (Socket s = replies.accept(); ObjectInputStream in = new ObjectInputStream(s.getInputStream())) {
                    Object reply;
                    while (!((reply = in.readObject()) instanceof StateUpdatesMessage)) {
                        continue;
                    }
                    for (ChangeLogEntry entry : ((StateUpdatesMessage) reply).getUpdates().values()) {
                        if (entry.getValue() instanceof Alarm) {
                            alarms.put(((Alarm) entry.getValue()).getAlarmName(), (Alarm) entry.getValue());
                        }
                    }
                }
                if ("dismiss".equals(args[1])) {
                    send(node, me, new DismissAlarmMessage(alarms.get(args[2]).getKey(), "console", "dismissed at the console", "operator"));
                    return;
                }
                for (Alarm alarm : alarms.values()) {
                    System.out.println(alarm.getAlarmName() + (alarm.isActive() ? " active " : " dismissed ") + alarm.getAlarmType().typeString
                            + " \"" + alarm.getDescription() + "\" tactical references " + alarm.getTacticalReferences());
                }
            }
        }
    }

    private static void send(InetSocketAddress node, ActorAddress me, Message message) throws Exception {
        send(new ActorAddress(node, ActorSystemConstants.actorName_ShadowboxManager), me, message);
    }

    private static void send(ActorAddress destination, ActorAddress me, Message message) throws Exception {
        InetSocketAddress node = destination.getNodeAddress();
        message.setDestination(destination);
        message.setReplyTo(me);
        try (Socket s = new Socket(node.getAddress(), node.getPort()); ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream())) {
            out.writeObject(message);
            out.flush();
            Thread.sleep(200);
        }
        System.out.println("Sent " + message.getClass().getSimpleName() + " to " + message.getDestination());
    }
}
