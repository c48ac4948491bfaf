/*
 * Robolectric tests of the navigation buttons among the main, age, gender and girls-list screens.
 * Each step opens a fresh activity through the open helper and checks which screen was started
 * next and whether the current one finishes.
 */
package com.selvetec.livevideocall.activity;

import static com.selvetec.livevideocall.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.selvetec.livevideocall.R;
import com.selvetec.livevideocall.videochat.CG_Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Builds the activity through setup(), so it reaches the resumed state before its buttons are
     * clicked.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void mainScreenOpensAgeAndGirlsListAndGoesBackHome() {
        CG_MainActivity main = open(CG_MainActivity.class);
        main.findViewById(R.id.llstart).performClick();
        assertEquals(CG_AgeActivity.class.getName(), next(main));
        assertTrue(main.isFinishing());

        main = open(CG_MainActivity.class);
        main.findViewById(R.id.lllivechat).performClick();
        assertEquals(CG_GirlsListActivity.class.getName(), next(main));

        main = open(CG_MainActivity.class);
        main.findViewById(R.id.ivback).performClick();
        assertEquals(CG_HomeActivity.class.getName(), next(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void ageScreenGoesOnToGenderAndBackToMain() {
        CG_AgeActivity age = open(CG_AgeActivity.class);
        age.findViewById(R.id.next).performClick();
        assertEquals(CG_GenderActivity.class.getName(), next(age));
        assertTrue(age.isFinishing());

        age = open(CG_AgeActivity.class);
        age.onBackPressed();
        assertEquals(CG_MainActivity.class.getName(), next(age));
    }

    @Test
    public void genderScreenNeedsANicknameAndStaysBeneathTheCall() {
        CG_GenderActivity gender = open(CG_GenderActivity.class);
        gender.findViewById(R.id.next).performClick();
        // An empty nickname only shows a toast; no screen starts.
        assertEquals("Please enter a nickname", ShadowToast.getTextOfLatestToast());
        assertNull(next(gender));

        ((EditText) gender.findViewById(R.id.nickname)).setText(" Alice ");
        gender.findViewById(R.id.next).performClick();
        assertEquals("Alice", CG_GenderActivity.userName);
        assertEquals(CG_BetweenActivity.class.getName(), next(gender));
        // Gender stays open under CG_BetweenActivity. Only back finishes it, on the way to
        // CG_AgeActivity.
        assertFalse(gender.isFinishing());

        gender.onBackPressed();
        assertEquals(CG_AgeActivity.class.getName(), next(gender));
        assertTrue(gender.isFinishing());
    }

    @Test
    public void girlsListPlaysTheTappedGirlsClip() {
        // Starting with video_call true shows that tapping a row clears it.
        CG_Config.video_call = true;
        CG_GirlsListActivity list = open(CG_GirlsListActivity.class);
        ListView rows = list.findViewById(R.id.list);
        // The list shows exactly CG_Config.limit rows.
        assertEquals(CG_Config.limit, rows.getAdapter().getCount());
        assertEquals("Shruti", rows.getAdapter().getItem(2));

        // Tapping the row at index 2 sets media_number to "3" and turns video_call off before
        // CG_DisplayActivity opens.
        shadowOf(rows).performItemClick(2);
        assertEquals(CG_DisplayActivity.class.getName(), next(list));
        assertEquals("3", CG_Config.media_number);
        assertFalse(CG_Config.video_call);

        list.onBackPressed();
        assertEquals(CG_MainActivity.class.getName(), next(list));
        assertTrue(list.isFinishing());
    }
}
