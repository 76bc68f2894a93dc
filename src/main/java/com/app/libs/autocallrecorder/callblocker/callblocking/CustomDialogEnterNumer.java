/*
 * Collects a name and phone number and adds the number to the block list, both in the database and
 * in the caller's in-memory list. The caller passes in the activity, the database helper, the list
 * view to refresh and the list itself. The add handler changes that list in place and replaces the
 * list view's adapter, so the screen and storage stay in step. Back, cancel and a completed add
 * each close the dialog and hide BlockListView's overlay.
 */
package com.app.libs.autocallrecorder.callblocker.callblocking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.callblocker.Database.AppSQLiteOpenHelper;
import com.app.libs.autocallrecorder.callblocker.adaptor.BlockListContactAdaptor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CustomDialogEnterNumer extends Dialog {

    public Activity activity;
    public  AppSQLiteOpenHelper database;
    public EditText nameField, numberField;
    public ListView listView;
    public TextView cancelButton;
    public TextView addButton;
    /**
     * Raw list shared with the caller. The add handler appends BlockListItems to it, so the caller
     * sees new entries without reloading.
     */
    public List blockList;

    public CustomDialogEnterNumer(Activity activity,AppSQLiteOpenHelper database, ListView listView, List blockList) {
        super(activity);
        this.activity = activity;
        this.database = database;
        this.listView = listView;
        this.blockList = blockList;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back closes the dialog without adding anything, so the overlay behind it is hidden here
        // just as cancel and add do.
        BlockListView.hideOverlay();
        System.out.println("00000.....11111");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.s);
        nameField = (EditText)findViewById(R.id.Y0);
        numberField = (EditText)findViewById(R.id.Z0);
        cancelButton = (TextView)findViewById(R.id.l0);
        addButton = (TextView)findViewById(R.id.N);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard opened for the text fields before the dialog and its
                // window token go away.
                imm.hideSoftInputFromWindow(cancelButton.getWindowToken(), 0);
                BlockListView.hideOverlay();
                dismiss();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(addButton.getWindowToken(), 0);
                String number=numberField.getText().toString();
                // An empty number only shows the toast and leaves the dialog open for correction,
                // and nothing is stored.
                if(number.length()<=0)
                {
                    Toast toast=Toast.makeText(activity, "Please enter the number",Toast.LENGTH_SHORT);
                    toast.show();
                }
                else{
                    String name="";

                    // A blank name is saved as "Unknown", so the list entry and the database row
                    // always carry a display name.
                    if(nameField.getText().length()<=0)
                    {
                        name  = "Unknown";
                    }
                    else
                    {  name=nameField.getText().toString();
                    }
                    // The duplicate check asks the database, not the in-memory list. Only a number
                    // not yet stored is added to both.
                    if(database.isNumberBlocked(number, database)==false)
                    {
                        // no duplicate found.
                        blockList.add(new BlockListItems(number, name));
                        Calendar cal = Calendar.getInstance();
                        // Timestamp of the block, day first with a 24-hour clock, so 9:05:07 in
                        // the evening is written as 21:05:07.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        String date = sdf.format(cal.getTime());
                        // UserDetails derives the stored normalized number by removing the spaces
                        // from the typed number.
                        UserDetails user = new UserDetails(name, number, date);
                        database.insertContact(user);

                        if(blockList.size() > 0) {
                            // A fresh adapter over the updated list replaces the old one so the
                            // new row shows. The empty-state layout is hidden because the list now
                            // holds at least one entry.
                            BlockListContactAdaptor adaptor = new BlockListContactAdaptor(activity, blockList);
                            listView.setAdapter(adaptor);
                            if(BlockListView.noContactsLayout.getVisibility() == View.VISIBLE) {
                                BlockListView.noContactsLayout.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        Toast.makeText(activity, "Contact Is Already Added", Toast.LENGTH_SHORT).show();
                    }
                    // Reached for both a new and an already-stored number, so the overlay and
                    // dialog close either way.
                    BlockListView.hideOverlay();
                    dismiss();
                }
            }

        });
    }
}
