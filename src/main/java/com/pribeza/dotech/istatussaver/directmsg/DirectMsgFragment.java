/*
 * Builds a WhatsApp chat link from the number and message fields when the send button is tapped,
 * then hands it to whichever app handles a VIEW of that link. chatLink is static and takes its
 * base and query key as arguments, so the link generator screen reuses the same digit filtering
 * with another link form.
 */
package com.pribeza.dotech.istatussaver.directmsg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.view.ToolbarActivity;

/**
 * Direct message screen: opens a WhatsApp chat with a number that is not in the contacts, through
 * WhatsApp's click-to-chat link.
 */
public class DirectMsgFragment extends ToolbarActivity {
    /**
     * Bound in onCreate and read on every tap, so the link always uses what is typed at that
     * moment.
     */
    EditText numberField, messageField;

    /**
     * The chat link for the typed number and message, base + the number's digits + textParam +
     * message (URL-encoded), or null, with a short message, when the number has no digit.
     */
    public static String chatLink(Activity activity, String base, String textParam, EditText number, EditText message) {
        // Every non-digit is dropped, so "+1 (234) 56-78" becomes "12345678"; nothing adds a
        // country code, so the user must type it.
        String phone = number.getText().toString().replaceAll("\\D", "");
        // Input of only letters or symbols leaves an empty string here; the toast explains it, and
        // null tells callers to do nothing.
        if (phone.isEmpty()) {
            Toast.makeText(activity, "Enter a phone number with its country code", Toast.LENGTH_SHORT).show();
            return null;
        }
        // Uri.encode escapes spaces and symbols so the message stays one query value; an empty
        // message still yields an empty text parameter at the end.
        return base + phone + textParam + Uri.encode(message.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen(R.layout.activity_direct_msg, R.id.toolbar, "Direct Message");
        numberField = findViewById(R.id.phone_number);
        messageField = findViewById(R.id.message_text);
        findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query string already starts with "?phone=", so the message key is joined
                // with "&".
                String link = chatLink(DirectMsgFragment.this, "https://api.whatsapp.com/send?phone=", "&text=", numberField, messageField);
                if (link != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            }
        });
    }
}
