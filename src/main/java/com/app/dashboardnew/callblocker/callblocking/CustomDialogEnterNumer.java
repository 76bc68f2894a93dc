/*
 * Collects a name and phone number from the user and, if the number is new, records it as blocked
 * in both the shared in-memory block list and the database helper, then redraws the caller's list
 * view. The dialog shares its list, list view and helper with the screen that opened it, so
 * changes appear there without a reload. Every path that closes the dialog (back, cancel, or an
 * add attempt with a number) first calls BlockListView.hideDialogOverlay, so that screen's overlay
 * does not stay behind.
 */
package com.app.dashboardnew.callblocker.callblocking;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.dashboardnew.R;
import com.app.dashboardnew.callblocker.Database.AppSQLiteOpenHelper;
import com.app.dashboardnew.callblocker.adaptor.BlockListContactAdaptor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CustomDialogEnterNumer extends Dialog{

    public Activity activity;
    public EditText nameInput, numberInput;
    public TextView cancelButton, addButton;
    public AppSQLiteOpenHelper dbHelper;
    public ListView listView;
    public List<BlockListItems> blockList;

    /**
     * The activity is used for system services and toasts. The list and list view passed in are
     * changed and re-adapted in place.
     */
    public CustomDialogEnterNumer(Activity a, AppSQLiteOpenHelper dbHelper, ListView listView, List<BlockListItems> blockList )
    {
        super(a);
        activity = a;
        this.dbHelper = dbHelper;
        this.listView = listView;
        this.blockList = blockList;
    }

    @Override
    public void onBackPressed()
    {
        // super closes the dialog. The overlay is hidden afterwards so that back behaves like the
        // cancel button.
        super.onBackPressed();
        BlockListView.hideDialogOverlay();
        System.out.println("00000.....11111");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_enter_number);

        nameInput = findViewById(R.id.name_input);
        numberInput = findViewById(R.id.number_input);
        cancelButton = findViewById(R.id.cancel_button);
        addButton = findViewById(R.id.addBtn);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before dismissing, or it would stay open over the screen
                // below.
                InputMethodManager manager = ((InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(cancelButton.getWindowToken(), 0);
                BlockListView.hideDialogOverlay();
                dismiss();
            }
        });


        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager manager = ((InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(addButton.getWindowToken(), 0);

                String number = numberInput.getText().toString();
                String name = "";
                // An empty number shows a toast and keeps the dialog open. Only a non-empty number
                // leads to dismiss.
                if(number.length() > 0)
                {
                    // A blank name is stored as "Unknown", the same fallback the recent-calls
                    // screen uses.
                    if(nameInput.getText().length()>0)
                    {
                        name = nameInput.getText().toString();
                    }else {
                        name = "Unknown";
                    }

                    // The duplicate check asks the database, not the in-memory list. A number
                    // already stored is refused even if the displayed list does not show it.
                    boolean isAddedAlredy = AppSQLiteOpenHelper.isContactMatch(number, dbHelper);

                    if(!isAddedAlredy) {
                        // This is the same list object the block list screen displays, so
                        // appending here is what makes the entry visible there.
                        blockList.add(new BlockListItems(number, name));

                        final Calendar calendar = Calendar.getInstance();
                        // The timestamp uses day/month/year with 24-hour time, in the device's
                        // default locale and time zone.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        String currentDate = sdf.format(calendar.getTime());

                        // The three-argument constructor keeps the number as typed and stores a
                        // copy with spaces removed as its normalized form.
                        UserDetails userDetails = new UserDetails(name, number, currentDate);
                        dbHelper.insertContact(userDetails);

                        if (blockList.size() > 0) {
                            // A new adapter over the whole list replaces the old one.
                            // BlockListView's empty-state layout is hidden because the list now
                            // holds at least one entry.
                            BlockListContactAdaptor adaptor = new BlockListContactAdaptor(activity, blockList);
                            listView.setAdapter(adaptor);
                            if(BlockListView.emptyLayout.getVisibility() == View.VISIBLE)
                            {
                                BlockListView.emptyLayout.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        Toast.makeText(activity, "Contact Is Already Added", Toast.LENGTH_SHORT).show();
                    }
                    // Both a successful add and a duplicate close the dialog.
                    BlockListView.hideDialogOverlay();
                    dismiss();
                }else{
                    Toast.makeText(activity, "Please enter the number", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
