/*
 * Robolectric tests that drive two custom views with made-up touch events and text. One is a slip
 * switch that should take its state from where a press is released. The other is a text field that
 * should group digits by a numbered rule and show a clear icon while it holds text. Each test
 * builds its own view, so nothing is shared between them.
 */
package org.mitatix.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.quabemex.airquality.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Builds a one-pointer event stamped with the current uptime, with y fixed at 10. It returns
     * dispatchTouchEvent's answer, which the press at 150 px checks to be false.
     */
    private static boolean touch(View view, int action, float x) {
        long time = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 10, 0));
    }

    @Test
    public void slipButtonTogglesByWhereTheTouchEndsAndTellsOnlyChanges() {
        SlipButton slip = new SlipButton(RuntimeEnvironment.getApplication());
        List<Boolean> changes = new ArrayList<>();
        slip.setOnCheckListener(changes::add);

        touch(slip, MotionEvent.ACTION_DOWN, 10);
        touch(slip, MotionEvent.ACTION_UP, 90);
        assertTrue(slip.getCheck());
        // Releasing at 70 should leave the switch on, so this pair must report nothing; the list
        // of changes expects only one true and then one false.
        touch(slip, MotionEvent.ACTION_DOWN, 80);
        touch(slip, MotionEvent.ACTION_UP, 70);
        touch(slip, MotionEvent.ACTION_DOWN, 90);
        touch(slip, MotionEvent.ACTION_UP, 20);
        assertFalse(slip.getCheck());
        assertEquals(List.of(true, false), changes);

        // a press beyond the 100 px switch is not taken
        assertFalse(touch(slip, MotionEvent.ACTION_DOWN, 150));

        // Clearing the flag first means the later check can only pass if setCheck itself caused
        // the redraw.
        shadowOf(slip).clearWasInvalidated();
        slip.setCheck(true);
        assertTrue(shadowOf(slip).wasInvalidated());
    }

    @Test
    public void myEditTextGroupsByItsRuleAndItsClearIconEmptiesIt() {
        MyEditText edit = (MyEditText) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.uc_city_add, null).findViewById(R.id.searchKeyEdt);
        // Index 2 is the right-hand compound drawable, where the clear icon sits; it is expected
        // to be absent while the field is empty.
        assertNull(edit.getCompoundDrawables()[2]);

        edit.setRule(1);
        edit.setText("13812345678");
        assertEquals("138 1234 5678", edit.getText().toString());
        // longer than the rule's groups: kept as typed, cut to the rule's 13 characters
        edit.setText("13812345678901");
        assertEquals("1381234567890", edit.getText().toString());
        edit.setRule(10);
        edit.setText("12345");
        assertEquals("123 45", edit.getText().toString());
        edit.setRule(3);
        edit.setText("6222 0212 3456 7890 123");
        assertEquals("6222 0212 3456 7890 123", edit.getText().toString());
        edit.setText("62220212345678901234");
        assertEquals("6222 0212 3456 7890 1234", edit.getText().toString());
        assertNotNull(edit.getCompoundDrawables()[2]);

        edit.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        edit.layout(0, 0, 400, 48);
        // 395 minus the right padding puts the touch just inside the padding at the right edge,
        // where the icon is drawn. For example, with 8 px of padding the touch lands at x = 387.
        touch(edit, MotionEvent.ACTION_DOWN, 395 - edit.getPaddingRight());
        touch(edit, MotionEvent.ACTION_UP, 395 - edit.getPaddingRight());
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }
}
