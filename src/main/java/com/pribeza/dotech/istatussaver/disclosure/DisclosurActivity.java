/*
 * Shows the disclosure screen with links to terms, a privacy policy and a consent notice, and
 * moves on to MainActivity once the user agrees and the storage permissions are held. Tapping
 * agree on API 23+ runs checkPermissions, which collects missing permissions, may explain them in
 * a dialog, and requests them with code 124. onRequestPermissionsResult then either opens
 * MainActivity or, after a toast and a three-second delay, opens this app's system settings page
 * and finishes. Below API 23, agree goes straight to MainActivity.
 */
package com.pribeza.dotech.istatussaver.disclosure;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.view.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisclosurActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Opened by the terms link and also the fallback target in openUrl.
     */
    public static String termsUrl = "http://publisher.example/termsofservices/index.html";
    public static String privacyUrl = "https://publisher-blog.example/p/p.html";
    Button agreeButton;
    TextView privacyPolicyView;
    TextView termsView;
    TextView userAgreementView;

    /**
     * Adds permission to missing only on API 23+ when it is not granted. Below 23 nothing is
     * added, because permissions are granted at install time. Returns false when the user denied
     * it before, so its label is explained first.
     */
    private boolean collectMissingPermission(List<String> missing, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            missing.add(permission);
            if (shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds two lists in one pass: missing holds every permission not yet granted, and labels
     * holds a word for each one the user denied before. With both storage permissions denied
     * earlier the dialog reads "You need to grant access to READ, WRITE"; when nothing was denied
     * before, the request goes out with no dialog.
     */
    private void checkPermissions() {
        List<String> labels = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        // INTERNET is a normal permission granted at install, so checkSelfPermission reports it
        // granted and it is not added to missing.
        if (!collectMissingPermission(missing, "android.permission.INTERNET")) {
            labels.add("READ");
        }
        if (!collectMissingPermission(missing, "android.permission.READ_EXTERNAL_STORAGE")) {
            labels.add("READ");
        }
        if (!collectMissingPermission(missing, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            labels.add("WRITE");
        }
        if (missing.size() > 0) {
            String message;
            if (labels.size() > 0) {
                message = "You need to grant access to " + labels.get(0);
                for (int i = 1; i < labels.size(); i++) {
                    message = message + ", " + labels.get(i);
                }
                // Cancel has no listener, so it only closes the dialog and the user stays on this
                // screen until agree is tapped again.
                showPermissionDialog(message, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Request code 124 is the one onRequestPermissionsResult matches to
                            // decide whether to continue.
                            DisclosurActivity.this.requestPermissions(missing.toArray(new String[missing.size()]), 124);
                        } else {
                            DisclosurActivity.this.openMainActivity();
                        }
                    }
                });
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(missing.toArray(new String[missing.size()]), 124);
                return;
            }
            openMainActivity();
            return;
        }
        openMainActivity();
    }

    private void showPermissionDialog(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", onClickListener).setNegativeButton("Cancel", null).create().show();
    }

    /**
     * finish removes this screen from the back stack, so Back from MainActivity does not return
     * here.
     */
    public void openMainActivity() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    /**
     * Shows a non-cancelable notice whose only button, Ok, just closes it; nothing is stored about
     * the user's answer.
     */
    public void showConsentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("We would like to inform you regarding the 'Consent to Collection and Use Of Data'\n\nTo get Free WiFi Connection, give permission to access your Location and WiFi.\n\nWe store your data on your device only, we don’t store them on our server.");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    /**
     * Opens the URL with any app that handles VIEW; if none is found, startActivity is tried again
     * with termsUrl.
     */
    public void openUrl(String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(termsUrl)));
        }
    }

    /**
     * Dispatches on view ID: agree runs the permission check on API 23+ or opens MainActivity
     * below it, privacy and terms open their URLs, user agreement shows the consent dialog, and
     * any other ID does nothing.
     */
    @Override
    public void onClick(View view) {
        String url;
        int id = view.getId();
        if (id != R.id.agreeAndContinue) {
            if (id != R.id.privacyPolicy) {
                if (id != R.id.termsOfService) {
                    if (id == R.id.userAgreement) {
                        showConsentDialog();
                    }
                    return;
                }
                url = termsUrl;
            } else {
                url = privacyUrl;
            }
            openUrl(url);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            openMainActivity();
        }
    }

    /**
     * Inflates the disclosure layout and keeps references to its four controls.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_privacy_content);
        this.userAgreementView = (TextView) findViewById(R.id.userAgreement);
        this.privacyPolicyView = (TextView) findViewById(R.id.privacyPolicy);
        this.termsView = (TextView) findViewById(R.id.termsOfService);
        this.agreeButton = (Button) findViewById(R.id.agreeAndContinue);
    }

    /**
     * Code 23 only shows a toast based on the first result; code 124 comes from checkPermissions
     * and decides whether the app can continue.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 23) {
            Toast.makeText(this, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? "Permission granted" : "Permission Needed To Run The App", Toast.LENGTH_LONG).show();
        }
        if (requestCode == 124) {
            // Every required permission starts as granted, because checkPermissions only
            // requests the missing ones. Anything absent from permissions was already held and
            // must not block; real results then overwrite the defaults.
            Map<String, Integer> results = new HashMap<>();
            results.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
            results.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
            results.put("android.permission.INTERNET", PackageManager.PERMISSION_GRANTED);
            for (int i = 0; i < permissions.length; i++) {
                // permissions and grantResults are parallel arrays, so index i of one belongs to
                // index i of the other.
                results.put(permissions[i], grantResults[i]);
            }
            // An empty result, as when the request is cancelled, counts as denied.
            if (grantResults.length > 0 && results.get("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && results.get("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && results.get("android.permission.INTERNET") == PackageManager.PERMISSION_GRANTED) {
                openMainActivity();
                return;
            }
            // On any denial the user sees a toast, then after 3000 ms this app's system details
            // page opens so permissions can be granted there, and this activity finishes.
            Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
            // new Handler() binds to the calling thread's looper, here the main thread, so run
            // executes on the UI thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", DisclosurActivity.this.getPackageName(), null));
                    DisclosurActivity.this.startActivityForResult(intent, 124);
                    DisclosurActivity.this.finish();
                }
            }, 3000);
        }
    }
}
