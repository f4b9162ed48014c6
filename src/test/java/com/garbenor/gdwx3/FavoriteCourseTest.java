/*
 * Opens an owned course, moves to a second course's page, taps its star and expects the success
 * toast; reopened from the same page, the same tap must bring the cancel toast.
 */
package com.garbenor.gdwx3;

import static com.garbenor.gdwx3.MyStudyTest.await;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A course's star adds it to the user's favourites on the server; opened again, the star removes it. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteCourseTest {
    @Test
    public void starredCourseIsStarredWhenOpenedAgain() throws Exception {
        Driver d = MyStudyTest.openOwnedCourse("101", "CPA会计精讲班");
        await(d, "CPA审计精讲班");
        d.step("click:CPA审计精讲班");
        d.settle(6);
        // Waiting for the price means the course's detail is shown before the star is tapped.
        await(d, "¥1580");
        d.step("click:#iv_favourites");
        d.settle(4);
        String added = d.current().getString(R.string.question_collection_success);
        assertTrue(d.toasts.toString(), d.toasts.toString().contains(added));
        d.step("back");
        d.settle(2);
        d.step("click:CPA审计精讲班");
        d.settle(6);
        await(d, "¥1580");
        // Clears the recorded toasts, so the check below counts only what the second tap brings.
        d.toasts.setLength(0);
        d.step("click:#iv_favourites");
        d.settle(4);
        String removed = d.current().getString(R.string.question_collection_cancel);
        assertTrue(d.toasts.toString(), d.toasts.toString().contains(removed));
    }
}
