/*
 * Shows a title-less dialog where the user types a number to block and an optional name. Saving
 * checks the database for the number. If it is new, the dialog appends an entry to the caller's
 * list, stores a timestamped record through the helper, and rebuilds the list view's adapter so
 * the entry shows at once. Cancel, back and every completed save call
 * BlockListView.hideDialogOverlay before the dialog closes, while an empty number keeps the dialog
 * open.
 */
package com.app.libs.dashboardnew.callblocker.callblocking;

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
import com.app.libs.dashboardnew.callblocker.Database.AppSQLiteOpenHelper;
import com.app.libs.dashboardnew.callblocker.adaptor.BlockListContactAdaptor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CustomDialogEnterNumer extends Dialog {

    public Activity activity;
    public EditText nameField, numberField;
    public TextView saveButton, cancelButton;
    public AppSQLiteOpenHelper dbHelper;
    /**
     * The same list object the caller passed in, so items added here also appear in the caller's
     * list; entries are BlockListItems.
     */
    public List blockList;
    public ListView listView;

    public CustomDialogEnterNumer(Activity activity, AppSQLiteOpenHelper dbHelper, ListView listView, List blockList) {
        super(activity);
        this.activity = activity;
        this.dbHelper = dbHelper;
        this.listView = listView;
        this.blockList = blockList;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back dismisses through the superclass, and neither button listener runs on this path, so
        // the overlay has to be hidden here too.
        BlockListView.hideDialogOverlay();
        System.out.println("00000.....11111");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which is why it comes right after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_enter_number);

        nameField = (EditText) findViewById(R.id.name_field);
        numberField = (EditText) findViewById(R.id.phno_field);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        saveButton = (TextView) findViewById(R.id.save_button);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the keyboard so it does not stay up after the dialog disappears.
                imm.hideSoftInputFromWindow(cancelButton.getWindowToken(), 0);
                BlockListView.hideDialogOverlay();
                dismiss();
            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(saveButton.getWindowToken(), 0);

                String number = numberField.getText().toString();
                if (number.length() > 0) {
                    String modifyName;
                    // Only an empty name field falls back to "Unknown"; a name of spaces is kept
                    // as typed, and the number itself is not trimmed.
                    if (nameField.getText().length() <= 0) {
                        modifyName = "Unknown";
                    } else modifyName = nameField.getText().toString();

                    // The duplicate check goes to the database, not the in-memory list, so a
                    // number stored earlier is refused even if the list lacks it.
                    if (!AppSQLiteOpenHelper.isNumberBlocked(number, dbHelper)) {
                        blockList.add(new BlockListItems(number, modifyName));


                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        String date = format.format(calendar.getTime());

                        // The three-argument constructor also keeps a copy of the number with
                        // spaces removed, so "98 76" is stored as "9876" as well.
                        UserDetails details = new UserDetails(modifyName, number, date);
                        dbHelper.addBlockedNumber(details);


                        if (blockList.size() > 0) {
                            // A fresh adapter over the whole list replaces the old one rather than
                            // notifying it.
                            BlockListContactAdaptor adaptor = new BlockListContactAdaptor(activity, blockList);
                            listView.setAdapter(adaptor);

                            if (BlockListView.emptyLayout.getVisibility() == View.VISIBLE) {
                                BlockListView.emptyLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        Toast.makeText(activity, "Contact Is Already Added", Toast.LENGTH_SHORT).show();
                    }
                    // Reached after a new save and after the duplicate toast, so the dialog closes
                    // in both cases.
                    BlockListView.hideDialogOverlay();
                    dismiss();
                } else {
                    Toast.makeText(activity, "Please enter the number", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
