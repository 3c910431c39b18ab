/*
 * Combines hue, saturation and brightness sliders, a preview and a row of preset swatches into one
 * color picker. The current color is kept twice, as the int color and the array hsv, and each path
 * updates both. Dragging a slider writes one hsv component and re-tints the sliders that depend on
 * it. onHSVChanged then rebuilds the int, refreshes the preview and the swatch selection, and
 * notifies the listener. setColor goes the other way: it converts the int to HSV and moves the
 * sliders without notifying, so preset clicks notify the listener themselves.
 */
package io.github.pritavio.colorslider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class ColorSelector extends LinearLayout {
    private float[] hsv;
    private int color;
    private ColorPreview preview;
    private LinearLayout presetColorContainer;
    private OnColorChangedListener onColorChangedListener;

    private int[] presetColors;

    private ColorSlider hSlider;
    private ColorSlider sSlider;
    private ColorSlider vSlider;

    public ColorSelector(Context context) {
        this(context, null);
    }

    public ColorSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.colorslider_group, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorSelector);
        // Falls back to white when the attribute is absent; white converts to hue 0, saturation 0
        // and brightness 1, so the sliders start at 0, 0 and 100.
        this.color = a.getColor(R.styleable.ColorSelector_selector_color, Color.WHITE);
        a.recycle();
        setBackgroundResource(R.drawable.colorslider_bg);
        hsv = new float[3];
        Color.colorToHSV(color, hsv);

        hSlider = (ColorSlider) findViewById(R.id.colorslider_h);
        sSlider = (ColorSlider) findViewById(R.id.colorslider_s);
        vSlider = (ColorSlider) findViewById(R.id.colorslider_v);
        preview = (ColorPreview) findViewById(R.id.preview);
        presetColorContainer = (LinearLayout) findViewById(R.id.preset_color_container);

        hSlider.setOnValueChangedListener(new ColorSlider.OnValueChangedListener() {
            @Override
            public void onValueChanged(ColorSlider slider, float value) {
                hsv[0] = value;
                // Tints cascade in order: the hue slider's pure hue becomes the saturation
                // slider's gradient end, and the saturation slider's color (that hue at its
                // current saturation) becomes the brightness slider's end, so sSlider must be
                // updated before vSlider reads it.
                sSlider.setColor(hSlider.getColor());
                vSlider.setColor(sSlider.getColor());
                onHSVChanged();
            }
        });

        sSlider.setOnValueChangedListener(new ColorSlider.OnValueChangedListener() {
            @Override
            public void onValueChanged(ColorSlider slider, float value) {
                // The saturation and brightness sliders run from 0 to 100, while HSV wants 0 to 1;
                // a slider at 50 stores 0.5.
                hsv[1] = value / 100f;
                vSlider.setColor(sSlider.getColor());
                onHSVChanged();
            }
        });

        vSlider.setOnValueChangedListener(new ColorSlider.OnValueChangedListener() {
            @Override
            public void onValueChanged(ColorSlider slider, float value) {
                hsv[2] = value / 100f;
                onHSVChanged();
            }
        });
        // presetColors is still null here, so setupPresetColors only empties the container.
        updateViews();
        setupPresetColors();
    }

    private void setupPresetColors() {
        presetColorContainer.removeAllViews();
        if (presetColors != null) {
            for (int i = 0; i < presetColors.length; i++) {
                ColorView colorView = (ColorView) LayoutInflater.from(getContext()).inflate(R.layout.colorview, presetColorContainer, false);
                colorView.setColor(presetColors[i]);
                presetColorContainer.addView(colorView);
                // Selection uses exact int equality, alpha included, against the current color.
                if (color == presetColors[i]) {
                    colorView.setSelected(true);
                } else {
                    colorView.setSelected(false);
                }
                colorView.setClickable(true);
                colorView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click on the swatch that is already selected does nothing.
                        if (!v.isSelected())
                            onClickColorView((ColorView) v);
                    }
                });
            }
        }
    }

    private void onClickColorView(ColorView colorView) {
        // setColor does not notify, so the listener call at the end is the only notification a
        // preset click produces.
        setColor(colorView.getColor());
        for (int i = 0; i < presetColorContainer.getChildCount(); i++) {
            if (presetColorContainer.getChildAt(i) instanceof ColorView) {
                ColorView view = (ColorView) presetColorContainer.getChildAt(i);
                if (view.isSelected()) {
                    view.setSelected(false);
                    break;
                }
            }
        }
        colorView.setSelected(true);
        if (onColorChangedListener != null) {
            onColorChangedListener.onColorChanged(color);
        }
    }

    private void updateViews() {
        // Values are set before tints because each slider's getColor is derived from its value,
        // and the next slider's gradient is taken from that color.
        hSlider.setValue(hsv[0], true);
        sSlider.setValue(hsv[1] * 100, true);
        vSlider.setValue(hsv[2] * 100, true);
        hSlider.setColor(color);
        sSlider.setColor(hSlider.getColor());
        vSlider.setColor(sSlider.getColor());
        preview.setColor(getColor());
    }

    private void onHSVChanged() {
        color = Color.HSVToColor(hsv);
        preview.setColor(color);
        for (int i = 0; i < presetColorContainer.getChildCount(); i++) {
            if (presetColorContainer.getChildAt(i) instanceof ColorView) {
                ColorView view = (ColorView) presetColorContainer.getChildAt(i);
                // Swatches before the first match are deselected; the loop stops at that match.
                if (view.getColor() == color) {
                    view.setSelected(true);
                    break;
                } else {
                    if (view.isSelected()) {
                        view.setSelected(false);
                    }
                }
            }
        }
        if (onColorChangedListener != null) {
            onColorChangedListener.onColorChanged(color);
        }
    }

    public float[] getHsv() {
        // Returns the live array, so writes to it change the state without moving the sliders or
        // notifying the listener.
        return hsv;
    }

    public int getColor() {
        // Recomputed from hsv rather than returned from the stored int; HSV carries no alpha, so a
        // translucent color passed to setColor reads back opaque, for example 0x80FF0000 returns
        // 0xFFFF0000.
        return Color.HSVToColor(hsv);
    }

    public void setColor(int color) {
        this.color = color;
        Color.colorToHSV(color, hsv);
        updateViews();
    }

    public int[] getPresetColors() {
        return presetColors;
    }

    public void setPresetColors(int[] presetColors) {
        this.presetColors = presetColors;
        // Swatches are rebuilt from scratch on every call, and any swatch whose color equals the
        // current one is selected.
        setupPresetColors();
    }

    public OnColorChangedListener getOnColorChangedListener() {
        return onColorChangedListener;
    }

    public void setOnColorChangedListener(OnColorChangedListener onColorChangedListener) {
        this.onColorChangedListener = onColorChangedListener;
    }

    public interface OnColorChangedListener {
        public void onColorChanged(int color);
    }

}
