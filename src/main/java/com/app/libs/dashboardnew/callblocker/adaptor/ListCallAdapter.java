/*
 * Binds a list of call records to ListView rows, showing each call's name, number, date, duration,
 * a type icon and either a contact photo or name initials. getView inflates a row only when no
 * recycled view is passed in, caches its child views in a ViewHolder stored as the view's tag, and
 * then fills them from the Bean at that position. The photo path is looked up through MyDataBase
 * by phone number on every bind. The name-parsing fields are shared state: the name step sets them
 * and the avatar step reads them. Each bind of an outgoing, missed or incoming call also appends
 * to the matching list field.
 */
package com.app.libs.dashboardnew.callblocker.adaptor;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.views.CircleImageView;
import com.app.libs.dashboardnew.callblocker.Database.MyDataBase;
import com.app.libs.dashboardnew.callblocker.callblocking.Bean;

import java.util.ArrayList;
import java.util.Date;

public class ListCallAdapter extends BaseAdapter {

    /**
     * Backing list. getCount returns its size and getView indexes it by position, so every element
     * must be a callblocking Bean or the access throws ClassCastException.
     */
    public ArrayList<Bean> beans;
    public Context context;
    /**
     * missedCalls, incomingCalls and outgoingCalls each receive a Boolean true every time a row of
     * that type is bound, so their sizes count binds, not distinct calls, and rebinding a scrolled
     * row adds again.
     */
    public ArrayList missedCalls;
    public ArrayList incomingCalls;
    public ArrayList outgoingCalls;
    /**
     * Created once per adapter and queried for a photo path on each bind.
     */
    public MyDataBase myDB;
    /**
     * Scratch state for the row being bound: the name step writes selectedName, nameArray and the
     * initials, and the avatar step reads them within the same getView call.
     */
    public String selectedName;
    public String[] nameArray;
    public String firstName;
    public String lastName;
    public String firstInitial;
    public String lastInitial;

    /**
     * View type ids. getItemViewType returns typeHeader for every position, so getView always
     * takes the inflate-and-bind branch.
     */
    public final int typeCall = 0;
    public final int typeHeader = 1;

    /**
     * Keeps the caller's list itself rather than a copy, so getCount and getView see later changes
     * made to it.
     */
    public ListCallAdapter(Context context, ArrayList beans) {
        this.context = context;
        this.beans = beans;


        this.missedCalls = new ArrayList();
        this.incomingCalls = new ArrayList();
        this.outgoingCalls = new ArrayList();

        myDB = new MyDataBase(context);


    }

    public int getCount() {
        return beans.size();
    }

    /**
     * Returns the boxed position rather than the Bean, so callers that need the record must read
     * beans directly.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Two types are declared, but getItemViewType only ever returns typeHeader.
     */
    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        return typeHeader;
    }

    /**
     * Builds or reuses the row, then fills it in a fixed order: name, avatar (photo or initials),
     * date, duration and number, and finally the type icon. The avatar step depends on the
     * initials computed in the name step, so the two must stay in this order.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;

        int type = getItemViewType(position);
        if (type == typeHeader) {
            System.out.println("<<<123 here in side if");

            // Inflating with a null parent means the layout root's own layout params are not
            // applied to the row.
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.u, null);
                ViewHolder.setNameView(mHolder, (TextView) convertView.findViewById(R.id.p2));
                ViewHolder.setNumberView(mHolder, (TextView) convertView.findViewById(R.id.L2));
                ViewHolder.setDateView(mHolder, (TextView) convertView.findViewById(R.id.B0));
                ViewHolder.setDurationView(mHolder, (TextView) convertView.findViewById(R.id.j0));
                ViewHolder.setPhotoView(mHolder, (CircleImageView) convertView.findViewById(R.id.g1));
                ViewHolder.setInitialsView(mHolder, (TextView) convertView.findViewById(R.id.w4));
                ViewHolder.setTypeIcon(mHolder, (ImageView) convertView.findViewById(R.id.f1));

                // set the ViewHolder object as a tag
                convertView.setTag(mHolder);
            } else {
                // get the holder back when you need to update the view
                mHolder = (ViewHolder) convertView.getTag();
            }
        } else {
            // type call type
            System.out.println("<<<123 here in side else list view ads count");
            // Unreachable while getItemViewType returns typeHeader for all positions.
            return null;


        }

        // A null or empty name shows the literal label "Unknown".
        if (beans.get(position).getName() == null || beans.get(position).getName().equals("")) {
            ViewHolder.getNameView(mHolder).setText("Unknown");
        } else {
            selectedName = beans.get(position).getName();
            // Only runs of spaces are collapsed before trimming, so "  Ann   Lee " becomes "Ann
            // Lee" and splits into ["Ann", "Lee"]. A name made only of spaces trims to "", which
            // splits into one empty element; this is why firstName is checked with isEmpty.
            String newString = selectedName.replaceAll("( +)", " ").trim();
            nameArray = newString.split(" ");
            // get initials from the name


            firstName = nameArray[0];
            firstInitial = firstName.isEmpty() ? "" : firstName.substring(0, 1); // get the initial of this
            // Only the first two words are used, so "Ann Marie Lee" gives firstInitial "A" and
            // lastInitial "M". The initials keep the case of the stored name.
            if (nameArray.length > 1) {
                lastName = nameArray[1];
                lastInitial = lastName.substring(0, 1); // get the initial of this
            }

            // Shows the space-normalised name rather than the raw stored value.
            ViewHolder.getNameView(mHolder).setText(newString);
        }


        // Holds the photo URI string returned for this number. A non-null, non-empty value means a
        // photo is expected.
        String contactNameByNumber = myDB.getPhotoUri(beans.get(position).number);

        if (contactNameByNumber != null && !contactNameByNumber.equalsIgnoreCase("")) {
            ViewHolder.getInitialsView(mHolder).setVisibility(View.GONE);
            ViewHolder.getPhotoView(mHolder).setVisibility(View.VISIBLE);
            // The database is queried a second time for the same number to build the URI.
            ViewHolder.getPhotoView(mHolder).setImageURI(Uri.parse(myDB.getPhotoUri(beans.get(position).number)));
            // A null drawable after setImageURI is taken to mean the photo could not be loaded,
            // and the row falls back to initials.
            if (ViewHolder.getPhotoView(mHolder).getDrawable() == null) {
                ViewHolder.getPhotoView(mHolder).setVisibility(View.GONE);
                ViewHolder.getInitialsView(mHolder).setVisibility(View.VISIBLE);
                // Initials are chosen as follows. A name containing a space shows both initials
                // when the split gave two or more words, and the first initial otherwise. A
                // single-word name shows the first initial. A null or empty name keeps the photo
                // view with a fixed drawable. For example, " Ann" contains a space but normalises
                // to one word, so nameArray has length 1 and only "A" is shown.
                if (beans.get(position).getName() != null && beans.get(position).getName().contains(" ")) {
                    if (nameArray.length > 1 && beans.get(position).getName() != null) {
                        ViewHolder.getInitialsView(mHolder).setText(firstInitial + "" + lastInitial);
                        // The background drawable is set only in the two-initial case.
                        ViewHolder.getInitialsView(mHolder).setBackground(context.getResources().getDrawable(R.drawable.b));

                    } else {
                        ViewHolder.getInitialsView(mHolder).setText(firstInitial);
                    }
                } else if (beans.get(position).getName() != null && !beans.get(position).getName().equals(""))
                    ViewHolder.getInitialsView(mHolder).setText(firstInitial);
                else {
                    // With no usable name, the photo view is shown again with a fixed drawable
                    // instead of initials.
                    ViewHolder.getPhotoView(mHolder).setVisibility(View.VISIBLE);
                    ViewHolder.getInitialsView(mHolder).setVisibility(View.GONE);
                    ViewHolder.getPhotoView(mHolder).setImageDrawable(context.getResources().getDrawable(R.drawable.e));
                }


            }

        }else {
            // With no stored photo path, the same initials selection runs directly, with a
            // different fixed drawable for calls that have no name.
            ViewHolder.getPhotoView(mHolder).setVisibility(View.GONE);
            ViewHolder.getInitialsView(mHolder).setVisibility(View.VISIBLE);
            if (beans.get(position).getName() != null && beans.get(position).getName().contains(" ")) {
                if (nameArray.length > 1 && beans.get(position).getName() != null) {
                    ViewHolder.getInitialsView(mHolder).setText(firstInitial + "" + lastInitial);
                    ViewHolder.getInitialsView(mHolder).setBackground(context.getResources().getDrawable(R.drawable.b));

                } else {
                    ViewHolder.getInitialsView(mHolder).setText(firstInitial);
                }
            } else if (beans.get(position).getName() != null && !beans.get(position).getName().equals(""))
                ViewHolder.getInitialsView(mHolder).setText(firstInitial);
            else {
                ViewHolder.getPhotoView(mHolder).setVisibility(View.VISIBLE);
                ViewHolder.getInitialsView(mHolder).setVisibility(View.GONE);
                ViewHolder.getPhotoView(mHolder).setImageDrawable(context.getResources().getDrawable(R.drawable.f));
            }
        }



        // Date.toString() formats as "EEE MMM dd HH:mm:ss zzz yyyy" with English names, so
        // splitting on spaces gives the day name, month abbreviation, day, time, zone and year at
        // indices 0 to 5.
        Date myDate = beans.get(position).getDate();
        System.out.println("my date in list aapter " + myDate);

        // Cleared first so a recycled row never keeps another call's date when this call has no
        // date or its month matches none of the cases.
        ViewHolder.getDateView(mHolder).setText("");
        if (myDate != null && !myDate.equals("")) {
            String date1 = myDate.toString();

            String[] stringArray = date1.split(" ");
            String dayName = stringArray[0];
            String month = stringArray[1];
            String day = stringArray[2];
            String time = stringArray[3];
            String timeZone = stringArray[4];

            final String finalTime=time;
            String year = stringArray[5];
            // A time of 14:07:09 splits into hour "14", min "07" and sec "09". The label then
            // reads "<Month> <dd>, <yyyy> 14:07-", and the seconds and zone are dropped.
            String[] timeSplit = time.split(":");
            String hour = timeSplit[0];
            String min = timeSplit[1];
            String sec = timeSplit[2];

            System.out.println("date print  " + dayName + "  " + finalTime + "  " + timeZone);
            System.out.println("date print >>>>>>>>>> " + date1);


            // Maps the three-letter month abbreviation to its full English name, matched
            // case-insensitively.
            if (month.equalsIgnoreCase("jan"))
                ViewHolder.getDateView(mHolder).setText("January" + " " + day + ", " + year + " " + hour + ":" + min + "-");
            else if (month.equalsIgnoreCase("feb"))
                ViewHolder.getDateView(mHolder).setText("February" + " " + day + ", " + year + " " + hour + ":" + min + "-");
            else if (month.equalsIgnoreCase("Mar"))
                ViewHolder.getDateView(mHolder).setText("March" + " " + day + ", " + year + " " + hour + ":" + min + "-");
            else if (month.equalsIgnoreCase("Apr"))
                ViewHolder.getDateView(mHolder).setText("April" + " " + day + ", " + year + " " + hour + ":" + min + "-");
            else if (month.equalsIgnoreCase("may"))
                ViewHolder.getDateView(mHolder).setText("May" + " " + day + ", " + year + " " + hour + ":" + min + "-");
            else if (month.equalsIgnoreCase("jun"))
                ViewHolder.getDateView(mHolder).setText("June" + " " + day + ", " + year + " " + hour + ":" + min + "-");
            else if (month.equalsIgnoreCase("jul"))
                ViewHolder.getDateView(mHolder).setText("July" + " " + day + ", " + year + " " + hour + ":" + min + "-");
            else if (month.equalsIgnoreCase("aug"))
                ViewHolder.getDateView(mHolder).setText("August" + " " + day + ", " + year + " " + hour + ":" + min + "-");
            else if (month.equalsIgnoreCase("sep"))
                ViewHolder.getDateView(mHolder).setText("September" + " " + day + ", " + year + " " + hour + ":" + min + "-");
            else if (month.equalsIgnoreCase("oct"))
                ViewHolder.getDateView(mHolder).setText("October" + " " + day + ", " + year + " " + hour + ":" + min + "-");
            else if (month.equalsIgnoreCase("nov"))
                ViewHolder.getDateView(mHolder).setText("November" + " " + day + ", " + year + " " + hour + ":" + min + "-");
            else if (month.equalsIgnoreCase("dec"))
                ViewHolder.getDateView(mHolder).setText("December" + " " + day + ", " + year + " " + hour + ":" + min + "-");

        }

        // The duration is shown exactly as stored after the " Duration: " prefix. A null duration
        // prints as "null" through string concatenation.
        ViewHolder.getDurationView(mHolder).setText(" Duration: " + beans.get(position).getDuration());
        ViewHolder.getNumberView(mHolder).setText(beans.get(position).getNumber());

        // Cleared first so a call with a null or unrecognised type shows no icon instead of a
        // recycled one.
        ViewHolder.getTypeIcon(mHolder).setImageDrawable(null);
        if (beans.get(position).getCallType() != null) {
            // Types are matched case-insensitively against "Outgoing", "Missed" and "Incoming".
            if (beans.get(position).getCallType().equalsIgnoreCase("Outgoing")) {
                outgoingCalls.add(beans.get(position).getCallType().equalsIgnoreCase("Outgoing"));
                System.out.println("missed array " + missedCalls.size());
                ViewHolder.getTypeIcon(mHolder).setImageResource(R.drawable.v);

            } else if (beans.get(position).getCallType().equalsIgnoreCase("Missed")) {
                missedCalls.add(beans.get(position).getCallType().equalsIgnoreCase("Missed"));
                ViewHolder.getTypeIcon(mHolder).setImageResource(R.drawable.u);
                // Missed calls also replace the photo view's image with a fixed drawable after the
                // avatar step has run. The visibility that step chose is left unchanged.
                ViewHolder.getPhotoView(mHolder).setImageDrawable(context.getResources().getDrawable(R.drawable.n));

            } else if (beans.get(position).getCallType().equalsIgnoreCase("Incoming")) {
                incomingCalls.add(beans.get(position).getCallType().equalsIgnoreCase("Incoming"));
                ViewHolder.getTypeIcon(mHolder).setImageResource(R.drawable.k);
            }
        }

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is inflated. The static
     * accessors take the holder explicitly and only read or write its fields.
     */
    public static class ViewHolder {
        public TextView nameView;
        public TextView numberView;
        public TextView dateView;
        public TextView durationView;
        public TextView initialsView;
        public ImageView typeIcon;
        public CircleImageView photoView;

        public static ImageView getTypeIcon(ViewHolder mHolder) {
            return mHolder.typeIcon;
        }

        public static TextView getDurationView(ViewHolder mHolder) {
            return mHolder.durationView;
        }

        public static TextView getDateView(ViewHolder mHolder) {
            return mHolder.dateView;
        }

        public static TextView getNameView(ViewHolder mHolder) {
            return mHolder.nameView;
        }

        public static TextView getNumberView(ViewHolder mHolder) {
            return mHolder.numberView;
        }

        public static TextView getInitialsView(ViewHolder mHolder) {
            return mHolder.initialsView;
        }

        public static CircleImageView getPhotoView(ViewHolder mHolder) {
            return mHolder.photoView;
        }

        public static void setTypeIcon(ViewHolder mHolder, ImageView typeIcon) {
            mHolder.typeIcon = typeIcon;
        }

        public static void setDurationView(ViewHolder mHolder, TextView durationView) {
            mHolder.durationView = durationView;
        }

        public static void setDateView(ViewHolder mHolder, TextView dateView) {
            mHolder.dateView = dateView;
        }

        public static void setNameView(ViewHolder mHolder, TextView nameView) {
            mHolder.nameView = nameView;
        }

        public static void setNumberView(ViewHolder mHolder, TextView numberView) {
            mHolder.numberView = numberView;
        }

        public static void setInitialsView(ViewHolder holder, TextView initialsView) {
            holder.initialsView = initialsView;
        }

        public static void setPhotoView(ViewHolder holder, CircleImageView photoView) {
            holder.photoView = photoView;
        }
    }
}
