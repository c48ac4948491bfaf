/* Stand-in for org.webrtc (the served Android WebRTC is native code that cannot load on the host JVM): called members only. */
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A peer connection without media transport. Callbacks come in order on the connection's own
 * signalling thread. An offer or answer names the local streams and their tracks; a remote
 * description that names a stream hands that stream, with one video track, to onAddStream; a
 * local description yields one local host candidate after a short gathering time.
 */
public class PeerConnection {
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(url);
        }

        public static class Builder {
            private final String url;
            private String username = "";
            private String password = "";

            private Builder(String url) {
                this.url = url;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(Collections.singletonList(url), username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onIceConnectionChange(IceConnectionState newState);

        default void onConnectionChange(PeerConnectionState newState) {
        }

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    static final long GATHERING_MS = 300;
    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final ScheduledExecutorService signallingThread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "signalling_thread");
        thread.setDaemon(true);
        return thread;
    });

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        describe(sdpObserver, SessionDescription.Type.OFFER);
    }

    /**
     * Unlike the real call, which fails until a remote offer is set, this answers at once and
     * ignores the constraints.
     */
    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        describe(sdpObserver, SessionDescription.Type.ANSWER);
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signallingThread.execute(sdpObserver::onSetSuccess);
        // One fixed loopback host candidate comes after GATHERING_MS, whatever ice servers were
        // configured; no onIceConnectionChange or onConnectionChange ever follows, while the real
        // connection reports its state as ICE runs.
        signallingThread.schedule(() -> observer.onIceCandidate(
                new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host")), GATHERING_MS, TimeUnit.MILLISECONDS);
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signallingThread.execute(() -> {
            // Success is reported before the text is read and whatever it holds; the real call
            // fails on a description it cannot parse.
            sdpObserver.onSetSuccess();
            Map<String, MediaStream> streams = new LinkedHashMap<>();
            boolean video = false;
            // Only an msid under a video m-section makes a stream; msids under audio sections are
            // skipped, and a stream id repeated across sections is added once.
            for (String line : sdp.description.split("\r?\n")) {
                if (line.startsWith("m=")) {
                    video = line.startsWith("m=video");
                } else if (video && line.startsWith("a=msid:")) {
                    String[] ids = line.substring("a=msid:".length()).split(" ");
                    if (!streams.containsKey(ids[0])) {
                        MediaStream stream = new MediaStream(ids[0]);
                        stream.addTrack(new VideoTrack(ids.length > 1 ? ids[1] : ids[0]));
                        streams.put(ids[0], stream);
                    }
                }
            }
            for (MediaStream stream : streams.values()) {
                observer.onAddStream(stream);
            }
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        // The candidate is dropped and true comes back every time, where the real method returns
        // false for one it cannot apply.
        return true;
    }

    public void close() {
        signallingThread.shutdownNow();
    }

    private void describe(SdpObserver sdpObserver, SessionDescription.Type type) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(System.nanoTime())
                .append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (MediaStream stream : localStreams) {
            for (AudioTrack track : stream.audioTracks) {
                sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=msid:").append(stream.id).append(' ').append(track.id).append("\r\n");
            }
            for (VideoTrack track : stream.videoTracks) {
                sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=msid:").append(stream.id).append(' ').append(track.id).append("\r\n");
            }
        }
        SessionDescription description = new SessionDescription(type, sdp.toString());
        signallingThread.execute(() -> sdpObserver.onCreateSuccess(description));
    }
}
