/*
 * Runs PrivacyActivity against the "privacy" preferences file. On first launch it shows a
 * non-cancelable consent dialog. The dialog's custom view holds a text and a link, and the link
 * opens a policy dialog on top. Declining finishes the activity without storing anything or
 * starting another activity. When accepted_v1 is already stored, no dialog appears and
 * GameActivity is started at once.
 */
package com.caltano.xijiebijiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("privacy", 0);
    }

    @Test
    public void firstLaunchAsksConsentAndTheLinkShowsThePolicy() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        AlertDialog consent = Play.dialog();
        assertEquals("隐私保护提示", shadowOf(consent).getTitle());
        assertFalse(shadowOf(consent).isCancelable());
        // The custom content is nested: the android.R.id.custom frame holds one ViewGroup, whose
        // child 0 is the text and child 1 the link.
        ViewGroup custom = (ViewGroup) ((ViewGroup) consent.findViewById(android.R.id.custom)).getChildAt(0);
        assertTrue(((TextView) custom.getChildAt(0)).getText().toString().startsWith("欢迎进入"));
        custom.getChildAt(1).performClick();
        AlertDialog policy = Play.dialog();
        assertEquals("隐私政策", shadowOf(policy).getTitle());
        Play.click(policy, AlertDialog.BUTTON_POSITIVE);
        // Closing the policy leaves the consent dialog showing and the activity running.
        assertFalse(policy.isShowing());
        assertTrue(consent.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void declineStoresNothingAndLeaves() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        Play.click(Play.dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        // An empty map shows that declining writes no key at all, not even a false value.
        assertTrue(prefs().getAll().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterLaunchGoesStraightToTheGame() {
        prefs().edit().putBoolean("accepted_v1", true).apply();
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // Null here means no dialog was shown during this test.
        assertNull(Play.dialog());
        assertTrue(activity.isFinishing());
        assertEquals(GameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
