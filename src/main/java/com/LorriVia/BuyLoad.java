/*
 * First step of buying load. It collects a phone number and a telco, then hands both with the
 * username to BuyLoadOptions and closes itself. An empty number is refused with a toast, and
 * nothing opens.
 */
package com.LorriVia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class BuyLoad extends MemberScreen {

    EditText phone_number;
    Spinner telco;
    Button btnnext;

    @Override
    protected int layout() {
        return R.layout.activity_buy_load;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone_number = findViewById(R.id.phone_number);
        telco = findViewById(R.id.telco);
        btnnext = findViewById(R.id.btnnext);

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = String.valueOf(phone_number.getText()).trim();
                if (phone.equals("")) {
                    Toast.makeText(getApplicationContext(), "Phone number is required", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The telco_codes array runs parallel to the spinner's entries, so the selected
                // position picks the code; both must keep the same order and length. In
                // ScreensTest, position 1 gives SMART with the name Smart Communications.
                String[] codes = getResources().getStringArray(R.array.telco_codes);
                Intent intent = new Intent(getApplicationContext(), BuyLoadOptions.class);
                intent.putExtra("USERNAME", username);
                intent.putExtra("TELCO", codes[telco.getSelectedItemPosition()]);
                intent.putExtra("TELCO_NAME", String.valueOf(telco.getSelectedItem()));
                intent.putExtra("PHONE_NUMBER", phone);
                intent.putExtra("SEARCH", "");
                startActivity(intent);
                finish();
            }
        });
    }
}
