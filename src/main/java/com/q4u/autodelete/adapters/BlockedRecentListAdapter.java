/*
 * Feeds a ListView with rows built from a list of Bean records, putting ad rows at fixed positions
 * unless Slave.b(context) returns true. getView picks the row type from getItemViewType, then
 * inflates or recycles a layout whose child views are cached in a ViewHolder or AdsHolder tag. It
 * fills an item row from the Bean at that index: initials or a contact photo found through
 * MyDataBase, a call-type icon from the note, a 12-hour time from the date and a duration string.
 * selectionMode shows or hides the check boxes, and clicking one writes its state back to the Bean
 * so that re-bound rows keep it; setItems swaps the backing list and redraws.
 */
package com.q4u.autodelete.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.q4u.autodelete.R;
import com.app.libs.autocallrecorder.callblocker.Database.MyDataBase;
import com.q4u.autodelete.models.Bean;
import com.q4u.autodelete.utils.CircleImageView;

import engine.app.adshandler.AHandler;
import engine.app.analytics.EngineAnalyticsConstant;
import engine.app.server.v2.Slave;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class BlockedRecentListAdapter extends BaseAdapter {

    public static final int VIEW_TYPE_AD = 0; // View type for Advertisement
    /**
     * Type for ordinary call rows; the two values must stay 0 and 1, because getViewTypeCount
     * reports 2 and ListView expects types in the range 0 to count minus one.
     */
    public static final int VIEW_TYPE_ITEM = 1;
    public final Context context;
    /**
     * Opened in the constructor and queried once per bound item row for a contact image URI keyed
     * by contact name.
     */
    public final MyDataBase database;
    /**
     * Scratch state shared across getView calls: the name parts, names and initials are
     * overwritten by each row whose phone number is non-empty, so they only hold that row's values
     * while it is being bound.
     */
    public String[] nameParts;
    public String firstName;
    public String secondName;
    public String firstInitial;
    public String secondInitial;
    public String fullName;
    /**
     * When true, every item row shows its select label and check box; it is read on each getView,
     * so a change appears once the rows are redrawn.
     */
    public boolean selectionMode;
    /**
     * Raw list of Bean objects; every index, ad positions included, maps to an element, and
     * items.size() is the row count.
     */
    public ArrayList items;

    public BlockedRecentListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        database = new MyDataBase(context);
        System.out.println("print addAtLastPosition size 1053 cuns before " + items.size());
    }

    /**
     * Copies the clicked box's checked state into the Bean at pos; getView passes the position
     * captured at the row's latest bind, so a recycled check box updates the Bean it currently
     * shows.
     */
    private void onItemCheckChanged(int pos, View view) {
        CheckBox checkBox = (CheckBox) view;
        ((Bean) items.get(pos)).setChecked(checkBox.isChecked());
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to that list show up on the
     * next redraw.
     */
    public void setItems(ArrayList list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Ad rows appear only when Slave.b(context) is false; otherwise every position is an item.
        if (!Slave.b(context)) {
            // Positions 1, 11, 21 and so on are ads: for 21, (21 - 1) % 10 == 0, while 0 and 10
            // stay items. The Bean stored at an ad position is not shown as a row.
            if (position == 1 || (position > 1 && (position - 1) % 10 == 0)) {
                return VIEW_TYPE_AD;
            } else {
                return VIEW_TYPE_ITEM;
            }
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, ad and item; ListView recycles convertViews only among rows of the same
        // type, so an item row never receives an ad layout.
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the Bean; callers that need the record must read items
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {

            System.out.println("<<<123 here in side if");

            final ViewHolder viewHolder;
            // First bind of this slot: inflate the row and cache every child view in a ViewHolder
            // tag, so that later binds skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.n, null);
                viewHolder.setNameText((TextView) convertView.findViewById(R.id.R));
                viewHolder.setNumberText((TextView) convertView.findViewById(R.id.W));
                viewHolder.setSmallIcon((ImageView) convertView.findViewById(R.id.n));
                viewHolder.setMainIcon((ImageView) convertView.findViewById(R.id.u));
                viewHolder.setCallTypeIcon((ImageView) convertView.findViewById(R.id.N));
                viewHolder.setTypeText((TextView) convertView.findViewById(R.id.o));
                viewHolder.setTimeText((TextView) convertView.findViewById(R.id.y));
                viewHolder.setDurationText((TextView) convertView.findViewById(R.id.p));
                // The duration view is hidden at inflate time; later binds set its text but never
                // its visibility.
                viewHolder.getDurationText().setVisibility(View.GONE);
                viewHolder.setContactPhoto(convertView.findViewById(R.id.K));
                viewHolder.setInitialsCircle(convertView.findViewById(R.id.I));
                viewHolder.setInitialText(convertView.findViewById(R.id.j0));
                viewHolder.setSelectLabel(convertView.findViewById(R.id.t));
                viewHolder.setSelectCheckBox(convertView.findViewById(R.id.Z));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.getSmallIcon().setVisibility(View.GONE);
            viewHolder.getMainIcon().setVisibility(View.VISIBLE);
            // Rows with a phone number show it as the name line and take the initial from it; rows
            // without one show the contact name in the number line instead.
            if (((Bean) items.get(position)).getPhoneNumber() != null && !((Bean) items.get(position)).getPhoneNumber().equals("")) {
                fullName = ((Bean) items.get(position)).getPhoneNumber();
                // Runs of spaces collapse to one before splitting, so "12  34" gives the parts
                // "12" and "34" and the initials "1" and "3".
                nameParts = fullName.replaceAll("( +)", " ").trim().split(" ");
                // Assuming at least one name part exists
                firstName = nameParts[0];
                // Get the first character
                firstInitial = firstName.substring(0, 1);

                // Optional: Get second initial if there are two names
                if (nameParts.length > 1) {
                    secondName = nameParts[1];
                    secondName.replace(" ", "");
                    // Get the first character of the second name
                    secondInitial = secondName.substring(0, 1);
                }

                // A switch on a String throws NullPointerException when getNote() is null, so
                // every Bean with a phone number needs a note. A note matching none of the four
                // cases leaves whatever icon the recycled view already showed.
                switch (((Bean) items.get(position)).getNote()) {
                    case "INCOMING":
                        viewHolder.getCallTypeIcon().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.b));
                        break;
                    case "OUTGOING":
                        viewHolder.getCallTypeIcon().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.d));
                        break;
                    case "REJECTED":
                        viewHolder.getCallTypeIcon().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.e));
                        break;
                    case "MISSED":
                        viewHolder.getCallTypeIcon().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.c));
                        break;
                }


                // getNameText2 returns the view stored by setNameText.
                viewHolder.getNameText2().setText(((Bean) items.get(position)).getPhoneNumber());
                viewHolder.getNameText2().setVisibility(View.VISIBLE);
                viewHolder.getNumberText().setVisibility(View.GONE);
            } else {
                viewHolder.getNameText2().setVisibility(View.GONE);
                viewHolder.getNumberText().setText(((Bean) items.get(position)).getContactName());
                viewHolder.getNumberText().setVisibility(View.VISIBLE);
            }

            Resources resources = context.getResources();
            int[] colors = resources.getIntArray(R.array.a);
            // A new color is drawn on every bind, so the same row can change color as it scrolls
            // out and back.
            int randomColor = colors[new Random().nextInt(colors.length)];
            // Both backgrounds are cast to GradientDrawable, so the layout must give these views
            // shape drawables as backgrounds.
            GradientDrawable drawable = (GradientDrawable) viewHolder.getContactPhoto().getBackground();
            GradientDrawable initialTextDrawable = (GradientDrawable) viewHolder.getInitialText().getBackground();
            // The lookup key is the contact name, not the phone number.
            String uriString = database.getContactImageUri(((Bean) items.get(position)).getContactName());

            if (uriString != null && !uriString.equalsIgnoreCase("")) {
                viewHolder.getInitialText().setVisibility(View.GONE);
                viewHolder.getContactPhoto().setVisibility(View.VISIBLE);
                viewHolder.getContactPhoto().setImageURI(Uri.parse(database.getContactImageUri(((Bean) items.get(position)).getContactName())));
                viewHolder.getContactPhoto().setPadding(0, 0, 0, 0);


                // setImageURI can leave no drawable when the URI does not load; the row then falls
                // back to the same initials-or-placeholder choice used when no URI is stored.
                Drawable img = viewHolder.getContactPhoto().getDrawable();
                if (img == null) {
                    viewHolder.getContactPhoto().setVisibility(View.GONE);
                    viewHolder.getInitialText().setVisibility(View.VISIBLE);

                    // firstInitial was set earlier in this same call, because this branch needs
                    // the same non-empty phone number.
                    if (((Bean) items.get(position)).getPhoneNumber() != null && !((Bean) items.get(position)).getPhoneNumber().equals("")) {
                        viewHolder.getInitialsCircle().setBackgroundTintList(ColorStateList.valueOf(randomColor));
                        drawable.setColor(randomColor);
                        initialTextDrawable.setColor(randomColor);
                        viewHolder.getInitialText().setText(firstInitial);
                    } else {
                        // No phone number: show the fixed placeholder drawable on fixed neutral
                        // colors instead of initials.
                        viewHolder.getContactPhoto().setVisibility(View.VISIBLE);
                        viewHolder.getInitialText().setVisibility(View.GONE);
                        viewHolder.getContactPhoto().setImageDrawable(context.getResources().getDrawable(R.drawable.g));
                        viewHolder.getInitialsCircle().setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E0E0E0")));
                        drawable.setColor(Color.parseColor("#FFFFFF"));
                        initialTextDrawable.setColor(Color.parseColor("#E0E0E0"));
                    }

                }
            } else {
                viewHolder.getContactPhoto().setVisibility(View.GONE);
                viewHolder.getInitialText().setVisibility(View.VISIBLE);

                if (((Bean) items.get(position)).getPhoneNumber() != null && !((Bean) items.get(position)).getPhoneNumber().equals("")) {
                    viewHolder.getInitialText().setText(firstInitial);
                    viewHolder.getInitialsCircle().setBackgroundTintList(ColorStateList.valueOf(randomColor));
                    drawable.setColor(randomColor);
                    initialTextDrawable.setColor(randomColor);
                } else {
                    viewHolder.getContactPhoto().setVisibility(View.VISIBLE);
                    viewHolder.getInitialText().setVisibility(View.GONE);
                    viewHolder.getContactPhoto().setImageDrawable(context.getResources().getDrawable(R.drawable.g));
                    viewHolder.getInitialsCircle().setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E0E0E0")));
                    drawable.setColor(Color.parseColor("#FFFFFF"));
                    initialTextDrawable.setColor(Color.parseColor("#E0E0E0"));
                }
            }
            Date date = ((Bean) items.get(position)).getDate();
            String Time_AM_PM;
            System.out.println("my date in list aapter " + date);
            if (date != null && !date.equals("")) {
                String dateString = date.toString();
                // Date.toString() yields "EEE MMM dd HH:mm:ss zzz yyyy", six space-separated
                // fields; index 3 holds the HH:mm:ss time.
                String[] dateArray = dateString.split(" ");
                String Day = dateArray[0];
                String Month = dateArray[1];
                String Date = dateArray[2];
                String Time = dateArray[3];
                String TimeZone = dateArray[4];
                String Year = dateArray[5];
                String[] time = Time.split(":");
                String Hour = time[0];
                String Minute = time[1];
                String Second = time[2];

                // 12 o'clock is already PM, only later hours are shifted
                int hourOfDay = Integer.parseInt(Hour);
                // Hour 0 shows as "12"; other hours below 12 keep their zero padding, so 9 shows as "09".
                // Shifted hours lose it, so 14 becomes "2".
                if (hourOfDay < 12) {
                    if (hourOfDay == 0) {
                        Hour = "12";
                    }
                    Time_AM_PM = "AM,";
                } else {
                    if (hourOfDay > 12) {
                        Hour = String.valueOf(hourOfDay - 12);
                    }
                    Time_AM_PM = "PM,";
                }

                System.out.println("date print<<>>..  " + Day + "  " + Month + " " + Date + " " + Time + "  " + TimeZone);
                System.out.println("date print >>>>>>>>>> " + dateString);
                // The raw note string is shown as the type label.
                String callType = ((Bean) items.get(position)).getNote();

                viewHolder.getTypeText().setText(callType);
                // Example: a time field of 14:07:09 gives Hour "2", Minute "07" and the text "2:07
                // PM,"; 00:30:00 gives "12:30 AM,".
                viewHolder.getTimeText().setText(Hour + ":" + Minute + " " + Time_AM_PM);

            }
            // getDateTime must hold three colon-separated numeric fields, hours:minutes:seconds;
            // fewer fields throw ArrayIndexOutOfBoundsException and non-digits throw
            // NumberFormatException.
            String[] duration = ((Bean) items.get(position)).getDateTime().split(":");
            String hour = duration[0];
            String minute = duration[1];
            String second = duration[2];
            // Leading zero units are dropped: "00:03:15" gives " 03m 15s" and "00:00:42" gives "
            // 42s", while each field keeps its own zero padding.
            if (Integer.parseInt(hour) > 0) {
                viewHolder.getDurationText().setText(" " + hour + "hr" + " " + minute + "m" + " " + second + "s");
            } else if (Integer.parseInt(minute) > 0) {
                viewHolder.getDurationText().setText(" " + minute + "m" + " " + second + "s");
            } else {
                viewHolder.getDurationText().setText(" " + second + "s");
            }
            // Runs for every row, so the number line ends up holding the contact name whichever
            // branch ran above.
            viewHolder.getNumberText().setText(((Bean) items.get(position)).getContactName());
            // Restores the check state from the Bean on every bind, since a recycled box may still
            // show another row's state.
            viewHolder.getSelectCheckBox().setChecked(((Bean) items.get(position)).getChecked());


            if (!selectionMode) {
                viewHolder.getSelectLabel().setVisibility(View.GONE);
                viewHolder.getSelectCheckBox().setVisibility(View.GONE);
            } else {
                viewHolder.getSelectLabel().setVisibility(View.VISIBLE);
                viewHolder.getSelectCheckBox().setVisibility(View.VISIBLE);
            }


            // The listener is replaced on each bind, so its captured position always matches the
            // Bean this row shows.
            viewHolder.getSelectCheckBox().setOnClickListener(view -> {
                onItemCheckChanged(position, view);
            });


        } else { // Advertisement view

            final AdsHolder adsHolder;
            if (convertView == null) {
                adsHolder = new AdsHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.k, null);
                adsHolder.setAdsContainer((LinearLayout) convertView.findViewById(R.id.b0));
                // The ad view is added only when the layout is first inflated; a recycled ad row
                // keeps the one it already holds.
                adsHolder.getAdsContainer().addView(AHandler.c0().W((Activity) context, EngineAnalyticsConstant.a.B0()));
            } else {
                adsHolder = (AdsHolder) convertView.getTag();
            }

            System.out.println("<<<123 here in side else list view ads count");
        }


        return convertView;
    }

    /**
     * Holds the container that receives the ad view.
     */
    public class AdsHolder {

        private LinearLayout adsContainer;

        public LinearLayout getAdsContainer() {
            return this.adsContainer;
        }

        public void setAdsContainer(LinearLayout adsContainer) {
            this.adsContainer = adsContainer;
        }
    }

    /**
     * Caches the child views of one item row; stored as the row's tag and fetched back when the
     * row is recycled.
     */
    public class ViewHolder {

        private TextView nameText;
        private TextView numberText;
        private TextView typeText;
        private TextView timeText;
        private TextView durationText;
        private TextView selectLabel;
        private ImageView callTypeIcon;
        private ImageView smallIcon;
        private ImageView mainIcon;
        private CircleImageView contactPhoto;
        private CheckBox selectCheckBox;
        private TextView initialText;
        private CircleImageView initialsCircle;

        public ViewHolder() {
        }

        public TextView getNameText2() {
            return nameText;
        }

        public void setNameText(TextView nameText) {
            this.nameText = nameText;
        }

        public void setNumberText(TextView number) {
            this.numberText = number;
        }

        public TextView getNumberText() {
            return this.numberText;
        }

        public ImageView getSmallIcon() {
            return this.smallIcon;
        }

        public void setSmallIcon(ImageView smallIcon) {
            this.smallIcon = smallIcon;
        }

        public ImageView getMainIcon() {
            return this.mainIcon;
        }

        public void setMainIcon(ImageView mainIcon) {
            this.mainIcon = mainIcon;
        }

        public ImageView getCallTypeIcon() {
            return this.callTypeIcon;
        }

        public void setCallTypeIcon(ImageView callTypeIcon) {
            this.callTypeIcon = callTypeIcon;
        }

        public TextView getTypeText() {
            return this.typeText;
        }

        public void setTypeText(TextView typeText) {
            this.typeText = typeText;
        }

        public TextView getTimeText() {
            return this.timeText;
        }

        public void setTimeText(TextView timeText) {
            this.timeText = timeText;
        }

        public TextView getDurationText() {
            return this.durationText;
        }

        public void setDurationText(TextView durationText) {
            this.durationText = durationText;
        }

        public CheckBox getSelectCheckBox() {
            return this.selectCheckBox;
        }

        public void setSelectCheckBox(CheckBox selectCheckBox) {
            this.selectCheckBox = selectCheckBox;
        }

        public CircleImageView getContactPhoto() {
            return contactPhoto;
        }

        public void setContactPhoto(CircleImageView contactPhoto) {
            this.contactPhoto = contactPhoto;
        }

        public TextView getSelectLabel() {
            return selectLabel;
        }

        public void setSelectLabel(TextView selectLabel) {
            this.selectLabel = selectLabel;
        }

        public TextView getInitialText() {
            return initialText;
        }

        public void setInitialText(TextView initialText) {
            this.initialText = initialText;
        }

        public CircleImageView getInitialsCircle() {
            return initialsCircle;
        }

        public void setInitialsCircle(CircleImageView initialsCircle) {
            this.initialsCircle = initialsCircle;
        }
    }
}
