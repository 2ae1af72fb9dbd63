/*
 * Reuses the direct-message layout and turns its send button into a generate button. A tap builds
 * a wa.me link through DirectMsgFragment.chatLink; a non-null result is written into linkView, and
 * both that view and the copy button are made visible. The copy button then copies whatever
 * linkView holds, which is the last link generated. A failed generate shows chatLink's toast and
 * leaves any earlier link on screen.
 */
package com.pribeza.dotech.istatussaver.linkgenerator;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.directmsg.DirectMsgFragment;
import com.pribeza.dotech.istatussaver.view.ToolbarActivity;

/**
 * Link generator: turns a number and a message into a WhatsApp chat link, shown and copyable.
 */
public class LinkGeneratorActivity extends ToolbarActivity {
    EditText numberField, messageField;
    TextView linkView;
    Button copyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout as the direct message screen; chat_link and copy_button are looked up in
        // it as well.
        setupScreen(R.layout.activity_direct_msg, R.id.toolbar, "Link Generator");
        numberField = findViewById(R.id.phone_number);
        messageField = findViewById(R.id.message_text);
        linkView = findViewById(R.id.chat_link);
        copyButton = findViewById(R.id.copy_button);
        Button generateButton = findViewById(R.id.send_button);
        // The layout's send button serves as the generate button on this screen.
        generateButton.setText("Generate Link");
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = DirectMsgFragment.chatLink(LinkGeneratorActivity.this, "https://wa.me/", "?text=", numberField, messageField);
                // On null, the earlier link and the copy button stay as they were.
                if (link != null) {
                    linkView.setText(link);
                    linkView.setVisibility(View.VISIBLE);
                    copyButton.setVisibility(View.VISIBLE);
                }
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies linkView's current text, under the clip label "WhatsApp link".
                clipboard.setPrimaryClip(ClipData.newPlainText("WhatsApp link", linkView.getText()));
                Toast.makeText(LinkGeneratorActivity.this, "Link copied", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
