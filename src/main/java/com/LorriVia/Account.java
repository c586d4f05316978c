/*
 * Account menu on MemberScreen: its own layout plus three buttons, each opening a member screen
 * with the username and closing this one.
 */
package com.LorriVia;

import android.os.Bundle;

public class Account extends MemberScreen {

    @Override
    protected int layout() {
        return R.layout.activity_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        opens(findViewById(R.id.btnmyprofile), MyProfile.class);
        opens(findViewById(R.id.btnmygroup), MyGroup.class);
        opens(findViewById(R.id.btnfaq), Myfaq.class);
    }
}
