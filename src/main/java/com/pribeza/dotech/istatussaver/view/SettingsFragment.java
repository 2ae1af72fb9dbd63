/*
 * Builds a settings screen from an XML preference resource and wires its rows to actions: emailing
 * feedback, sharing a store link to the app, opening store or developer pages, opening a how-to
 * screen and showing the installed version. onCreate loads the resource, then looks up each row by
 * key and gives it a click listener that calls one of the helpers here. Several toggle rows get
 * true as their default value. The toggle tied to one app package is taken off the screen when
 * that package is not installed.
 */
package com.pribeza.dotech.istatussaver.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.util.AdManager;

public class SettingsFragment extends PreferenceFragment {
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    Preference feedbackPref,shareAppPref,rateUsPref,howToUsePref,moreAppPref,versionPref;

    /**
     * The keys passed to findPreference for these rows must match the XML resource character for
     * character; an unmatched key gives null, and the setDefaultValue call after it then throws.
     */
    Preference disableWhatsappBusinessPref,disableWaCleanerPref,disableDirectMsgPref,disableWhatsWebPref,disableDeletedMsgPref;

    /**
     * The package manager throws NameNotFoundException for a package that is not installed, and
     * that exception becomes false. Needs an attached activity, which supplies the package
     * manager.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;

        }
    }

    /**
     * Opens a mailto link with ACTION_VIEW, prefilled through the standard subject and text
     * extras. When no app can handle it, the exception is only printed, so the tap has no visible
     * effect.
     */
    public void sendFeedback(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:support@app.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Your suggestion");
        intent.putExtra(Intent.EXTRA_TEXT, "Kindly give us your precious feedback or you can attach your own suggestion" +
                " \n If you have any query then let us know");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends plain text through a chooser. The body ends with a store link built from the running
     * package name, so the package com.example.app gives id=com.example.app. Any failure is logged
     * and the share is dropped.
     */
    public void shareApp(){
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String subjectHere = "Story";
            String bodyText = "\n *Status Downloader* \n\n Download and save your whatsapp today's stories in your SdCard or Storage"+"\n"
                    +"And Share with your Friends and make as your Story..."+"\n\n"
                    +"https://play.google.com/store/apps/details?id="+ getActivity().getPackageName() +"\n\n";

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subjectHere);
            shareIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch(Exception e) {
            Log.e("Exception",e.getMessage());
        }
    }

    /**
     * NO_HISTORY keeps the opened page out of the back stack once the user leaves it, and
     * NEW_DOCUMENT with MULTIPLE_TASK open it as a separate task. If nothing can view the URL, the
     * developer page from AdManager is opened instead. If that also fails, the outer catch prints
     * the error.
     */
    public void openUrl(String url){
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(intent);
            }
            catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(AdManager.developerUrl)));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.settings_pref);

        // This is a process-wide static switch, not limited to this fragment.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // findPreference finds rows only after the resource above is loaded. Each listener returns
        // true, which marks the click as handled.
        feedbackPref=findPreference("pref_feedback");
        feedbackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                sendFeedback();
                return true;
            }
        });

        shareAppPref=findPreference("pref_share_app");
        shareAppPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                shareApp();
                return true;
            }
        });

        rateUsPref=findPreference("pref_rate_us");
        rateUsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openUrl("https://play.google.com/store/apps/details?id="+getActivity().getPackageName());
                return true;
            }
        });

        moreAppPref=findPreference("pref_more_app");
        moreAppPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openUrl(AdManager.developerUrl);
                return true;
            }
        });

        howToUsePref=findPreference("pref_how_to_use");
        howToUsePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(),How_To_Use.class));
                return true;
            }
        });

        versionPref=findPreference("pref_version");
        versionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // Reads versionName of this app's own package; a versionName of 2.0 shows the
                    // toast Version : 2.0. If the lookup throws, the error is printed and no toast
                    // appears.
                    String versionName=getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0).versionName;
                    Toast.makeText(getActivity(), "Version : " + versionName, Toast.LENGTH_SHORT).show();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        disableWhatsappBusinessPref=findPreference("disable_whatsappbusiness");
        disableWhatsappBusinessPref.setDefaultValue(true);
        // When the package is missing, the row is removed from the screen, but this field still
        // holds its reference.
        if(!isPackageInstalled("com.whatsapp.w4b")){
            getPreferenceScreen().removePreference(disableWhatsappBusinessPref);
        }

        disableDirectMsgPref=findPreference("disabe_direct_msg");
        disableDirectMsgPref.setDefaultValue(true);

        disableWaCleanerPref=findPreference("disabe_wa_cleaner");
        disableWaCleanerPref.setDefaultValue(true);

        disableWhatsWebPref=findPreference("disabe_whats_web");
        disableWhatsWebPref.setDefaultValue(true);

        disableDeletedMsgPref=findPreference("disabe_deleted_msg");
        disableDeletedMsgPref.setDefaultValue(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(preferenceListener);
    }
}
