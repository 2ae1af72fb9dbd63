/*
 * Tests that the link generator builds a wa.me link from the number and the message, shows it, and
 * copies that exact text to the clipboard. The space in "Hello you!" is encoded as %20 while the
 * exclamation mark is kept as typed.
 */
package com.pribeza.dotech.istatussaver.linkgenerator;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pribeza.dotech.istatussaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkGeneratorActivityTest {
    @Test
    public void showsAndCopiesTheChatLink() {
        LinkGeneratorActivity activity = Robolectric.buildActivity(LinkGeneratorActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_number)).setText("15551234567");
        ((EditText) activity.findViewById(R.id.message_text)).setText("Hello you!");
        activity.findViewById(R.id.send_button).performClick();
        TextView link = activity.findViewById(R.id.chat_link);
        String expected = "https://wa.me/15551234567?text=Hello%20you!";
        assertEquals(expected, link.getText().toString());
        assertEquals(View.VISIBLE, link.getVisibility());

        activity.findViewById(R.id.copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(expected, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
