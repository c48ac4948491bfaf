/*
 * Boots the real application and the launcher activity named by the manifest. It then runs the
 * main looper until the live server's data arrive or a dialog appears, prints the visible texts of
 * the screen and of any dialog, and draws the decor view into a PNG. The qualifiers fix a 360x640
 * dp screen, and NATIVE graphics mode makes the drawing produce real pixels.
 */
package com.selvetec.livevideocall;

import static com.selvetec.livevideocall.TestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way its host does (run by ./start.sh, not by the test suite): the real
 * CG_AppController, then the launcher activity; waits for the live server's answer, prints what
 * the home screen shows and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        CG_AppController app = (CG_AppController) RuntimeEnvironment.getApplication();
        // The launcher is looked up through the package manager, not named in the test, so the run
        // follows whichever activity the manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and visible, so the views have been laid out and have
        // a size before they are drawn.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        // The wait ends on either outcome: the data being ready, or a dialog such as the offline
        // notice or the retry prompt. waitFor fails after 15 seconds.
        waitFor("the live server's answer", () -> CG_AppController.serverIsReady || ShadowDialog.getLatestDialog() != null);

        System.out.println("Live server ready: " + CG_AppController.serverIsReady);
        System.out.println("Screen: " + home.getClass().getSimpleName());
        View root = home.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist.
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/home.png");
    }

    /**
     * Walks the tree depth first and skips any view that is not VISIBLE, together with its whole
     * subtree, so only what the user would see is printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
