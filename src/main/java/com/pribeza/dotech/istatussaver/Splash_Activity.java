/*
 * Shows a full-screen splash image and, one second later, routes to MainActivity if internet, read
 * storage and write storage permissions are all granted, or to DisclosurActivity otherwise. The
 * splash then finishes itself, so going back does not return to it.
 */
package com.pribeza.dotech.istatussaver;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.pribeza.dotech.istatussaver.disclosure.DisclosurActivity;
import com.pribeza.dotech.istatussaver.view.MainActivity;

public class Splash_Activity extends Activity {
    ImageView splashIcon;
    String[] permissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, which is why these
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Handler() posts to this thread's looper, here the main thread, so launchNextScreen runs
        // on the UI thread after 1000 ms, whether or not the icon has loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                launchNextScreen();
            }
        }, 1000);

        splashIcon = findViewById(R.id.splash_icon);
        Glide.with(this)
                .load(R.drawable.icon_splash)
                .into(splashIcon);
    }

    private void launchNextScreen() {
        // INTERNET is a normal permission granted at install, so in practice the choice rests on
        // the two storage permissions.
        Intent insnt = hasAllPermissions(getApplicationContext(), permissions) ?
                new Intent(Splash_Activity.this, MainActivity.class) :
                new Intent(Splash_Activity.this, DisclosurActivity.class);

        startActivity(insnt);
        finish();
    }

    /**
     * Stops at the first permission not granted. A null context, a null array or an empty array
     * all count as granted.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        if ((context == null) || (permissions == null))
            return true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
