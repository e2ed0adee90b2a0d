/*
 * Robolectric tests for two helpers. One checks the countdown text that CodeTimerUtil puts on its
 * TextView at each tick, and that the view stays unclickable. The other checks the one-second
 * click gate of IsAvailable, by writing its private static lastClickTime through reflection before
 * each isNotFastClick call.
 */
package com.rentevan.location.utils.commonutil;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClickRulesTest {

    @Test
    public void countdownColoursOnlyTheNumber() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        CodeTimerUtil timer = new CodeTimerUtil(view, 60000, 1000);
        timer.onTick(10000);
        assertColoured(view, "10秒后重新获取", 2);
        // The test expects 9999 ms to show 9, so the seconds are rounded down (9999 / 1000 = 9),
        // and the coloured span shrinks to one character.
        timer.onTick(9999);
        assertColoured(view, "9秒后重新获取", 1);
        assertFalse(view.isClickable());
    }

    private static void assertColoured(TextView view, String text, int end) {
        Spanned shown = (Spanned) view.getText();
        assertEquals(text, shown.toString());
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        // Exactly one span, running from 0 to the end of the digits, so the 秒后重新获取 suffix is left
        // uncoloured.
        assertEquals(1, spans.length);
        assertEquals(0, shown.getSpanStart(spans[0]));
        assertEquals(end, shown.getSpanEnd(spans[0]));
    }

    @Test
    public void clickAcceptedFromOneSecondAfterTheLastAcceptedOne() throws Exception {
        // lastClickTime is a private static field, so it needs getDeclaredField and setAccessible,
        // and null is passed as the instance below.
        Field last = IsAvailable.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        long now = System.currentTimeMillis();
        while (System.currentTimeMillis() == now) {
            Thread.yield(); // start of a fresh millisecond: the check below most likely runs within it
        }
        now = System.currentTimeMillis();
        // A click exactly 1000 ms after the last one is expected to count as not fast.
        last.setLong(null, now - 1000);
        assertTrue(IsAvailable.isNotFastClick());
        // The accepted call stores the current time as lastClickTime, so an immediate second call
        // falls inside the second and is refused.
        assertFalse(IsAvailable.isNotFastClick());

        now = System.currentTimeMillis();
        last.setLong(null, now - 500);
        assertFalse(IsAvailable.isNotFastClick());
        // A refused click leaves lastClickTime unchanged, so fast repeated taps do not push the
        // window further out.
        assertEquals(now - 500, last.getLong(null));
    }
}
