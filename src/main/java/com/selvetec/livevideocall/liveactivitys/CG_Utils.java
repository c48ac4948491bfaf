package com.selvetec.livevideocall.liveactivitys;

import android.os.Handler;
import android.os.Looper;

import com.selvetec.livevideocall.CG_AppController;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ICE/room API on the base URL that the live server sent as serverurl.
 */
public class CG_Utils {
    private static CG_Utils instance;

    public static synchronized CG_Utils getInstance() {
        if (instance == null) {
            instance = new CG_Utils();
        }
        return instance;
    }

    public CG_ApiInterface getRetrofitInstance() {
        return new Retrofit.Builder()
                .baseUrl(CG_AppController.serverID)
                // answers reach the main thread, as Retrofit does by itself on a device
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(CG_ApiInterface.class);
    }
}
