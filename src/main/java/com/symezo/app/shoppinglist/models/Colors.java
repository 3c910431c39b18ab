/*
 * Holds a fixed palette of nine color ints parsed from hex strings and picks one at random; the
 * file data source uses randomColor to color each newly added list.
 */
package com.symezo.app.shoppinglist.models;

import android.graphics.Color;

import java.util.Random;

public class Colors {
    public static int[] colors = new int[]{
            Color.parseColor("#455a64"),
            Color.parseColor("#607d8b"),
            Color.parseColor("#3f51b5"),
            Color.parseColor("#ff7043"),
            Color.parseColor("#E91E63"),
            Color.parseColor("#9C27B0"),
            Color.parseColor("#673AB7"),
            Color.parseColor("#009688"),
            Color.parseColor("#5D4037")
    };

    /**
     * The pick is uniform over the array, with a new Random made on each call.
     */
    public static int randomColor() {
        Random random = new Random();
        return colors[random.nextInt(colors.length)];
    }
}
