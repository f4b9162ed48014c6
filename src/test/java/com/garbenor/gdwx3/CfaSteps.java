package com.garbenor.gdwx3;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.belrefen.course.cfaassign.view.CpaAssginManager;
import com.belrefen.course.fragment.MyKeListFragment;
import com.belrefen.option.adapter.CustPopManager;

/** The assignment tests' steps: the demo user, given an assignment by the server's test-only operation, opens my study. */
final class CfaSteps {
    private CfaSteps() {
    }

    static Driver assignAndOpenMyStudy(String taskId) throws Exception {
        Driver d = new Driver().start();
        for (int i = 0; i < 5 && d.current() instanceof WelcomeActivity; i++) d.settle(2);
        Driver.call("/gdserver/test/cfa-assign/10001/" + taskId);
        d.logIn();
        SmartStudy.closeWait(d);
        SmartStudy.closeOffers(d); // the gift package over the tab bar takes the touch
        d.step("click:#rl_find");
        d.settle(4);
        SmartStudy.closeWait(d);
        SmartStudy.closeOffers(d); // the day's sign-in and the WeChat offer come up over the assignment pop-up
        return d;
    }

    /** The assignment pop-up of my study (CpaAssginManager's), shown or not. */
    static CustPopManager pop(Driver d) throws Exception {
        for (Fragment f : ((FragmentActivity) d.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MyKeListFragment) {
                java.lang.reflect.Field m = MyKeListFragment.class.getDeclaredField("mCpaAssginManager");
                m.setAccessible(true);
                java.lang.reflect.Field p = CpaAssginManager.class.getDeclaredField("examFeedBackPopManager");
                p.setAccessible(true);
                return (CustPopManager) p.get(m.get(f));
            }
        }
        throw new AssertionError("no my-study list\n" + d.screen());
    }

    /** The assignment pop-up showing over my study. */
    static View popup(Driver d) throws Exception {
        CustPopManager pop = pop(d);
        assertTrue("no assignment pop-up\n" + d.screen(), pop != null && pop.isShowing());
        return pop.getPopupWindow();
    }
}
