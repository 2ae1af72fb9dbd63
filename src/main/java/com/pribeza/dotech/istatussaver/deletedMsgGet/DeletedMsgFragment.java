/*
 * Shows the stored notification history for one fixed package through DeletedMsgAdapter, once the
 * app has notification-listener access. The view is inflated in onCreateView and wired up in
 * onActivityCreated. That method checks access, loads and sorts the history, and switches between
 * the list, an empty-state layout and a permission prompt. The options menu re-sorts the same list
 * the adapter displays, and destroying the fragment releases AdManager's shared native ad.
 */
package com.pribeza.dotech.istatussaver.deletedMsgGet;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeza.dotech.istatussaver.R;
import com.pribeza.dotech.istatussaver.util.AdManager;
import com.pribeza.dotech.istatussaver.database.HistoryDatabase;
import com.pribeza.dotech.istatussaver.model.FileItem;
import com.pribeza.dotech.istatussaver.view.MainActivity;

import java.util.ArrayList;
import java.util.Collections;

public class DeletedMsgFragment extends Fragment {
    ArrayList<FileItem> notifications = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * Static, so it holds the adapter from the most recent setupRecyclerView call across every
     * instance of this fragment.
     */
    static DeletedMsgAdapter sharedAdapter;
    View rootView;
    RelativeLayout permissionLayout,emptyLayout;
    Button permissionButton;
    DividerItemDecoration dividerDecoration;

    public DeletedMsgFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the title through MainActivity's static headerText, which must already be assigned
        // when this runs.
        MainActivity.headerText.setText("Notification Manager");
        permissionLayout=rootView.findViewById(R.id.permission_check_layout);
        emptyLayout=rootView.findViewById(R.id.no_received_notification);
        permissionButton=rootView.findViewById(R.id.give_permission);
        recyclerView =rootView.findViewById(R.id.all_noti_recycler);

        // This secure setting lists the enabled notification listener components. Access counts as
        // granted when that text contains this app's package name.
        String enabledNotificationListeners = Settings.Secure.getString(getActivity().getContentResolver(), "enabled_notification_listeners");
        if(enabledNotificationListeners != null && enabledNotificationListeners.contains(getActivity().getPackageName())) {
            // The list is loaded only in this branch; without permission, notifications stays
            // empty.
            setupRecyclerView();
            if(notifications.size()==0){
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            permissionLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            permissionLayout.setVisibility(View.VISIBLE);
            // Opens the system screen where the user can grant notification access. The list
            // itself is loaded only from onActivityCreated.
            permissionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                }
            });
        }
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates with the activity's MenuInflater instead of the one passed in.
        inflater=getActivity().getMenuInflater();
        inflater.inflate(R.menu.settings_deleted_messages, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept because onActivityCreated, which runs after this, looks up its views
        // through it.
        rootView=inflater.inflate(R.layout.fragment_deleted_msg,container,false);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the native ad that the adapter's ad rows store in AdManager.
        AdManager.destroyNativeAd();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The size check also guards getAdapter, because only setupRecyclerView fills
            // notifications and it also sets the adapter. Sorting works in place on the list the
            // adapter holds, so notifying the adapter is enough to show the new order.
            if(notifications.size()>0) {
                switch (item.getItemId()) {
                    case R.id.sort_last_modified:
                        Collections.sort(notifications, new FileItem.OldestFirstComparator());
                        break;
                    case R.id.sort_recent_modified:
                        Collections.sort(notifications, new FileItem.LatestFirstComparator());
                        break;
                    case R.id.sort_a_to_z:
                        Collections.sort(notifications, new FileItem.NameComparator());
                        break;
                    case R.id.sort_z_to_a:
                        Collections.sort(notifications, new FileItem.ReverseNameComparator());
                        break;
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            // Checked outside the size check, so settings open even when there are no messages.
            if(item.getItemId()==R.id.dlt_settings){
                Intent intent=new Intent(getActivity(), Settings_Preferences_Activity.class);
                startActivity(intent);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }


    public void setupRecyclerView(){
        // Called only when notification access is granted.
        recyclerView.setHasFixedSize(true);
        dividerDecoration=new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL);
        dividerDecoration.setDrawable(getResources().getDrawable(R.drawable.item_divider));
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Calls addToBlockList with the same package whose history is then read. The history is
        // sorted with LatestFirstComparator before it reaches the adapter.
        new HistoryDatabase(getActivity()).addToBlockList("com.whatsapp");
        notifications=new HistoryDatabase(getActivity()).getHistoryForPackage("com.whatsapp");
        Collections.sort(notifications,new FileItem.LatestFirstComparator());
        // The adapter receives this list object itself, which onOptionsItemSelected later sorts
        // and from which the adapter removes deleted messages.
        sharedAdapter=new DeletedMsgAdapter(notifications,getActivity());
        recyclerView.setAdapter(sharedAdapter);
    }



}
