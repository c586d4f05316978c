/*
 * Sign-in screen: it takes a user name and opens MainFirst with it as USERNAME, closing itself. A
 * blank name is refused with a toast, and nothing opens.
 */
package com.LorriVia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Login extends AppCompatActivity {

    EditText username;
    Button signin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or Android throws once
        // content is added. Full screen and a hidden action bar match the member screens.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_login);

        username = findViewById(R.id.username);
        signin = findViewById(R.id.signin);

        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // trim() makes an all-space name count as empty.
                String name = String.valueOf(username.getText()).trim();
                if (name.equals("")) {
                    Toast.makeText(getApplicationContext(), "User name is required", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent0 = new Intent(getApplicationContext(), MainFirst.class);
                intent0.putExtra("USERNAME", name);
                startActivity(intent0);
                finish();
            }
        });
    }
}
