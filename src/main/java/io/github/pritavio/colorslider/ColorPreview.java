package io.github.pritavio.colorslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the colour that the selector has made.
 */
public class ColorPreview extends View {

    public ColorPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        setBackgroundColor(color);
    }
}
