package com.selvetec.livevideocall.liveactivitys;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The ICE/room API of the live server.
 */
public interface CG_ApiInterface {
    @GET("iceservers")
    Call<CG_TurnServerCall> getIceCandidates(@Query("type") String type, @Query("deviceId") String deviceId);
}
