/*
 * Tests that the direct-message screen, built as an activity, turns a phone number and a message
 * into a WhatsApp send link. The send helper fills both fields, clicks send and returns the next
 * started intent, which is null when nothing was launched.
 */
package com.pribeza.dotech.istatussaver.directmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.pribeza.dotech.istatussaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DirectMsgFragmentTest {
    private Intent send(String number, String message) {
        DirectMsgFragment activity = Robolectric.buildActivity(DirectMsgFragment.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_number)).setText(number);
        ((EditText) activity.findViewById(R.id.message_text)).setText(message);
        activity.findViewById(R.id.send_button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensAWhatsAppChatWithTheNumberAndMessage() {
        // Spaces, the plus sign and the hyphen are stripped, so " +91 98765-43210 " becomes
        // 919876543210. The text is percent-encoded, with spaces as %20, & as %26 and ? as %3F.
        Intent chat = send(" +91 98765-43210 ", "Hi there & bye?");
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals(Uri.parse("https://api.whatsapp.com/send?phone=919876543210&text=Hi%20there%20%26%20bye%3F"), chat.getData());
    }

    @Test
    public void refusesAnEmptyNumber() {
        // " + - " strips down to nothing, so no intent starts and a toast asks for a number.
        assertNull(send(" + - ", "Hello"));
        assertEquals("Enter a phone number with its country code", ShadowToast.getTextOfLatestToast());
    }
}
