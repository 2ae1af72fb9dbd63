/*
 * Shows stored notification messages in a RecyclerView, with a native ad row before each run of up
 * to seven messages, and lets the user inspect, open or delete them. Message rows and ad rows are
 * told apart only by position. messageIndex maps a row position back to an index in items, so
 * every read or removal of a message goes through that mapping. Tapping a row opens a detail
 * dialog. A long press starts an action mode in which taps toggle selection, and its menu can
 * select every message row or delete the selected ones from both HistoryDatabase and items.
 */
package com.pribeza.dotech.istatussaver.deletedMsgGet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.util.AdManager;
import com.pribeza.dotech.istatussaver.database.HistoryDatabase;
import com.pribeza.dotech.istatussaver.model.FileItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class DeletedMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list object itself, so removals made here also show up in the caller's
     * reference.
     */
    ArrayList<FileItem> items;
    Context context;

    public DeletedMsgAdapter(ArrayList<FileItem> notifications, Context context) {
        this.items = notifications;
        this.context = context;
    }

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private int typeAd = 1;
    private int typeItem = 0;

    @Override
    public int getItemCount() {
        // Adds one ad row for each started group of seven messages, so every multiple of 8 below
        // the count is an ad slot. Seven messages give 7 + 13/7 = 8 rows: an ad, then 7 messages.
        // Eight messages give 8 + 14/7 = 10 rows: an ad, 7 messages, an ad, then 1 message. A null
        // list and an empty list both give 0 rows.
        return (items == null) ? 0 : items.size() + (items.size() + 6) / 7;

    }

    @Override
    public int getItemViewType(int position) {
        // Every eighth position, starting at 0 (0, 8, 16, …), is an ad row. The ad rows come in
        // addition to the messages: a message row at position p shows items.get(messageIndex(p)),
        // and getItemCount adds one ad row for every seven messages.
        int n = 8;
        if(position % n == 0) {
            return typeAd;
        }
        return typeItem;
    }

    /**
     * The index in items of the message shown at a message row's position, skipping the ad rows
     * before it: positions 1 to 7 show messages 0 to 6, position 9 shows message 7.
     */
    int messageIndex(int position) {
        return position - position / 8 - 1;
    }

    @Override
    public void  onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Errors as well as exceptions from binding are printed and swallowed, so one row that
        // fails to bind does not stop the others.
        if(getItemViewType(position) == typeItem) {
            try {
                bindMessageHolder((MessageHolder) holder, position);
            } catch (Exception e) {
                e.printStackTrace();
            } catch(Error e) {
                e.printStackTrace();
            }
        } else if( getItemViewType(position) == typeAd) {
            try {
                loadNativeAd((AdHolder) holder, position);
            } catch (Exception e) {
                e.printStackTrace();
            } catch(Error e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Starts an asynchronous native ad load for one ad row, but only when AdManager allows ads and
     * the network is available; otherwise the row's container is left as it is. Each bind of an ad
     * row starts a new request, and the loaded ad goes into the container of the holder captured
     * here. The context must be an Activity, because the ad's view is inflated through its layout
     * inflater.
     */
    public void loadNativeAd(final AdHolder holder, int position) {
        try {
            if(AdManager.adsEnabled && AdManager.isNetworkAvailable(context)) {
                MobileAds.initialize(context, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
                // AdManager.useTestIds chooses between the test unit and the real unit.
                String adUnitId = AdManager.useTestIds ? AdManager.testNativeUnitId : AdManager.nativeUnitId;
                AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
                builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // AdManager holds one native ad for all rows. Any previous one is
                        // destroyed before it is overwritten.
                        if(AdManager.nativeAd != null) {
                            AdManager.nativeAd.destroy();
                        }
                        AdManager.nativeAd = nativeAd;
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) ((Activity) context).getLayoutInflater()
                                .inflate(R.layout.native_banner_layout, null);
                        AdManager.populateNativeAdView(nativeAd, adView);
                        // Clears the container first, so a recycled holder shows only the new ad
                        // view.
                        holder.adContainer.removeAllViews();
                        holder.adContainer.addView(adView);
                    }
                });
                NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
                VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
                // Video ads in this slot begin muted.
                videoOptionsBuilder.setStartMuted(true);

                adOptionsBuilder.setVideoOptions(videoOptionsBuilder.build());
                builder.withNativeAdOptions(adOptionsBuilder.build());

                // A failed load is ignored and leaves the row's container unchanged.
                AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                    }
                }).build();
                // The "npa" extra set to "1" asks AdMob for non-personalized ads. The request is
                // stored in AdManager.adRequest, so each load replaces it.
                if(AdManager.nonPersonalizedAds) {
                    Bundle extras1 = new Bundle();
                    extras1.putString("npa", "1");
                    AdRequest.Builder builder1 = new AdRequest.Builder();
                    builder1.addNetworkExtrasBundle(AdMobAdapter.class, extras1);
                    AdManager.adRequest = builder1.build();
                } else {
                    AdManager.adRequest = new AdRequest.Builder().build();
                }
                adLoader.loadAd(AdManager.adRequest);
            }
        } catch (Exception  e ) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts are inflated without a parent. Any other view type throws, since
        // getItemViewType returns only typeItem or typeAd.
        RecyclerView.ViewHolder holder = null;
        View messageView;
        View adView;
        if(viewType == typeItem) {
            messageView = LayoutInflater.from(context).inflate(R.layout.fragment_dlt_msg_row_item,null);
            holder = new MessageHolder(messageView);
        } else if (viewType == typeAd) {
            adView = LayoutInflater.from(context).inflate(R.layout.abc_list_native_ad ,null);
            holder = new AdHolder(adView);
        }else {
            throw new RuntimeException("The type has to be ONE or TWO");
        }
        return holder;
    }


    /**
     * Holds one message row's views and handles its clicks, while the selection state lives in the
     * outer adapter's fields.
     */
    public class MessageHolder extends RecyclerView.ViewHolder{
        TextView titleView,messageView,timeView,appNameView;
        ImageView appIcon;
        public MessageHolder(@NonNull View view) {
            super(view);
            this.appIcon=view.findViewById(R.id.appli_icon);
            this.appNameView=view.findViewById(R.id.appName);
            this.timeView=view.findViewById(R.id.received_Time);
            this.titleView=view.findViewById(R.id.title);
            this.messageView=view.findViewById(R.id.message);
            // While an action mode is active, a tap toggles this row's selection. Otherwise it
            // opens the detail dialog for the row's current adapter position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeletedMsgAdapter adapter=getOuter();
                    if(adapter.selectionMode){
                        toggleSelection(getAdapterPosition());

                    }else {
                        try {
                            adapter.showAppDialog(getAdapterPosition());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch(Error e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Stores the new mode in the static actionMode, which toggleSelection and the
                    // delete action use. The row is then toggled, which selects it only once
                    // onCreateActionMode has set selectionMode.
                    actionMode = ((AppCompatActivity) v.getContext()).startSupportActionMode(actionCallback);
                    toggleSelection(getAdapterPosition());
                    return true;
                }
            });




        }
        /**
         * Takes an Integer, so selectedPositions.remove calls remove(Object) and drops this
         * position's value rather than the element at that index. Selection changes only in
         * selection mode. The title update or finish that follows needs actionMode to be set, as
         * the long click does. An empty selection finishes the action mode, and its
         * onDestroyActionMode resets the adapter.
         */
        public void toggleSelection(Integer position){
            if(selectionMode) {
                if (selectedPositions.contains(position)) {
                    selectedPositions.remove(position);
                    itemView.setBackgroundColor(getOuter().context.getResources().getColor(R.color.transparent));
                } else {
                    selectedPositions.add(position);
                    // Rows selected here turn grey, while bindMessageHolder paints selected rows
                    // with toolbarColor when they are bound again.
                    itemView.setBackgroundColor(getOuter().context.getResources().getColor(R.color.grey));
                }
            }
            if(selectedPositions.size()>0){
                actionMode.setTitle(selectedPositions.size()+" Selected");
            }else {
                actionMode.finish();
            }

        }
        /**
         * Lets the click listeners reach the adapter instance that owns this holder.
         */
        final DeletedMsgAdapter getOuter(){
            return DeletedMsgAdapter.this;
        }
    }

    public class AdHolder extends RecyclerView.ViewHolder {
        FrameLayout adContainer;
        public AdHolder(@NonNull final View itemView) {
            super(itemView);
            // The FrameLayout that loadNativeAd fills with an inflated ad view.
            adContainer = (FrameLayout) itemView.findViewById(R.id.fl_adplaceholder);
        }
    }

    /**
     * Static, so one action mode is shared by every instance of this adapter.
     */
    public static ActionMode  actionMode;
    public boolean selectionMode=false;
    /**
     * Holds adapter row positions, not indexes into items; messageIndex converts them when a
     * message is needed.
     */
    public ArrayList<Integer> selectedPositions=new ArrayList<>();
    public ActionMode.Callback actionCallback =new ActionModeCallback();
    class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Leaves selection mode, forgets every selected position and rebinds all rows so their
            // highlights are cleared.
            selectionMode=false;
            selectedPositions.clear();
            actionMode.finish();
            notifyDataSetChanged();
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()){
                case R.id.action_selectall:
                    selectAll(mode);
                    break;
                case R.id.action_delete:
                    try {
                        // Deletes from the highest position down, so each removal only shifts
                        // messages that were already handled. With positions 2 and 5 selected,
                        // position 5 (index 4) goes first, then position 2 (index 1). Going
                        // upward, removing index 1 first would move the message at index 4 down to
                        // index 3, and the next removal would hit the wrong message.
                        Collections.sort(selectedPositions);
                        Collections.reverse(selectedPositions);
                        for (Integer i : selectedPositions) {
                            // A message leaves items only when deleteById reports at least one
                            // removed row; otherwise it stays on screen.
                            if(new HistoryDatabase(context).deleteById(items.get(messageIndex(i)).getId())  > 0) {
                                // messageIndex gives an int, which selects List.remove(int index).
                                // An Integer would call remove(Object) and search for that value.
                                items.remove(messageIndex(i));
                                notifyItemRemoved(i);
                                notifyDataSetChanged();
                            }
                        }
                        // Finishing the mode runs onDestroyActionMode, which clears the selection
                        // and redraws every row.
                        mode.finish();
                    } catch(Exception e){
                        // Any exception while deleting shows a short toast, and mode.finish is
                        // skipped, so the action mode stays open.
                        Toast.makeText(context, "Do not click ADS when you are doing multi-selection", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.dlt_action_menu,menu);
            // Entering selection mode here is what lets toggleSelection and the row click listener
            // start selecting.
            selectionMode=true;
            return true;
        }
    }

    /**
     * Fills one message row from the item that its position maps to through messageIndex.
     */
    public void  bindMessageHolder(@NonNull MessageHolder holder, int position) {
        FileItem notification=items.get(messageIndex(position));
        try {
            Context outerClassContext=context;
            // Both branches set the background, because recycled holders would otherwise keep the
            // previous row's highlight.
            if(selectedPositions.contains(position)){
                holder.itemView.setBackgroundColor(outerClassContext.getResources().getColor(R.color.toolbarColor));
            }else {
                holder.itemView.setBackgroundColor(outerClassContext.getResources().getColor(R.color.transparent));
            }
            // A package that is no longer installed shows the default icon.
            Drawable icon = appIcon(notification.getPackageName());
            if (icon != null) {
                holder.appIcon.setImageDrawable(icon);
            }
            holder.appNameView.setText(notification.getAppName());
            // Shows the received time as the day, a short month name and a 12-hour clock time with
            // an AM/PM marker, using the default locale and time zone.
            holder.timeView.setText(new SimpleDateFormat("dd MMM hh:mm a").format(new Date(notification.getReceivedTime())));
            holder.titleView.setText(notification.getTitle());
            holder.messageView.setText(notification.getMessage());
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /** The app's icon, or the default icon for a package that is no longer installed. */
    Drawable appIcon(String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return context.getPackageManager().getDefaultActivityIcon();
        }
    }

    /**
     * This loops over getItemCount and selects the message rows, not the ad rows.
     */
    public void selectAll(ActionMode mode){
        selectedPositions.clear();
        // With 8 messages there are 10 rows, so positions 1 to 7 and 9 are selected and the title
        // reads "8 Selected". An empty list finishes the mode instead.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == typeItem) selectedPositions.add(i);
        }
        //set action mode title
        if(selectedPositions.size()>0){
            mode.setTitle(selectedPositions.size()+" Selected");
        }else {
            mode.finish();
        }

        // Rebinds every row so that the new selection is highlighted.
        notifyDataSetChanged();
    }


    /**
     * Opens a dialog with the message's app name, title, full text and package name, and with
     * buttons for app settings, delete, open and cancel. Every button dismisses the dialog first.
     * The position is an adapter row position, which the listeners below keep for their own
     * lookups.
     */
    public void showAppDialog(int position) {
        try {
            FileItem notification = items.get(messageIndex(position));
            AlertDialog.Builder builder=new AlertDialog.Builder(context);
            View v=LayoutInflater.from(context).inflate(R.layout.guide_dialogue,null);
            builder.setView(v);
            TextView appNameView=v.findViewById(R.id.appNameInDialog);
            TextView titleView=v.findViewById(R.id.titleInDialog);
            TextView messageView=v.findViewById(R.id.textInDialog);
            // Lets a long message scroll inside its TextView.
            messageView.setMovementMethod(new ScrollingMovementMethod());
            TextView packageNameView=v.findViewById(R.id.pkgInDialog);
            TextView categoryView=v.findViewById(R.id.idInDialog);
            ImageView appIcon=v.findViewById(R.id.appIconInDialog);
            ImageView informationIcon=v.findViewById(R.id.infoButton);
            ImageView deleteIcon=v.findViewById(R.id.deleteButton);
            Drawable icon=appIcon(notification.getPackageName());
            if(icon!=null){
                appIcon.setImageDrawable(icon);
            }

            appNameView.setText(notification.getAppName());
            titleView.setText(notification.getTitle());
            messageView.setText(notification.getMessage());
            packageNameView.setText(notification.getPackageName());
            Button cancelButton=v.findViewById(R.id.cancelButton);
            Button openButton=v.findViewById(R.id.openButton);
            //show
            final AlertDialog dialog=builder.create();
            dialog.show();

            informationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        // Opens the system details screen for this package. If no activity handles
                        // that, the general list of installed apps opens instead.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,Uri.parse("package:"+notification.getPackageName()));
                        context.startActivity(intent);

                    }
                    catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        context.startActivity(intent);
                    }
                }
            });
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    // Uses the position captured when the dialog opened. The message is removed
                    // from items and the view only if the database deleted something.
                    if(new HistoryDatabase(context).deleteById(notification.getId())  > 0) {
                        items.remove(messageIndex(position));
                        notifyItemRemoved(position);
                        notifyDataSetChanged();
                    }
                }
            });
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // A package with no launcher activity, or no longer installed, has no intent.
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(notification.getPackageName());
                    if (launchIntent != null) {
                        context.startActivity(launchIntent);
                    }

                }
            });


            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });


        } catch(Exception e) {
            e.printStackTrace();
        } catch(Error e) {
            e.printStackTrace();
        }

    }



}
