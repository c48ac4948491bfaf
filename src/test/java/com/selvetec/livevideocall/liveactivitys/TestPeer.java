/*
 * Socket.io client that acts as the second caller. It joins a room as "peer" and records each
 * named room event and each "message" payload. Socket.io calls the listeners on its own thread
 * while tests read from the test thread, so both lists are CopyOnWriteArrayList. Tests poll these
 * lists with awaitEvent and awaitMessage and reply through send, sendDescription and
 * sendCandidate.
 */
package com.selvetec.livevideocall.liveactivitys;

import static com.selvetec.livevideocall.TestSupport.waitFor;

import com.selvetec.livevideocall.CG_AppController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/** The other caller of a live call, speaking the signalling protocol straight to the stub server. */
class TestPeer {
    final Socket socket;
    final List<String> events = new CopyOnWriteArrayList<>();
    final List<Object> messages = new CopyOnWriteArrayList<>();

    TestPeer(String room) throws Exception {
        socket = IO.socket(CG_AppController.socketId);
        // Listeners are added before connect so no early reply is lost. The socket.io client
        // buffers the emit until the connection is up.
        for (String event : new String[]{"created", "joined", "join", "bye", "full"}) {
            socket.on(event, args -> events.add(event));
        }
        // Only the first argument of each message is kept.
        socket.on("message", args -> messages.add(args[0]));
        socket.connect();
        socket.emit("create or join", room, "peer");
    }

    void awaitEvent(String event) {
        waitFor("the event " + event, () -> events.contains(event));
    }

    /**
     * Returns the first stored message of that type. An earlier one of the same type is returned
     * again, because nothing is removed.
     */
    JSONObject awaitMessage(String type) {
        waitFor("a message " + type, () -> find(type) != null);
        return find(type);
    }

    private JSONObject find(String type) {
        for (Object message : messages) {
            // Plain string messages such as "got user media" are skipped. optString gives "" when
            // type is missing, so such objects never match.
            if (message instanceof JSONObject && type.equals(((JSONObject) message).optString("type"))) {
                return (JSONObject) message;
            }
        }
        return null;
    }

    void send(Object message) {
        socket.emit("message", message);
    }

    void sendDescription(String type) throws JSONException {
        // Minimal SDP with a single video line and an msid, enough for the call to take as the
        // remote description.
        send(new JSONObject().put("type", type)
                .put("sdp", "v=0\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\na=msid:peerstream peervideo\r\n"));
    }

    void sendCandidate(String nickName) throws JSONException {
        // "nikename" is the same key the call uses in its own candidate.
        send(new JSONObject().put("type", "candidate").put("id", "0").put("label", 0)
                .put("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host").put("nikename", nickName));
    }

    /**
     * Only disconnects; it sends no bye.
     */
    void close() {
        socket.disconnect();
    }
}
