/*
 * Collects a phone number and an optional name from two text fields and, on button press, saves
 * them as a block entry. The entry is appended to a shared in-memory list, written with a
 * timestamp through AppSQLiteOpenHelper, and then announced through Utils.sendBlockListUpdate.
 * setData must supply the host activity and the list before any click, because the submit path
 * uses both for toasts, the keyboard and the list.
 */
package com.q4u.autodelete.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.q4u.autodelete.R;
import com.app.libs.autocallrecorder.callblocker.Database.AppSQLiteOpenHelper;
import com.app.libs.autocallrecorder.callblocker.callblocking.BlockListItems;
import com.app.libs.autocallrecorder.callblocker.callblocking.UserDetails;
import com.q4u.autodelete.utils.Utils;

import engine.app.analytics.AppAnalyticsKt;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AddNumberFragment extends Fragment {
    public Activity activity;
    public EditText numberInput, nameInput;
    public AppSQLiteOpenHelper database;
    public AppCompatButton addButton;
    public List blockList;

    /**
     * The list is appended to in place, so whoever passed it in sees new entries without
     * reloading.
     */
    public void setData(Activity activity, List blockList) {
        this.activity = activity;
        this.blockList = blockList;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_number, null);
        database = new AppSQLiteOpenHelper(getContext());
        numberInput = v.findViewById(R.id.et_number);
        nameInput = v.findViewById(R.id.et_name);
        addButton = v.findViewById(R.id.btn_add_number);
        addButton.setOnClickListener(this::onSubmitClicked);


        return v;
    }

    private void onSubmitClicked(View v) {

        AppAnalyticsKt.logEvent(getContext(), "RemoveLogs_PlusNumber_Yes");

        String number = numberInput.getText().toString();
        // An empty number only produces a toast, and the keyboard below is hidden on both paths.
        if (number.length() <= 0) {
            Toast.makeText(activity, "Please enter the number", Toast.LENGTH_SHORT).show();
        } else {
            addNumber(number);
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(addButton.getWindowToken(), 0);
    }

    public final void addNumber(String number) {
        String name;
        // A blank name field is stored as "Unknown", so every saved entry carries a name.
        if (nameInput.getText().length() <= 0) {
            name = "Unknown";
        } else {
            name = nameInput.getText().toString();
        }

        // A number that Utils.isNumberBlocked already reports is neither listed nor stored again;
        // the user only sees a toast.
        if (!Utils.isNumberBlocked(getContext(), number)) {
            blockList.add(new BlockListItems(name, number));
            Calendar calendar = Calendar.getInstance();
            // The pattern gives day/month/four-digit year and then 24-hour hours:minutes:seconds,
            // in the device's default time zone.
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String current_date_time = df.format(calendar.getTime());
            UserDetails userDetails = new UserDetails(name, number, current_date_time);
            database.insertContact(userDetails);

            // Right after the add above the list holds at least one item, so this branch runs
            // whenever a new number is saved.
            if (blockList.size() > 0) {

                Toast.makeText(activity, "Contact added", Toast.LENGTH_SHORT).show();
                // Only the number field is cleared; the typed name stays in place.
                numberInput.setText(null);

                Utils.sendBlockListUpdate(getContext());
                

            }
        } else {
            Toast.makeText(activity, "Contact Is Already Added", Toast.LENGTH_SHORT).show();
        }

    }
}
