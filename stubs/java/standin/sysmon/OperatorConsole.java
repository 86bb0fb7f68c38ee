// Stand-in operator console: sends the node one operator message over the actor system's TCP link (authorize a certificate, clear a radio's low-signal reports).
package standin.sysmon;

import com.ellator.actorframework.ActorAddress;
import com.ellator.actorframework.ActorSystem;
import com.ellator.actorframework.ActorSystemConstants;
import com.ellator.actorframework.Message;
import com.ellator.shadowbox.messages.external.radio.ClearRadioMessage;
import com.ellator.ssl.AuthorizeKeyMessage;

import java.net.InetSocketAddress;

/**
 * java standin.sysmon.OperatorConsole NODE_HOST:PORT authorize FINGERPRINT
 * java standin.sysmon.OperatorConsole NODE_HOST:PORT clearradio RADIO_ADDRESS
 */
public class OperatorConsole {

    public static void main(String[] args) throws Exception {
        String[] node = args[0].split(":");
        boolean authorize = "authorize".equals(args[1]);
        Message message = authorize ? new AuthorizeKeyMessage(args[2]) : new ClearRadioMessage(args[2]);
        message.setDestination(new ActorAddress(new InetSocketAddress(node[0], Integer.parseInt(node[1])),
                authorize ? ActorSystemConstants.actorName_ShadowboxManager : "SystemMonitorDriver"));
        ActorSystem.getDefault().dispatchDirect(message);
        System.out.println("Sent " + message.getClass().getSimpleName() + " " + args[2] + " to " + message.getDestination());
        System.exit(0);
    }
}
