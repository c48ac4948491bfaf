package com.selvetec.livevideocall.liveactivitys;

import java.util.List;

/**
 * The ICE/room server's answer: the room to join and the ICE servers to use.
 */
public class CG_TurnServerCall {
    public String Status;
    public Integer UserId;
    public String RoomId;
    public List<IceServerList> iceServerList;

    public static class IceServerList {
        public String url;
        public String username;
        public String credential;
    }
}
