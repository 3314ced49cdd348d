/*
 * Shows the offline-mode tutorial full screen, coloured for the light or dark theme stored in
 * MyApllication. Only the tick writes the tutorial flag, from the checkbox; leaving another way,
 * such as the back key, stores nothing.
 */
package com.developer.nicol.spotywidg.Activities;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.developer.nicol.spotywidg.MyApllication;
import com.developer.nicol.spotywidg.R;

public class TutorialOfflineMode extends AppCompatActivity {

    /**
     * Static references to this screen's views, replaced each time onCreate runs.
     */
    public static TextView title;
    public static TextView description;
    public static ImageView tick;
    public static CheckBox checkBox;
    public static LinearLayout container;
    public static ImageView tutorial_im;
    public static TextView descriptionfirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tutorial_offline_mode);
        title = (TextView) findViewById(R.id.title);
        description = (TextView) findViewById(R.id.description);
        container = (LinearLayout) findViewById(R.id.container);
        tick=(ImageView) findViewById(R.id.tick);
        tutorial_im=(ImageView)findViewById(R.id.tutorial_im);
        descriptionfirst=(TextView)findViewById(R.id.descriptionfirst);
        checkBox = (CheckBox) findViewById(R.id.checkbox);

        if (MyApllication.getMyTheme() ==MyApllication.MyTheme.DARK) {
           title.setTextColor(Color.WHITE);
           description.setTextColor(Color.WHITE);
           container.setBackgroundColor(MyApllication.getContext().getResources().getColor(R.color.backgroundlight_darkmode));
           checkBox.setTextColor(Color.WHITE);
           tutorial_im.setImageResource(R.drawable.tutorial_offline_mode_white);
           descriptionfirst.setTextColor(Color.WHITE);
            // The checked entry comes first: ColorStateList picks the first matching state set,
            // and the empty set matches every state.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked}, // checked
                    new int[]{}  // any other state
            };

            int[] colors = new int[]{
                    MyApllication.getContext().getResources().getColor(R.color.colorAccent),
                    Color.WHITE
            };

            // The box is tinted white when unchecked on the dark background and accent when
            // checked.
            CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states, colors));
       } else {
            title.setTextColor(Color.BLACK);
            description.setTextColor(Color.BLACK);
            container.setBackgroundColor(Color.WHITE);
            checkBox.setTextColor(Color.BLACK);
            tutorial_im.setImageResource(R.drawable.tutorial_offline_mode);
           descriptionfirst.setTextColor(Color.BLACK);

           int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked}, // checked
                    new int[]{}  // any other state
            };

            int[] colors = new int[]{
                    MyApllication.getContext().getResources().getColor(R.color.colorAccent),
                    Color.BLACK
            };

            // The same tint as the dark branch, but black when unchecked on the white background.
            CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states, colors));
       }

        tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the negation of the box: checked writes false, unchecked writes true.
                // Setting reads this flag in onCreate and hides its tutorial row while it is true.
                MyApllication.setShowTutorialOfflineMode(!checkBox.isChecked());
                TutorialOfflineMode.this.finish();
            }
        });
        }
    }
