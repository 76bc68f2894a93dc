/*
 * Shows the saved block list and lets the user open a number's history, add numbers, or block a
 * contact picked from the address book. Entries are read from AppSQLiteOpenHelper into blockItems,
 * reversed, and handed to a BlockListContactAdaptor by updateListView. The same reload runs when a
 * local broadcast with refreshAction arrives. Picking a contact is a two-step chain: a granted
 * permission request with code 100 opens the picker with request code 1001, and onActivityResult
 * then reads that result and offers a dialog. A choice in that dialog adds the number through
 * Utils and broadcasts an update.
 */
package com.q4u.autodelete.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.q4u.autodelete.R;
import com.q4u.autodelete.activities.AddNumberActivity;
import com.app.libs.autocallrecorder.callblocker.callblocking.BlockListHistory;
import com.app.libs.autocallrecorder.callblocker.adaptor.BlockListContactAdaptor;
import com.app.libs.autocallrecorder.callblocker.Database.AppSQLiteOpenHelper;
import com.app.libs.autocallrecorder.callblocker.callblocking.BlockListItems;
import com.app.libs.autocallrecorder.callblocker.callblocking.UserDetails;
import com.q4u.autodelete.utils.Utils;

import engine.app.adshandler.AHandler;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.analytics.EngineAnalyticsConstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BlockListView extends Fragment {
    public ListView listView;
    public RelativeLayout listContainer;
    public LinearLayout addLayout;
    public LinearLayout emptyLayout;
    public LinearLayout loadingLayout;
    public BlockListContactAdaptor adapter;
    public AppSQLiteOpenHelper database;
    /**
     * These hold the picked contact between onActivityResult and the dialog callback, which reads
     * them later when the user answers.
     */
    public String pickedNumber = null;
    public String pickedName = null;
    /**
     * This is the same list object given to updateListView and put into the AddNumberActivity
     * bundle, so the reversal done there is what those receivers see.
     */
    public List blockItems = null;
    public List<UserDetails> userDetails = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_block_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        listView = view.findViewById(R.id.lv_block_list);
        // This container opens the add screen when tapped and is shown only while the list has
        // entries.
        listContainer = view.findViewById(R.id.rl_add_contact);
        emptyLayout = view.findViewById(R.id.ll_empty);
        loadingLayout = view.findViewById(R.id.ll_loading);
        database = new AppSQLiteOpenHelper(getContext());

        TextView textView = view.findViewById(R.id.tv_how_it_works);
        textView.setOnClickListener(this::onHowItWorkClick);

        addLayout = view.findViewById(R.id.ll_add_number);
        addLayout.setOnClickListener(this::openAddNumber);

        listContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddNumberActivity.class);
                Bundle bundle = new Bundle();
                // ArrayList is Serializable, so the cast succeeds for the list built below.
                bundle.putSerializable("itemlist", (Serializable) blockItems);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        blockItems = new ArrayList<>();
        userDetails = new ArrayList<>();
        userDetails = database.getAllContacts();

        if (userDetails.size() > 0) {
            for (int i = 0; i < userDetails.size(); i++) {
                // Each database row becomes an item with the number passed first and the name
                // second, which the click handler below relies on.
                blockItems.add(new BlockListItems(userDetails.get(i).getNumber(), userDetails.get(i).getName()));
            }
        }

        // Data is already loaded at this point, so the loading state is never requested here.
        updateListView(false, blockItems);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {
                // Any failure in the lookup, the launch or the ad call is only printed, and the
                // list stays as it is.
                try {
                    // The live contacts name takes precedence. The name stored with the block
                    // entry is used only when the lookup finds none.
                    // The call-blocker adaptor's items hold the number first (as its own screen builds them).
                    String unknownContactName = lookupContactName(adapter.getName(position));
                    if (unknownContactName == null) {
                        unknownContactName = adapter.getNumber(position);
                    }

                    String number = adapter.getName(position);
                    Intent intent = new Intent(getActivity(), BlockListHistory.class);
                    intent.putExtra("name", unknownContactName);
                    intent.putExtra("number", number);
                    startActivity(intent);
                    // The full-screen ad is requested after the history screen has been started.
                    AHandler.getInstance().showFullAds(getActivity(), EngineAnalyticsConstant.Companion.getBlockListHistorySource(), "", false);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the contacts provider which contact owns the given number. It returns the display name
     * of the first matching row, or null when the query gives no cursor or finds no match.
     */
    public String lookupContactName(final String address) {
        String name = null;

        // The number is URI-encoded, so characters such as '+' or '#' stay part of the path
        // segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};

        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);

        if (cursor == null) {
            return null;
        } else {
            if (cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME);
                name = cursor.getString(nameIndex);
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return name;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        System.out.println("BlockListView.onActivityRequestttcode...."+(requestCode == 1001 && resultCode == Activity.RESULT_OK)+"   "+requestCode+Activity.RESULT_OK);
        // Only the contact picker launched from onRequestPermissionsResult uses request code 1001,
        // and a cancelled pick returns a non-OK result that is ignored here.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            Cursor cursor = getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            cursor.moveToFirst();
            cursor.close();
            try {
                Uri contactURI = data.getData();
                Cursor contactCursor = getActivity().getContentResolver().query(contactURI, null, null,
                        null, null);
                if (contactCursor.moveToFirst()) {
                    // The columns are looked up by name on the picked row. getColumnIndex returns
                    // -1 when a column is absent, and any exception that follows ends in the catch
                    // below.
                    int phoneIndex = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int nameIndex = contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    pickedNumber = contactCursor.getString(phoneIndex);
                    pickedName = contactCursor.getString(nameIndex);
                    String title = this.getActivity().getResources().getString(R.string.block_dialog_title);
                    String message = this.getActivity().getResources().getString(R.string.block_dialog_message);
                    String yesText = this.getActivity().getResources().getString(R.string.block_dialog_yes);
                    String noText = this.getActivity().getResources().getString(R.string.block_dialog_no);

                    // The block action is wired to onCancel; onConfirm does nothing.
                    Utils.showCustomDialog(getActivity(),
                            new Utils.ADialogClicked() {
                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onCancel(Dialog dialog) {
                                    // A picked contact with an empty display name is stored as
                                    // "Unknown", and the result is broadcast so listeners reload.
                                    Utils.addToBlockList(pickedNumber, pickedName.length()>0?pickedName:"Unknown", blockItems, getActivity());
                                    Utils.sendBlockListUpdate(getActivity());
                                    dialog.dismiss();
                                }
                            },
                            title,
                            message,
                            yesText,
                            noText,
                            null, "BlockListViewPage");

                } else {
                    // This is reached when the picked URI yields no rows.
                    Toast.makeText(getActivity(), " Sorry!! unable to add, please enter name and numner for block call this contact ", Toast.LENGTH_SHORT).show();
                }
                contactCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * This is the broadcast action the receiver below listens for through LocalBroadcastManager.
     */
    public static String refreshAction = "REFRESH_AUTO_LIST";
    // Reloads the block list from the database when a refresh broadcast arrives.
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // It rebuilds a fresh list the same way onActivityCreated does, so the in-place
            // reversal in updateListView acts only on newly read data.
            blockItems = new ArrayList<>();
            userDetails = new ArrayList<>();
            userDetails = database.getAllContacts();
            if (userDetails.size() > 0) {
                for (int i = 0; i < userDetails.size(); i++) {
                    blockItems.add(new BlockListItems(userDetails.get(i).getNumber(), userDetails.get(i).getName()));
                }
            }
            updateListView(false, blockItems);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered in onCreate and removed in onDestroy, so it spans the whole
        // fragment lifetime rather than a single view.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(refreshReceiver,
                        new IntentFilter(refreshAction));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * This opens the same screen, with the same bundle, as a tap on listContainer.
     */
    private void openAddNumber(View v) {
        Intent intent = new Intent(getActivity(), AddNumberActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("itemlist", (Serializable) blockItems);
        intent.putExtra("bundle", bundle);

        startActivity(intent);
    }

    private void onHowItWorkClick(View v) {
        showUpgradeDialog(getContext());
    }

    /**
     * Logs the open and shows the info dialog. Its onCancel path logs a second event, opens the
     * upgrade page and dismisses the dialog, while onConfirm does nothing.
     */
    public void showUpgradeDialog(Context context) {
        AppAnalyticsKt.logEvent(context, "Auto_Delete_Upgrade_How_it_work");

        Utils.showInfoDialog(context,
                new Utils.ADialogClicked() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        AppAnalyticsKt.logEvent(context, "Auto_Delete_Upgrade_How_it_work_Pro");
                        AHandler.getInstance().showUpgradePage(context, "AutoDelete_HowItWork");
                        dialog.dismiss();
                    }
                },
                EngineAnalyticsConstant.Companion.getUpgradeDialogSource());
    }

    /**
     * Chooses between list, empty and loading states. Passing true for isLoading overrides the
     * others and leaves only the loading view visible.
     */
    public final void updateListView(boolean isLoading, List blockItems) {
        loadingLayout.setVisibility(View.GONE);
        if (blockItems != null && blockItems.size() > 0) {

            // The list is reversed in place, so database rows A, B, C are shown as C, B, A.
            // Calling this twice on the same list would flip it back, which is why both callers
            // pass a freshly built list.
            Collections.reverse(blockItems);
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.VISIBLE);
            // A new adapter is made on every call, so the click handler always reads positions
            // from the list currently shown.
            adapter = new BlockListContactAdaptor(getContext(), blockItems);
            listView.setAdapter(adapter);

        } else {
            // A null or empty list shows the empty view and hides both the list and its container.
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            listContainer.setVisibility(View.GONE);
        }

        if (isLoading) {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            listContainer.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Only the first grant result is checked. If it is denied, nothing happens and no
                // message is shown.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    // Restricting the picker to phone entries makes the returned URI point at a
                    // phone row, which onActivityResult reads for its number and name columns.
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, 1001);
                }
                break;

        }
    }


}
