/*
 * Small working replacement for the material-intro-screen library (not served): one slide of an
 * intro, an androidx Fragment that says whether the intro may move on past it.
 */
package io.github.dreierf.materialintroscreen;

import androidx.fragment.app.Fragment;

public class SlideFragment extends Fragment {
    public boolean canMoveFurther() {
        return true;
    }

    public String cantMoveFurtherErrorMessage() {
        return "";
    }

    public int backgroundColor() {
        return android.R.color.black;
    }

    public int buttonsColor() {
        return android.R.color.white;
    }
}
