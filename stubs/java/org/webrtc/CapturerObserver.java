/* Stand-in for org.webrtc (the served Android WebRTC is native code that cannot load on the host JVM): called members only. */
package org.webrtc;

/** Takes a capturer's frames into a video source; the stand-in carries none. */
public interface CapturerObserver {
}
