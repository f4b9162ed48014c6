/*
 * Checks that points for reading are granted once: points are read on Me, a Home row is opened
 * twice, and the total after the second read must equal the first.
 */
package com.garbenor.gdwx3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rule: reading an article earns its points once, however often it is read. */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {
    @Test
    public void readingAnArticleEarnsPointsOnce() throws Exception {
        Driver d = ContentSteps.loggedIn();
        // A fresh log-in starts at zero, so any later nonzero value comes from reading.
        assertEquals("0", points(d));

        d.step("click:Home");
        ContentSteps.tapRow(d, R.id.home_list, 1);
        d.settle(2);
        d.step("back");
        String once = points(d);
        assertNotEquals("0", once);
        d.step("click:Home");
        ContentSteps.tapRow(d, R.id.home_list, 1);
        d.settle(2);
        d.step("back");
        // The second read of the same row must leave the total unchanged.
        assertEquals(once, points(d));

    }

    private static String points(Driver d) throws Exception {
        // The prompts take every touch, so they are closed before the tabs are tapped.
        ContentSteps.closePrompts(d); // the home screen back: the day's sign-in prompt
        d.step("click:Home");
        d.step("click:Me");
        // The wait lets the Me tab's points text fill in before it is read.
        d.settle(2);
        return ((TextView) d.current().findViewById(R.id.tv_integral)).getText().toString();
    }
}
