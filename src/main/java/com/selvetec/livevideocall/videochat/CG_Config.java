package com.selvetec.livevideocall.videochat;

/**
 * Settings of the prerecorded calls. limit is the number of clips the media server holds, named
 * 1.mp4 to limit.mp4 under mediaUrl; percent drives the between screen's pick (0: always a clip).
 */
public class CG_Config {
    public static boolean initiatOrCheck;
    public static boolean video_call;
    public static int limit = 5;
    public static int percent = 0;
    public static String media_number = "1";
    public static String mediaUrl;
}
