/*
 * Logistics screen on MemberScreen with its own layout; its directions button opens MyDirections
 * with the username, closing this screen.
 */
package com.LorriVia;

import android.os.Bundle;

public class Logistics extends MemberScreen {

    @Override
    protected int layout() {
        return R.layout.activity_logistics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        opens(findViewById(R.id.btndirections), MyDirections.class);
    }
}
