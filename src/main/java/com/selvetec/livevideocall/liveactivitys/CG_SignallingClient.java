/*
 * A single shared client owns the socket and three call flags. Callers must set the static
 * roomName, nickName and deviceId before calling init. init registers event handlers that set the
 * flags and forward to the SignalingInterface callback, then connects and asks to create or join
 * roomName. onMessage sorts incoming messages by string value or JSON "type". close clears the
 * socket and the flags so that a later init starts over.
 */
package com.selvetec.livevideocall.liveactivitys;

import android.util.Log;

import com.selvetec.livevideocall.CG_AppController;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * socket.io signalling with the live server at the URL it sent as socketid. The first caller in a
 * room is told it created the room and becomes the initiator; the second is told it joined, and
 * the first that a peer joined. Messages (session descriptions, candidates, "got user media") go
 * to the other peer of the room.
 */
public class CG_SignallingClient {
    private static final String TAG = "SignallingClient";
    /**
     * Created lazily by the synchronized getInstance, so every caller shares one client and its
     * flags.
     */
    private static CG_SignallingClient instance;
    public static String roomName;
    public static String nickName;
    public static String deviceId;
    /**
     * These flags are set only by socket events and cleared only by close.
     */
    public boolean isInitiator;
    public boolean isStarted;
    public boolean isChannelReady;
    private Socket socket;
    /**
     * The callback is replaced on each init. The handlers read this field when an event arrives,
     * so they call the latest callback.
     */
    private SignalingInterface callback;

    public static synchronized CG_SignallingClient getInstance() {
        if (instance == null) {
            instance = new CG_SignallingClient();
        }
        return instance;
    }

    public void init(SignalingInterface signalingInterface) {
        callback = signalingInterface;
        try {
            // A malformed URL is logged and init returns before any handler is added or any
            // connection is made. socket then keeps its earlier value, and emits go nowhere if
            // that value is null.
            socket = IO.socket(CG_AppController.socketId);
        } catch (URISyntaxException e) {
            Log.e(TAG, "init: " + e.getMessage());
            return;
        }
        // The handlers are registered before connect and before the create-or-join request, so the
        // server's reply to that request can be handled.
        socket.on("created", args -> {
            isInitiator = true;
            callback.onCreatedRoom();
        });
        socket.on("joined", args -> {
            isChannelReady = true;
            callback.onJoinedRoom();
        });
        socket.on("join", args -> {
            isChannelReady = true;
            callback.onNewPeerJoined();
        });
        // A bye without an argument is reported to the callback as "bye".
        socket.on("bye", args -> callback.onRemoteHangUp(args.length > 0 ? String.valueOf(args[0]) : "bye"));
        socket.on("message", args -> onMessage(args[0]));
        socket.connect();
        socket.emit("create or join", roomName, deviceId);
    }

    private void onMessage(Object message) {
        Log.d(TAG, "message: " + message);
        // Plain strings are checked first. JSON objects are dispatched by "type". Anything else,
        // including unknown types, is only logged.
        if ("got user media".equals(message)) {
            callback.onTryToStart();
        } else if ("bye".equals(message)) {
            callback.onRemoteHangUp((String) message);
        } else if (message instanceof JSONObject) {
            JSONObject data = (JSONObject) message;
            switch (data.optString("type")) {
                case "offer":
                    callback.onOfferReceived(data);
                    break;
                case "answer":
                    callback.onAnswerReceived(data);
                    break;
                case "candidate":
                    callback.onIceCandidateReceived(data);
                    break;
            }
        }
    }

    public void emitMessage(String message) {
        emit(message);
    }

    public void emitMessage(SessionDescription message) {
        try {
            JSONObject obj = new JSONObject();
            // canonicalForm gives the lower-case type, such as "offer" or "answer", which
            // onMessage on the other peer switches on.
            obj.put("type", message.type.canonicalForm());
            obj.put("sdp", message.description);
            emit(obj);
        } catch (JSONException e) {
            Log.e(TAG, "emitMessage: " + e.getMessage());
        }
    }

    public void emitIceCandidate(IceCandidate iceCandidate) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", "candidate");
            // label carries sdpMLineIndex and id carries sdpMid, next to the candidate line and
            // the sender's nickName.
            obj.put("label", iceCandidate.sdpMLineIndex);
            obj.put("id", iceCandidate.sdpMid);
            obj.put("candidate", iceCandidate.sdp);
            obj.put("nikename", nickName);
            emit(obj);
        } catch (JSONException e) {
            Log.e(TAG, "emitIceCandidate: " + e.getMessage());
        }
    }

    private void emit(Object message) {
        // The field is read once, so the null check and the emit use the same socket even if close
        // clears the field in between.
        Socket current = socket;
        if (current != null) {
            current.emit("message", message);
        }
    }

    /** Says bye, leaves the room and disconnects, so that the next call starts afresh. */
    public void close() {
        if (socket != null) {
            // bye is emitted before disconnect so that it can still be sent. off() removes every
            // handler, so a late event cannot reach the old callback. Nulling the field makes emit
            // drop messages and makes init build a new socket.
            socket.emit("bye", roomName);
            socket.disconnect();
            socket.off();
            socket = null;
        }
        isInitiator = false;
        isStarted = false;
        isChannelReady = false;
    }

    public interface SignalingInterface {
        void onRemoteHangUp(String msg);

        void onOfferReceived(JSONObject data);

        void onAnswerReceived(JSONObject data);

        void onIceCandidateReceived(JSONObject data);

        void onTryToStart();

        void onCreatedRoom();

        void onJoinedRoom();

        void onNewPeerJoined();
    }
}
