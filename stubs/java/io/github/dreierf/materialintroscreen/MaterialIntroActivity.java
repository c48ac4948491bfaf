/*
 * Small working replacement for the material-intro-screen library (not served). It shows the
 * slides one at a time on the slide's background colour, with a Next button in the slide's
 * buttons colour. Next moves on only when the slide's canMoveFurther() is true, and otherwise
 * shows its cantMoveFurtherErrorMessage(); past the last slide onFinish() runs and the intro
 * closes.
 */
package io.github.dreierf.materialintroscreen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class MaterialIntroActivity extends AppCompatActivity {
    private final List<SlideFragment> slides = new ArrayList<>();
    private int current = -1;
    private LinearLayout root;
    private FrameLayout container;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        next = new Button(this);
        next.setText("Next");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveFurther();
            }
        });
        root.addView(next);
        setContentView(root);
    }

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
        if (current < 0) {
            show(0);
        }
    }

    /** Runs once the user moves past the last slide, before the intro closes. */
    public void onFinish() {
    }

    private void moveFurther() {
        SlideFragment slide = slides.get(current);
        if (!slide.canMoveFurther()) {
            Toast.makeText(this, slide.cantMoveFurtherErrorMessage(), Toast.LENGTH_SHORT).show();
        } else if (current + 1 < slides.size()) {
            show(current + 1);
        } else {
            onFinish();
            finish();
        }
    }

    private void show(int index) {
        current = index;
        SlideFragment slide = slides.get(index);
        root.setBackgroundColor(getResources().getColor(slide.backgroundColor(), getTheme()));
        next.setBackgroundColor(getResources().getColor(slide.buttonsColor(), getTheme()));
        getSupportFragmentManager().beginTransaction().replace(container.getId(), slide).commitNow();
    }
}
