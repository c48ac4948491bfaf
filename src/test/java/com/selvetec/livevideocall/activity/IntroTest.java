/*
 * Checks CG_IntroActivity's next button: with only one checkbox ticked it shows the privacy error,
 * starts nothing and keeps the first-run flag. With both ticked it opens CG_MainActivity, clears
 * the first-run flag and finishes.
 */
package com.selvetec.livevideocall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.selvetec.livevideocall.CG_AppController;
import com.selvetec.livevideocall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void nextNeedsBothBoxesThenOpensTheMainScreen() {
        CG_AppController app = (CG_AppController) RuntimeEnvironment.getApplication();
        CG_IntroActivity intro = Robolectric.buildActivity(CG_IntroActivity.class).setup().get();
        // The next button is found by walking the window's view tree rather than by an id.
        Button next = findButton(intro.getWindow().getDecorView());

        ((CheckBox) intro.findViewById(R.id.checkBox)).setChecked(true);
        next.performClick();
        assertEquals(intro.getString(R.string.error_message_privacy), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertTrue(app.getFirstRun());

        ((CheckBox) intro.findViewById(R.id.checkBo)).setChecked(true);
        next.performClick();
        assertEquals(CG_MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertFalse(app.getFirstRun());
        assertTrue(intro.isFinishing());
    }

    /**
     * Pre-order depth-first search that returns the first Button, or null when there is none.
     * CheckBox is excluded because it extends Button through CompoundButton, so a checkbox earlier
     * in the tree would otherwise match.
     */
    private static Button findButton(View view) {
        if (view instanceof Button && !(view instanceof CheckBox)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
