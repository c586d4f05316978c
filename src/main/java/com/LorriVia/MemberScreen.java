/*
 * Base for member screens. onCreate sets a full-screen window, inflates the layout() a subclass
 * picks, shows the USERNAME extra in PersonName and makes btnhome1 go to MainFirst. Subclasses
 * call super.onCreate first and then wire their own buttons with opens(). opens() hands the same
 * username on, so the name travels from screen to screen.
 */
package com.LorriVia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** A screen that shows the signed-in member's name and a home button back to MainFirst. */
public class MemberScreen extends AppCompatActivity {

    TextView PersonName;
    ImageButton btnhome1;
    String username;

    /**
     * Default for subclasses that don't override it; any layout returned must hold PersonName and
     * btnhome1, since onCreate looks both up.
     */
    protected int layout() {
        return R.layout.activity_member;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(layout());

        PersonName = findViewById(R.id.PersonName);
        btnhome1 = findViewById(R.id.btnhome1);

        username = getIntent().getStringExtra("USERNAME");
        PersonName.setText(username);
        opens(btnhome1, MainFirst.class);
    }

    /** Makes the button open the screen with USERNAME, leaving this one. */
    void opens(View button, final Class<?> screen) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent0 = new Intent(getApplicationContext(), screen);
                intent0.putExtra("USERNAME", username);
                startActivity(intent0);
                finish();
            }
        });
    }
}
