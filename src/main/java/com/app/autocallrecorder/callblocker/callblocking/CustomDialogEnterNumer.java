/*
 * Dialog that lets the user type a phone number and an optional name, then adds it to the block
 * list in two places: the in-memory list the caller passed in and the database through the helper.
 * The caller also supplies the list view, so a successful save can rebuild the visible adapter at
 * once. Each way of closing the dialog (back, cancel or a finished save) also calls
 * BlockListView.hideBlockPrompt, which keeps the screen's prompt state in step with the dialog.
 */
package com.app.autocallrecorder.callblocker.callblocking;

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

import com.app.autocallrecorder.R;
import com.app.autocallrecorder.callblocker.Database.AppSQLiteOpenHelper;
import com.app.autocallrecorder.callblocker.adaptor.BlockListContactAdaptor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CustomDialogEnterNumer extends Dialog {


    public EditText nameEdit, numberEdit;
    public TextView cancelButton, saveButton;
    public Activity activity;
    public AppSQLiteOpenHelper dbHelper;
    public List blockList;
    public ListView listView;

    /**
     * Stores references only. The views are looked up later in onCreate, so nameEdit through
     * saveButton stay null until the dialog is first created.
     */
    public CustomDialogEnterNumer(Activity firstScreen, AppSQLiteOpenHelper appSQLiteOpenHelper, ListView listView, List blockList) {
           super(firstScreen);
           this.activity=firstScreen;
           this.dbHelper=appSQLiteOpenHelper;
           this.listView=listView;
           this.blockList=blockList;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BlockListView.hideBlockPrompt();

        System.out.println("00000.....11111");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects a window feature request once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_enter_numer_block);
        nameEdit =(EditText) findViewById(R.id.edt_enter_name);
        numberEdit=(EditText) findViewById(R.id.edt_enter_number);
        cancelButton =(TextView) findViewById(R.id.tv_cancel);
        saveButton =(TextView) findViewById(R.id.tv_save);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before closing so it does not stay open over the activity
                // once the dialog is gone.
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(cancelButton.getWindowToken(), 0);
                BlockListView.hideBlockPrompt();
                dismiss();
            }

        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(saveButton.getWindowToken(), 0);
                String number = numberEdit.getText().toString();
                // An empty number only shows a toast and leaves the dialog open for correction;
                // nothing is stored.
                if(number.length()<=0){
                    Toast.makeText(activity,"Please enter the number",Toast.LENGTH_SHORT).show();

                }
                else {
                    // A blank name is stored as "Unknown".
                    String name = nameEdit.getText().length() <= 0 ? "Unknown" : nameEdit.getText().toString();
                    // The duplicate check runs against the database, not the in-memory list. A
                    // number already stored only shows a toast, and neither the list nor the
                    // database changes.
                    if (!AppSQLiteOpenHelper.isNumberBlocked(number, dbHelper)) {
                        blockList.add(new BlockListItems(number, name));
                        Calendar calendar = Calendar.getInstance();
                        // The timestamp is day/month/year with 24-hour time to the second, in the
                        // device's default time zone.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        String date = sdf.format(calendar.getTime());
                        // This constructor also derives the normalized number by stripping spaces.
                        UserDetails userDetail = new UserDetails(name, number, date);
                        dbHelper.insertContact(userDetail);
                        if (blockList.size() > 0) {
                            // A new adapter over the updated list replaces the old one. The
                            // empty-state layout is hidden now that at least one entry exists.
                            BlockListContactAdaptor customAdapter = new BlockListContactAdaptor(activity, blockList);
                            listView.setAdapter(customAdapter);
                            if (BlockListView.noContactsLayout.getVisibility() == View.VISIBLE) {
                                BlockListView.noContactsLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        Toast.makeText(activity, "Contact Is Already Added", Toast.LENGTH_SHORT).show();
                    }
                    // Reached after both a new entry and a duplicate, so the dialog closes either
                    // way.
                    BlockListView.hideBlockPrompt();
                    dismiss();
                }
            }
        });
    }
}
