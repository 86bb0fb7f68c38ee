/*
 * Runs one node against a TaccsServer started with the account the node is configured with, then
 * checks the alarm-to-CAP upload path in a fixed order. First, an alarm yields a TACTICAL_ALARM
 * record and a CAP Alert held by the server, and its dismiss yields an Update referencing that
 * Alert. Next come the CAP document's element order and field values. Last, a push after the
 * server's sessions end is refused. The server and node are shared through static fields, so the
 * order matters: the third test ends the sessions the first two rely on.
 */
package com.ellator.tactical;

import static org.junit.jupiter.api.Assertions.*;

import com.ellator.shadowbox.ShadowboxContext;
import com.ellator.shadowbox.messages.external.shadowboxmgr.DismissAlarmMessage;
import com.ellator.state.Alarm;
import com.ellator.state.AlarmType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import standin.tactical.TaccsServer;

/**
 * The node configured for the TACCS stand-in with the right account: its alarms go out as CAP alerts.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TacticalServiceTest {

    /**
     * Started on port 0 once for the class and stopped after all tests.
     */
    static TaccsServer taccs;
    static ShadowboxContext context;

    @BeforeAll
    static void start() throws Exception {
        taccs = new TaccsServer("127.0.0.3", 0, "node1", "right", null);
        taccs.start();
        context = TacticalNode.start(taccs, "right");
    }

    @AfterAll
    static void stop() {
        taccs.stop();
    }

    /** The tactical alarm the driver writes for its push of that alarm. */
    static Alarm result(Alarm alarm, int nth) {
        // Polls for TACTICAL_ALARM records whose payload equals the alarm's key, sorts them by
        // timestamp and skips nth: 0 gives the first push, the Alert, and 1 the next, the Update
        // after a dismiss. It keeps polling while fewer than nth+1 exist.
        return TacticalNode.waitFor(() -> context.getState().getAllAlarms().stream()
                .filter(a -> a.getAlarmType() == AlarmType.TACTICAL_ALARM && alarm.getKey().equals(a.getPayload()))
                .sorted((a, b) -> a.getTimestamp().compareTo(b.getTimestamp())).skip(nth).findFirst().orElse(null));
    }

    /**
     * Finds the CAP document the server received with that identifier text; get() throws
     * NoSuchElementException if none is there. Callers first wait, through result, for the
     * tactical record that names the identifier.
     */
    static Document document(String identifier) {
        return taccs.getDocuments().stream()
                .filter(d -> identifier.equals(TaccsServer.text(d, "identifier"))).findFirst().get();
    }

    @Test
    @Order(1)
    void alarmGoesOutAsAlertAndItsDismissAsUpdate() throws Exception {
        Alarm alarm = TacticalNode.raise(context);
        Alarm uploaded = result(alarm, 0);
        // The upload record's name starts with T_.
        assertTrue(uploaded.getAlarmName().startsWith("T_"));
        // Waits until the record's XML file exists on disk.
        TacticalNode.waitFor(() -> new File(uploaded.getXMLPath()).exists() ? true : null);
        // The record's second source description carries the CAP identifier used to look up the
        // document.
        String identifier = uploaded.getSourceDescription2();
        assertEquals("Alert", TaccsServer.text(document(identifier), "msgType"));
        // The original alarm picks up the identifier in its tactical references some time later,
        // hence the wait.
        TacticalNode.waitFor(() -> alarm.getTacticalReferences().contains(identifier) ? true : null);

        // The dismiss leads to a second TACTICAL_ALARM record for the same key, which result
        // fetches with nth 1.
        context.getAlarmManagingDispatchingActor().send(new DismissAlarmMessage(alarm.getKey(), "console", "checked", "alice"));
        Document update = document(result(alarm, 1).getSourceDescription2());
        assertEquals("Update", TaccsServer.text(update, "msgType"));
        // The Update's references element holds exactly the Alert's identifier, and its
        // responseType is AllClear.
        assertEquals(identifier, TaccsServer.text(update, "references"));
        assertEquals("AllClear", TaccsServer.text(update, "responseType"));
    }

    /**
     * Lists element children's local names in document order, skipping text and other node types;
     * getLocalName gives null for nodes from a parse that is not namespace-aware.
     */
    static List<String> children(Node parent) {
        List<String> names = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                names.add(n.getLocalName());
            }
        }
        return names;
    }

    @Test
    @Order(2)
    void capDocumentIsTheAlarmInSchemaOrder() throws Exception {
        Alarm alarm = TacticalNode.raise(context);
        Document cap = document(result(alarm, 0).getSourceDescription2());
        Element root = cap.getDocumentElement();
        // The root must be in the CAP 1.2 namespace.
        assertEquals("urn:oasis:names:tc:emergency:cap:1.2", root.getNamespaceURI());
        // CAP's schema defines these elements as a sequence, so the exact order is asserted, not
        // just their presence.
        assertEquals(Arrays.asList("identifier", "sender", "sent", "status", "msgType", "source", "scope", "info"), children(root));
        Node info = cap.getElementsByTagName("info").item(0);
        assertEquals(Arrays.asList("category", "event", "responseType", "urgency", "severity", "certainty", "effective",
                "headline", "description", "area"), children(info));
        // The area holds only areaDesc and circle.
        assertEquals(Arrays.asList("areaDesc", "circle"), children(cap.getElementsByTagName("area").item(0)));

        // The identifier is the device name, a hyphen, then digits.
        assertTrue(TaccsServer.text(cap, "identifier").matches("node-tactical-\\d+"));
        assertEquals("node-tactical", TaccsServer.text(cap, "sender"));
        String sent = TaccsServer.text(cap, "sent");
        // CAP 1.2 dates carry a numeric offset ("Z" is not allowed; UTC is -00:00)
        assertTrue(sent.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[+-]\\d\\d:\\d\\d"), sent);
        // Pattern XXX parses a +hh:mm or -hh:mm offset; whole seconds are compared, so a timestamp
        // of 12345 ms and a parsed 12000 ms both give 12.
        assertEquals(alarm.getTimestamp().getTime() / 1000,
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").parse(sent).getTime() / 1000);
        // effective repeats sent exactly.
        assertEquals(sent, TaccsServer.text(cap, "effective"));
        assertEquals("Actual", TaccsServer.text(cap, "status"));
        assertEquals("Alert", TaccsServer.text(cap, "msgType"));
        assertEquals("Public", TaccsServer.text(cap, "scope"));
        assertEquals("Security", TaccsServer.text(cap, "category"));
        assertEquals(alarm.getAlarmType().typeString, TaccsServer.text(cap, "event"));
        assertEquals("Assess", TaccsServer.text(cap, "responseType"));
        assertEquals("Immediate", TaccsServer.text(cap, "urgency"));
        assertEquals("Unknown", TaccsServer.text(cap, "severity"));
        assertEquals("Observed", TaccsServer.text(cap, "certainty"));
        // The headline ends with the configured device name.
        assertEquals("Access alarm at node-tactical", TaccsServer.text(cap, "headline"));
        assertEquals(alarm.getDescription(), TaccsServer.text(cap, "description"));
        assertEquals("node-tactical", TaccsServer.text(cap, "areaDesc"));
        // A CAP circle is "lat,lon radius": the configured location 38.8895, -77.0352 with radius
        // 0.
        assertEquals("38.8895,-77.0352 0", TaccsServer.text(cap, "circle"));
    }

    @Test
    @Order(3)
    void refusedUploadLeavesNoReference() throws Exception {
        // Ends the server's sessions so the token the node holds is refused on its next push.
        taccs.endSessions();
        Alarm alarm = TacticalNode.raise(context);
        // The refused push is still recorded, with a description starting "TS 401".
        assertTrue(result(alarm, 0).getDescription().startsWith("TS 401"));
        // Gives a late reference 500 ms to show up before asserting there is none.
        Thread.sleep(500);
        assertTrue(alarm.getTacticalReferences().isEmpty());
        // the refused token is dropped: the next push logs in again
        assertTrue(result(TacticalNode.raise(context), 0).getDescription().startsWith("TS Uploaded"));
    }
}
