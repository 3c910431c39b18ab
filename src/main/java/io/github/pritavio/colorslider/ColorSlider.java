/*
 * Draws a rounded track filled with a gradient for one HSV component and slides a square TextView
 * thumb along it that shows the current number. The Type sets the range: 0 to 360 for hue, and 0
 * to 100 for saturation and brightness. Two values are kept. value is what listeners, getColor and
 * the label see, while backValue is where the thumb is drawn; an animated setValue moves backValue
 * toward value over 300 ms. onLayout positions the thumb from backValue, and onDraw rebuilds the
 * gradient only when dirty has been set by a type, color or size change.
 */
package io.github.pritavio.colorslider;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

class ColorSlider extends ViewGroup {
    private static final String TAG = ColorSlider.class.getSimpleName();

    private Type type;
    /**
     * The logical value within the type's range; it jumps straight to each new target.
     */
    private float value;
    /**
     * The displayed value that places the thumb; it equals value except while an animation runs.
     */
    private float backValue;
    private float minValue;
    private float maxValue;
    /**
     * The base color; for S and V it is the gradient's end stop and the source of the hue in
     * getColor.
     */
    private int color;
    private TextView thumb;
    private Paint paint;
    private LinearGradient linearGradient;
    private RectF backgroundRectF;
    private Paint borderPaint;
    private boolean dirty;
    /**
     * Set while an animation runs; animated setValue calls made in the meantime are dropped.
     */
    private boolean isAnimating;
    private OnValueChangedListener onValueChangedListener;

    public ColorSlider(Context context) {
        this(context, null);
    }

    public ColorSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumb = new TextView(context);
        thumb.setBackgroundResource(R.drawable.slider_thumb_bg);
        thumb.setTextColor(Color.parseColor("#ccc5b9"));
        thumb.setGravity(Gravity.CENTER);
        thumb.setTextSize(10f);
        addView(thumb);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorSlider);
        int type = a.getInt(R.styleable.ColorSlider_slider_type, 0);
        // The attribute is an index into Type, where 0 is H, 1 is S and 2 is V; a larger number
        // throws ArrayIndexOutOfBoundsException.
        setType(Type.values()[type]);
        int c = a.getColor(R.styleable.ColorSlider_slider_color, Color.RED);
        // setColor only stores the color and marks dirty, so it can run before paint is created.
        setColor(c);
        a.recycle();
        setBackgroundColor(Color.BLACK);
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);

        backgroundRectF = new RectF();
    }


    protected float dpToPx(int dp) {
        // The scale is the screen density divided by 160 dpi; at 480 dpi it is 3, so 8 dp gives 24
        // px.
        float scale = getResources().getDisplayMetrics().densityDpi * 1f / DisplayMetrics.DENSITY_DEFAULT;
        Log.d(TAG, "scale " + scale);
        return dp * scale;
    }

    protected float valuePercent() {
        // Divides by the range width without subtracting minValue, which is 0 for every type; a
        // hue slider at 180 gives 0.5.
        return backValue / (maxValue - minValue);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            // A new size needs a new gradient.
            dirty = true;
        }
        // Square thumb positioned along the track according to the displayed value
        int cl = (int) (valuePercent() * (getWidth() - getHeight()));
        // The thumb travels width minus height, so it ends flush with the track at 100%; a width
        // of 600, a height of 40 and a percent of 0.5 give cl 280 and a thumb spanning 280 to 320.
        int ct = 0;
        int cr = cl + getHeight();
        int cb = getHeight();
        thumb.measure(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        thumb.layout(cl, ct, cr, cb);
        if (thumb != null) {
            // The label shows the logical value truncated, so during an animation it already shows
            // the target while the thumb is still moving.
            thumb.setText("" + (int) value);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The gradient needs the view's width, so it is rebuilt lazily at draw time, only after a
        // type, color or layout change.
        if (dirty) {
            updateState();
            dirty = false;
        }
        backgroundRectF.set(0, 0, getWidth(), getHeight());
        // A corner radius of half the height turns the track into a pill.
        canvas.drawRoundRect(backgroundRectF, getHeight() / 2, getHeight() / 2, paint);
        String[] colorStrings = new String[]{"#20CCCCCC", "#40CCCCCC", "#50CCCCCC", "#60CCCCCC"};
        for (String colorStr : colorStrings) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.parseColor(colorStr));
            // The four translucent grey strokes stack on the same outline; borderPaint's stroke
            // width is not set here, so the inset is half of Paint's default width of 0.
            backgroundRectF.set(borderPaint.getStrokeWidth() / 2, borderPaint.getStrokeWidth() / 2, getWidth() - borderPaint.getStrokeWidth() / 2, getHeight() - borderPaint.getStrokeWidth() / 2);
            canvas.drawRoundRect(backgroundRectF, getHeight() / 2, getHeight() / 2, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                RectF rect = new RectF(thumb.getLeft(),
                        thumb.getTop(),
                        thumb.getRight(),
                        thumb.getBottom());
                // Returning true for a down inside the thumb claims the gesture, so the move and
                // up events arrive here; a down anywhere else goes to super.
                if (rect.contains(x, y)) {
                    //request touch event
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Maps x over the full width, then clamps, so a finger past either edge pins the
                // value to an end; x of 300 on a width of 600 gives 180 on a hue slider.
                float percent = x / getWidth();
                if (percent > 1) {
                    percent = 1;
                }
                if (percent < 0) {
                    percent = 0;
                }
                // The non-animated setValue sets value and backValue together, so the thumb
                // follows the finger; requestLayout is needed because the thumb is placed only in
                // onLayout. The listener then fires on every move and on up.
                setValue((maxValue - minValue) * percent);
                requestLayout();
                if (onValueChangedListener != null) {
                    onValueChangedListener.onValueChanged(this, value);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Rebuilds the shader for the current width; it runs from onDraw, where the width is known.
     */
    public void updateState() {
        float startPercent = 0;
        if (thumb != null && getWidth() > 0) {
            startPercent = thumb.getMeasuredWidth() / 2 / getWidth();
        }
        paint.setStyle(Paint.Style.FILL);
        switch (type) {
            case H:
                int colorNumber = 12;
                int[] colors = new int[colorNumber];
                float[] locations = new float[colorNumber];
                float f = (1 - 2 * startPercent) / 10;
                // Stops 1 to 10 hold full-saturation hues of 36, 72 and so on up to 360 degrees at
                // positions 0.1 through 1.0, and stops 0 and 11 pin red at both ends, so the strip
                // runs from red back to red.
                for (int i = 1; i <= 10; i++) {
                    locations[i] = i * 0.1f;
                    float[] hsv = new float[3];
                    hsv[1] = 1;
                    hsv[2] = 1;
                    hsv[0] = 36 * i;
                    colors[i] = Color.HSVToColor(hsv);
                }
                locations[0] = 0;
                locations[colorNumber - 1] = 1;
                colors[0] = Color.RED;
                colors[colorNumber - 1] = Color.RED;
                linearGradient = new LinearGradient(0, getHeight() / 2, getWidth(), getHeight() / 2, colors, locations, Shader.TileMode.CLAMP);
                paint.setShader(linearGradient);
                break;
            case S:
                colorNumber = 2;
                colors = new int[colorNumber];
                locations = new float[colorNumber];
                // Saturation runs from white to the base color.
                colors[0] = Color.WHITE;
                colors[1] = this.color;
                locations[0] = 0;
                locations[colorNumber - 1] = 1;
                linearGradient = new LinearGradient(0, getHeight() / 2, getWidth(), getHeight() / 2, colors, locations, Shader.TileMode.CLAMP);
                paint.setShader(linearGradient);
                break;
            case V:
                colorNumber = 2;
                colors = new int[colorNumber];
                locations = new float[colorNumber];
                // Brightness runs from black to the base color.
                colors[0] = Color.BLACK;
                colors[1] = this.color;
                locations[0] = 0;
                locations[colorNumber - 1] = 1;
                linearGradient = new LinearGradient(0, getHeight() / 2, getWidth(), getHeight() / 2, colors, locations, Shader.TileMode.CLAMP);
                paint.setShader(linearGradient);
                break;
        }
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
        this.dirty = true;
        if (this.type == Type.H) {
            minValue = 0;
            maxValue = 360;
        } else if (this.type == Type.S) {
            minValue = 0;
            maxValue = 100;
        } else if (this.type == Type.V) {
            minValue = 0;
            maxValue = 100;
        }
    }

    public float getValue() {
        return value;
    }

    /**
     * Does no clamping and requests no layout; callers that need the thumb moved call
     * requestLayout.
     */
    public void setValue(float value) {
        this.value = value;
        this.backValue = this.value;
    }

    public void setValue(float value, boolean animated) {
        // Before the view is attached, or when animation is not asked for, the value is set at
        // once.
        if (!animated || !ViewCompat.isAttachedToWindow(this)) {
            setValue(value);
        } else {
            if (!isAnimating) {
                // Animates from the last target to the new one; a call made while an animation is
                // running changes nothing.
                ValueAnimator animator = ValueAnimator.ofFloat(this.value, value);
                animator.setInterpolator(new FastOutSlowInInterpolator());
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        backValue = (Float) animation.getAnimatedValue();
                        // Each frame moves backValue and requests layout, so onLayout repositions
                        // the thumb.
                        requestLayout();
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                isAnimating = true;
                animator.start();
                // value takes the target at once, so getValue, getColor and listeners see it while
                // the thumb is still moving.
                this.value = value;
            }
        }
    }

    public int getColor() {
        float[] hsv = new float[3];
        // H returns the pure hue at full saturation and brightness, so a value of 120 gives green.
        // S takes the hue from the base color, with saturation at value/100 and brightness at 1. V
        // takes the hue from the base color, with saturation at 1 and brightness at value/100.
        switch (type) {
            case H:
                hsv[0] = value;
                hsv[1] = 1;
                hsv[2] = 1;
                break;
            case S:
                Color.colorToHSV(color, hsv);
                hsv[1] = value / (maxValue - minValue);
                hsv[2] = 1;
                break;
            case V:
                Color.colorToHSV(color, hsv);
                hsv[1] = 1;
                hsv[2] = value / (maxValue - minValue);
                break;
            default:
                break;
        }
        return Color.HSVToColor(hsv);
    }

    public void setColor(int color) {
        this.color = color;
        this.dirty = true;
    }

    public OnValueChangedListener getOnValueChangedListener() {
        return onValueChangedListener;
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    public interface OnValueChangedListener {
        public void onValueChanged(ColorSlider slider, float value);
    }

    /**
     * The declaration order must match the integers of the slider_type attribute, since the
     * constructor indexes values() with them.
     */
    public enum Type {
        H,
        S,
        V,
    }
}
