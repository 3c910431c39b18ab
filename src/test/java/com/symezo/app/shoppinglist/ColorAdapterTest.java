package com.symezo.app.shoppinglist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.symezo.app.shoppinglist.adapters.ColorAdapter;
import com.symezo.app.shoppinglist.models.Colors;
import com.symezo.app.shoppinglist.views.CircleColorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorAdapterTest {
    private RecyclerView swatches;

    private String checked() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < swatches.getChildCount(); i++) {
            CircleColorView swatch = (CircleColorView) swatches.getChildAt(i);
            assertEquals(Colors.colors[i], swatch.getColor());
            b.append(swatch.isChecked() ? 'x' : '-');
        }
        return b.toString();
    }

    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void showsEveryPresetChecksTheSelectedOneAndReportsTaps() throws Exception {
        Fresh.app();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> reported = new ArrayList<>();
        ColorAdapter adapter = new ColorAdapter(activity);
        adapter.setOnSelectColorListener(new ColorAdapter.OnSelectColorListener() {
            @Override
            public void onSelectedColor(int color) {
                reported.add(color);
            }
        });
        swatches = new RecyclerView(activity);
        swatches.setLayoutManager(new GridLayoutManager(activity, 3));
        swatches.setAdapter(adapter);
        activity.setContentView(swatches);
        ShadowLooper.idleMainLooper();
        assertEquals(Colors.colors.length, swatches.getChildCount());
        assertEquals("x--------", checked());

        tap(swatches.getChildAt(3));
        assertEquals(Integer.valueOf(Colors.colors[3]), reported.get(0));

        adapter.setSelectedIndex(3);
        ShadowLooper.idleMainLooper();
        assertEquals("---x-----", checked());
    }
}
