/*
 * Draws a filled circle in the current color, centered in the view and sized to its shorter side,
 * and puts a check drawable over it while checked. Touch handling saves the color when a press
 * starts and shows a darker shade while the finger is down. On release it restores the color,
 * marks the view checked and tells the listener. Touch never unchecks the view. setColor and
 * setChecked both invalidate, so onDraw reads the new state on the next frame. The constructor
 * loads the check drawable before any drawing can happen.
 */
package com.symezo.app.shoppinglist.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.symezo.app.shoppinglist.R;

public class CircleColorView extends View{
    /**
     * Kept only so setCheckRes can resolve drawables from resources after construction.
     */
    private Context mContext;
    private Paint mPaint;
    private int mColor;
    /**
     * Color saved at ACTION_DOWN, so every later event of the gesture can undo the pressed
     * darkening.
     */
    private int mOriginColor;
    private boolean mChecked;
    private int mCheckRes;
    private Drawable mCheckDrawable;
    private OnCheckedListener mOnCheckedListener;

    public CircleColorView(Context context) {
        this(context, null);
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        // Green is the fill until a caller sets another color.
        mColor = Color.GREEN;
        // Loading the drawable here means onDraw never sees a null mCheckDrawable once the view is
        // checked.
        setCheckRes(R.mipmap.ic_check_white_24dp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        int circleCenterX = width / 2;
        int circleCenterY = height / 2;
        // Half of the shorter side, so the circle always fits: a 100x60 view gives radius 30.
        int radius = width < height ? width/2 : height/2;

        mPaint.setColor(mColor);
        canvas.drawCircle(circleCenterX, circleCenterY, radius, mPaint);

        if (mChecked) {
            // Centers the drawable on the view center by its intrinsic size: a 24x24 icon in a
            // 100x60 view gets bounds 38,18 to 62,42.
            mCheckDrawable.setBounds(width / 2 - mCheckDrawable.getIntrinsicHeight() / 2,
                    height / 2 - mCheckDrawable.getIntrinsicWidth() / 2,
                    width / 2 + mCheckDrawable.getIntrinsicHeight() / 2,
                    height / 2 + mCheckDrawable.getIntrinsicWidth() / 2);
            mCheckDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] hsv = new float[3];
        Color.colorToHSV(mColor, hsv);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOriginColor = mColor;
                // Only the HSV value is scaled, so hue and saturation are kept: a value of 1.0
                // becomes 0.8 for the pressed look.
                hsv[2] *= 0.8f;  // value component
                setColor(Color.HSVToColor(hsv));
                break;
            case MotionEvent.ACTION_UP:
                // The saved color is restored before checking, so the checked circle keeps its
                // unpressed shade.
                setColor(mOriginColor);
                setChecked(true);
                if (null != mOnCheckedListener) {
                    mOnCheckedListener.onChecked(this, true);
                }
                break;
            default:
                // Any other action, including ACTION_MOVE and ACTION_CANCEL, puts the saved color
                // back at once.
                setColor(mOriginColor);
                break;
        }
        // Consuming every event keeps the rest of the gesture coming here after ACTION_DOWN.
        return true;
    }

    public interface OnCheckedListener {
        void onChecked(CircleColorView view, boolean isChecked);
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
        invalidate();
    }

    public int getCheckRes() {
        return mCheckRes;
    }

    public void setCheckRes(int checkRes) {
        this.mCheckRes = checkRes;
        // The drawable is read eagerly and nothing is invalidated, so a new icon appears only on
        // the next redraw.
        this.mCheckDrawable = mContext.getResources().getDrawable(mCheckRes);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        this.mChecked = checked;
        invalidate();
    }

    public OnCheckedListener getOnCheckedListener() {
        return mOnCheckedListener;
    }

    public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
        this.mOnCheckedListener = onCheckedListener;
    }
}
