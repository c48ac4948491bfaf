/*
 * Runs once at process start: it sets up push messaging and Unity ads, then fetches a JSON array
 * of server details from the URL in the live_vid_url string resource and publishes the result in
 * static fields that other screens read. A successful response fills socketId, serverID and
 * mediaUrl, copies mediaUrl into CG_Config and sets serverIsReady. A network error clears the flag
 * and shows a retry dialog on CG_HomeActivity.activity. Requests go through one lazily created
 * Volley queue reached through getInstance(), and mPrefs backs the first-run flag.
 */
package com.selvetec.livevideocall;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.selvetec.livevideocall.activity.CG_HomeActivity;
import com.selvetec.livevideocall.videochat.CG_Config;
import com.selvetec.livevideocall.videochat.CG_ConnectionCheck;
import com.onesignal.OneSignal;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CG_AppController extends Application {

    /**
     * Attached to every request passed to addToRequestQueue, so all of them carry this same tag.
     */
    public static final String TAG = CG_AppController.class.getSimpleName();
    /**
     * Starts false, becomes true once any array element yields all three keys, and becomes false
     * again on a network error. CG_BetweenActivity reads it to decide whether to reveal its next
     * button.
     */
    public static boolean serverIsReady;
    public Boolean testMode = false;
    public SharedPreferences mPrefs;
    public Context mContext;
    public CG_ConnectionCheck connectionCheck;
    public String vidUrl;
    public boolean random_number;
    public boolean hasRefreshed;
    /**
     * Set to true in onCreate. CG_BetweenActivity uses it to choose between a live call and
     * videoFirstClick.
     */
    public boolean checkLive;
    @Override
    public void onCreate() {
        super.onCreate();

        mContext = getApplicationContext();

        OneSignal.initWithContext(this);
        OneSignal.setAppId(getString(R.string.oneSignal_Id));

        UnityAds.initialize(this, getString(R.string.unityGameID), testMode, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {

            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
            }
        });

        // Must be set before serverRequest runs, because that method queues its request through
        // getInstance().
        mInstance = this;
        random_number = true;
        hasRefreshed = false;
        checkLive = true;
        connectionCheck = new CG_ConnectionCheck(getApplicationContext());
        vidUrl = getString(R.string.live_vid_url);
        // Installs the default HttpsURLConnection socket factory before the first request is
        // queued.
        handleSSLHandshake();
        if (connectionCheck.isConnectingToInternet()) {
            Log.i("2014", "not connected");
        }else{
            serverRequest();
        }

        // Assigned last, so getFirstRun and setRunned hit a null mPrefs if they are called before
        // onCreate finishes.
        mPrefs = mContext.getSharedPreferences("myAppPrefs",
                Context.MODE_PRIVATE);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Returns null until onCreate has stored the instance.
     */
    public static synchronized CG_AppController getInstance() {
        return mInstance;
    }

    public static String serverID;
    public static String socketId;
    public static String mediaUrl;
    private static CG_AppController mInstance;
    private RequestQueue mRequestQueue;

    public boolean getFirstRun() {
        // Defaults to true when the key is absent, so it reads true on every launch until
        // setRunned has stored false.
        return mPrefs.getBoolean("firstRun", true);
    }

    public void setRunned() {
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putBoolean("firstRun", false);
        // commit writes synchronously on the calling thread.
        ed.commit();
    }

    public RequestQueue getRequestQueue() {
        // The queue is built on the first call with the application context and reused for every
        // later request.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    //....................................live data Server stuff.....................

    private void serverRequest() {
        // With only a URL, JsonArrayRequest sends a GET, and the body must be a top-level JSON
        // array.
        JsonArrayRequest request1 = new JsonArrayRequest(vidUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray array) {

                        Log.i("2011", "dfdf" + array);

                        // Each element overwrites the statics, so later elements win. With two
                        // elements where the second lacks "ghunturid", socketId and serverID come
                        // from the second element and mediaUrl from the first, because the
                        // exception is thrown after the first two assignments. An empty array
                        // leaves serverIsReady as it was.
                        for (int i = 0; i < array.length(); i++) {

                            try {
                                JSONObject object = array.getJSONObject(i);

                                socketId = object.getString("socketid");
                                serverID = object.getString("serverurl");
                                mediaUrl = object.getString("ghunturid");
                                CG_Config.mediaUrl = mediaUrl;

                                Log.i("2011", "onResponse  " + serverID + "  k  " + socketId + "  g  " + mediaUrl);
                                // Reached only after all three keys of this element were read.
                                serverIsReady = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("2011", "onErrorResponse" + error);
                        serverIsReady = false;
                        // Shows the dialog through ServerErrorMsg, which needs
                        // CG_HomeActivity.activity to be a live activity when the error arrives.
                        ServerErrorMsg();
                    }
                }
        );
        CG_AppController.getInstance().addToRequestQueue(request1);
    }

    public void ServerErrorMsg() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CG_HomeActivity.activity);
        alertDialogBuilder.setTitle("Error");
        alertDialogBuilder.setMessage("Unable to Connect to Server, try again?");

        alertDialogBuilder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK recreates the home activity so that its setup runs again.
                CG_HomeActivity.activity.recreate();
            }
        });

        alertDialogBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Later closes the home activity together with the activities below it that share
                // its affinity.
                CG_HomeActivity.activity.finishAffinity();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public static void handleSSLHandshake() {
        try {
            // Uses the platform's default certificate and hostname checks
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            // On failure the exception is only printed and the existing default socket factory
            // stays in place.
            e.printStackTrace();
        }
    }
}
