package com.selvetec.livevideocall;

import static com.selvetec.livevideocall.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.selvetec.livevideocall.videochat.CG_Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startFetchesTheLiveServerData() {
        CG_AppController app = (CG_AppController) RuntimeEnvironment.getApplication();
        waitFor("the live data", () -> CG_AppController.serverIsReady);
        assertEquals("http://127.0.0.1:8787", CG_AppController.socketId);
        assertEquals("http://127.0.0.1:8787/api/", CG_AppController.serverID);
        assertEquals("http://127.0.0.1:8787/clips/", CG_Config.mediaUrl);
        assertTrue(app.getFirstRun());
    }
}
