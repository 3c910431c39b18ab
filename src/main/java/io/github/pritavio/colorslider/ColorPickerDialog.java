/*
 * Shows a ColorSelector in an AlertDialog docked to the bottom of the screen at full width. The
 * Builder gathers the start color, the preset swatches, the change listener and the background
 * color, and create() copies them onto a new dialog through its setters. Those setters only store
 * fields. onCreate reads the fields once, when it inflates the layout, and pushes them into the
 * selector, so values set after that never reach the view. A dialog made without the Builder keeps
 * int defaults of 0 and a null listener.
 */
package io.github.pritavio.colorslider;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ColorPickerDialog extends AlertDialog {
    private int color;
    private int[] presetColors;
    private ColorSelector.OnColorChangedListener onColorChangedListener;
    private int backgroundColor;

    public ColorPickerDialog(@NonNull Context context) {
        // Applies the library's ColorPickerDialog style as the theme.
        this(context, R.style.ColorPickerDialog);
        init();
    }

    public ColorPickerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init();
    }

    /**
     * Passes no theme, so the ColorPickerDialog style is not applied on this path.
     */
    public ColorPickerDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int[] getPresetColors() {
        return presetColors;
    }

    public void setPresetColors(int[] presetColors) {
        this.presetColors = presetColors;
    }

    public ColorSelector.OnColorChangedListener getOnColorChangedListener() {
        return onColorChangedListener;
    }

    public void setOnColorChangedListener(ColorSelector.OnColorChangedListener onColorChangedListener) {
        this.onColorChangedListener = onColorChangedListener;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = LayoutInflater.from(getContext()).inflate(R.layout.colorpicker_dialog, null, false);
        ColorSelector view = (ColorSelector) content.findViewById(R.id.color_selector);
        // The color goes in before the presets because the selector marks a swatch selected only
        // when it equals the selector's current color at the moment the swatches are built.
        view.setColor(this.color);
        view.setPresetColors(presetColors);
        view.setOnColorChangedListener(onColorChangedListener);
        // The selector sets its own background resource, and this cast requires that drawable to
        // be a GradientDrawable; any other drawable type would throw ClassCastException here.
        GradientDrawable bgDrawable = (GradientDrawable) view.getBackground();
        bgDrawable.setColor(backgroundColor);
        setContentView(content);
        // Show the dialog docked to the bottom, spanning the full width
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
    }

    public static class Builder {
        private Context context;
        private int color;
        private int[] presetColors;
        private ColorSelector.OnColorChangedListener onColorChangedListener;
        private int backgroundColor;

        public Builder(Context context) {
            this.context = context;
            // The background defaults to opaque black unless setBackgroundColor is called.
            backgroundColor = Color.parseColor("#000000");
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setPresetColors(int[] colors) {
            this.presetColors = colors;
            return this;
        }

        public Builder setOnColorChangedListener(ColorSelector.OnColorChangedListener listener) {
            this.onColorChangedListener = listener;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public ColorPickerDialog create() {
            // Uses the one-argument constructor so the library theme applies; every Builder field
            // is copied, including unset ones left at 0 or null.
            ColorPickerDialog dialog = new ColorPickerDialog(context);
            dialog.setColor(color);
            dialog.setPresetColors(presetColors);
            dialog.setOnColorChangedListener(onColorChangedListener);
            dialog.setBackgroundColor(backgroundColor);
            return dialog;
        }
    }
}
