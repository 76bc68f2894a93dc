/*
 * Binds call-log Bean entries to rows showing name, number, date, duration, a call-type icon, and
 * either a photo or initials. getItemViewType returns 1 for every position, which equals
 * viewTypeSecond, so every row takes the first branch of getView. Within one bind, the Bean's
 * number text is split into parts and stored in adapter fields (nameParts, firstInitial,
 * secondInitial), which the initials fallback reads later in the same bind. The image URI comes
 * from MyDataBase, keyed on contactName. The date string is built by splitting Date.toString(),
 * and the call type chooses the icon and adds an entry to one of three lists.
 */
package com.app.libs.autocallrecorder.callblocker.adaptor;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.autocallrecorder.R;
import com.app.libs.autocallrecorder.callblocker.Database.MyDataBase;
import com.q4u.autodelete.models.Bean;
import com.q4u.autodelete.utils.CircleImageView;

import java.util.ArrayList;
import java.util.Date;

public class ListCallAdapter extends BaseAdapter {
    public ArrayList<Bean> beans;
    public Context context;
    /**
     * Each of these three lists gains one Boolean, always true, every time a row of its type is
     * bound, so the size counts binds rather than distinct calls; the code here never clears them.
     */
    public ArrayList missedCalls;
    public ArrayList incomingCalls;
    public ArrayList outgoingCalls;
    public MyDataBase database;
    /**
     * Written on each bind from the Bean's number text and read by the initials fallback further
     * down in the same getView call.
     */
    public String[] nameParts;
    public String firstName;
    public String secondName;
    public String lastFullName;
    public String firstInitial;
    public String secondInitial;
    /**
     * getView compares the row type against these two constants; getItemViewType returns 1, which
     * is viewTypeSecond, for all rows.
     */
    public final int viewTypeFirst = 0;
    public final int viewTypeSecond = 1;

    public ListCallAdapter(Context context, ArrayList<Bean> beans) {
        this.context = context;
        this.beans = beans;
        missedCalls = new ArrayList();
        incomingCalls = new ArrayList();
        outgoingCalls = new ArrayList();
        database = new MyDataBase(context);

    }

    // ViewHolder pattern for efficiency
    public class ViewHolder {
        public TextView nameView;
        public TextView numberView;
        public TextView dateView;
        public TextView durationView;
        public TextView initialsView;
        public CircleImageView photoView;
        public ImageView iconView;


    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types are declared, so the ListView keeps two recycle pools, but only type 1 rows
        // are ever requested.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        int typeOfView = getItemViewType(position);

        if (typeOfView == viewTypeSecond) {
            System.out.println("<<<123 here in side if");
            ViewHolder holder = null;

            if (convertView == null) {

                holder = new ViewHolder();

                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.u, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.p2);
                holder.numberView = (TextView) convertView.findViewById(R.id.L2);
                holder.dateView = (TextView) convertView.findViewById(R.id.B0);
                holder.durationView = (TextView) convertView.findViewById(R.id.j0);
                holder.photoView = (CircleImageView) convertView.findViewById(R.id.g1);
                holder.initialsView = (TextView) convertView.findViewById(R.id.w4);
                holder.iconView = (ImageView) convertView.findViewById(R.id.f1);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // The number field carries the display text. Spaces are collapsed and the text is
            // trimmed before splitting, so "  Ann   Lee " gives parts ["Ann", "Lee"], firstInitial
            // "A" and secondInitial "L". Text that is only spaces becomes "", which splits into
            // [""], and firstInitial is then "".
            if (beans.get(position).getNumber() != null && !beans.get(position).getNumber().equals("")) {
                String fullName = beans.get(position).getNumber();
                lastFullName = fullName;
                fullName = fullName.replaceAll("( +)", " ");
                fullName = fullName.trim();
                nameParts = fullName.split(" ");
                firstName = nameParts[0];
                firstInitial = firstName.isEmpty() ? "" : firstName.substring(0,1);
                if (nameParts.length > 1)
                {
                    secondName = nameParts[1];
                    secondInitial = secondName.substring(0,1);
                }
                holder.nameView.setText(fullName);

            } else {
                holder.nameView.setText("Unknown");

            }

            // The image URI is looked up by contactName, and the same lookup runs a second time
            // when the URI is parsed below.
            String imageUri = database.getContactImageUri(beans.get(position).contactName);
            if (imageUri != null && !imageUri.equalsIgnoreCase("")) {
                holder.initialsView.setVisibility(View.GONE);
                holder.photoView.setVisibility(View.VISIBLE);
                holder.photoView.setImageURI(Uri.parse(database.getContactImageUri(beans.get(position).contactName)));


                // A URI that yields no drawable falls back to the same initials logic as the
                // no-URI branch, except that the final fallback drawable is e rather than f.
                if (holder.photoView.getDrawable() == null) {
                    holder.photoView.setVisibility(View.GONE);
                    holder.initialsView.setVisibility(View.VISIBLE);

                    // Two initials are shown only when the raw text contains a space and splits
                    // into more than one part; "Ann " contains a space but trims to ["Ann"] and
                    // shows "A". Background drawable b is set only in the two-initial case and is
                    // not reset on other binds.
                    if (beans.get(position).getNumber() != null && beans.get(position).getNumber().contains(" ")) {
                        if (nameParts.length > 1) {
                            if (beans.get(position).getNumber() != null)
                            {
                                holder.initialsView.setText(firstInitial+secondInitial);
                                holder.initialsView.setBackground(context.getResources().getDrawable(R.drawable.b));
                            }
                        } else {
                            holder.initialsView.setText(firstInitial);
                        }
                    } else if (beans.get(position).getNumber() != null && !beans.get(position).getNumber().equals("")) {
                        holder.initialsView.setText(firstInitial);
                    } else {
                        holder.photoView.setVisibility(View.VISIBLE);
                        holder.initialsView.setVisibility(View.GONE);
                        holder.photoView.setImageDrawable(context.getResources().getDrawable(R.drawable.e));
                    }
                }
            } else {
                // There is no stored image, so initials are shown, chosen by the same space and
                // part-count rules used in the photo-failure branch above.
                holder.photoView.setVisibility(View.GONE);
                holder.initialsView.setVisibility(View.VISIBLE);

                if (beans.get(position).getNumber() != null && beans.get(position).getNumber().contains(" ")) {
                    if (nameParts.length > 1) {
                        if (beans.get(position).getNumber() != null)
                        {
                            holder.initialsView.setText(firstInitial+secondInitial);
                            holder.initialsView.setBackground(context.getResources().getDrawable(R.drawable.b));
                        }
                    } else {
                        holder.initialsView.setText(firstInitial);
                    }
                } else if (beans.get(position).getNumber() != null && !beans.get(position).getNumber().equals("")) {
                    holder.initialsView.setText(firstInitial);
                } else {
                    holder.photoView.setVisibility(View.VISIBLE);
                    holder.initialsView.setVisibility(View.GONE);
                    holder.photoView.setImageDrawable(context.getResources().getDrawable(R.drawable.f));
                }
            }


            // Date.toString() has six space-separated fields: weekday, month abbreviation, day of
            // month, HH:mm:ss, zone, and year. These are picked by index.
            Date date = beans.get(position).getDate();
            System.out.println("my date in list aapter " + date);
            if (date != null && !date.equals("")) {
                String dateString = date.toString();
                String[] dateTime = dateString.split(" ");
                String day = dateTime[0];
                String month = dateTime[1];
                String dateOfMonth = dateTime[2];
                String time = dateTime[3];
                String zoneName = dateTime[4];
                String year = dateTime[5];

                String[] timeArr = time.split(":");

                String hour = timeArr[0];
                String min = timeArr[1];
                String sec = timeArr[2];

                System.out.println("date print  " + day + "  " + time + "  " + zoneName);
                System.out.println("date print >>>>>>>>>> " + dateString);


                // Maps the English month abbreviation to its full name and shows "<Month> <day>,
                // <year> <HH>:<mm>-". The seconds, weekday and zone are parsed but not displayed.
                if (month.equalsIgnoreCase("jan")) {
                    holder.dateView.setText("January " + dateOfMonth + ", " + year + " " + hour + ":" + min + "-");

                } else if (month.equalsIgnoreCase("feb")) {
                    holder.dateView.setText("February " + dateOfMonth + ", " + year + " " + hour + ":" + min + "-");
                } else if (month.equalsIgnoreCase("Mar")) {
                    holder.dateView.setText("March " + dateOfMonth + ", " + year + " " + hour + ":" + min + "-");
                } else if (month.equalsIgnoreCase("Apr")) {
                    holder.dateView.setText("April " + dateOfMonth + ", " + year + " " + hour + ":" + min + "-");
                } else if (month.equalsIgnoreCase("may")) {
                    holder.dateView.setText("May " + dateOfMonth + ", " + year + " " + hour + ":" + min + "-");
                } else if (month.equalsIgnoreCase("jun")) {
                    holder.dateView.setText("June " + dateOfMonth + ", " + year + " " + hour + ":" + min + "-");
                } else if (month.equalsIgnoreCase("jul")) {
                    holder.dateView.setText("July " + dateOfMonth + ", " + year + " " + hour + ":" + min + "-");
                } else if (month.equalsIgnoreCase("aug")) {
                    holder.dateView.setText("August " + dateOfMonth + ", " + year + " " + hour + ":" + min + "-");
                } else if (month.equalsIgnoreCase("sep")) {
                    holder.dateView.setText("September " + dateOfMonth + ", " + year + " " + hour + ":" + min + "-");
                } else if (month.equalsIgnoreCase("oct")) {
                    holder.dateView.setText("October " + dateOfMonth + ", " + year + " " + hour + ":" + min + "-");
                } else if (month.equalsIgnoreCase("nov")) {
                    holder.dateView.setText("November " + dateOfMonth + ", " + year + " " + hour + ":" + min + "-");
                } else if (month.equalsIgnoreCase("dec")) {
                    holder.dateView.setText("December " + dateOfMonth + ", " + year + " " + hour + ":" + min + "-");
                }

            }


            // Fields cross over here: the label goes into the duration text, the name field into
            // numberView, and the cleaned number text went into nameView above.
            holder.durationView.setText(" Duration: " + beans.get(position).getLabel());
            holder.numberView.setText(beans.get(position).getName());


            // Type matching ignores case. Any other type shows no icon.
            holder.iconView.setImageDrawable(null);
            if (beans.get(position).getType() != null) {
                if (beans.get(position).getType().equalsIgnoreCase("Outgoing")) {
                    // Adds the comparison result, which is true within this branch, so only the
                    // list's size carries information.
                    outgoingCalls.add(beans.get(position).getType().equalsIgnoreCase("Outgoing"));
                    System.out.println("missed array " + missedCalls.size());
                    holder.iconView.setImageResource(R.drawable.v);
                } else if (beans.get(position).getType().equalsIgnoreCase("Missed")) {
                    missedCalls.add(beans.get(position).getType().equalsIgnoreCase("Missed"));
                    holder.iconView.setImageResource(R.drawable.u);
                    // Missed calls also replace the photo with drawable n, overriding any photo or
                    // fallback image set above. The visibility chosen earlier is left as it was,
                    // so the icon may stay hidden behind the initials.
                    holder.photoView.setImageDrawable(context.getResources().getDrawable(R.drawable.n));
                } else if (beans.get(position).getType().equalsIgnoreCase("Incoming")) {
                    incomingCalls.add(beans.get(position).getType().equalsIgnoreCase("Incoming"));
                    holder.iconView.setImageResource(R.drawable.k);
                }

            }

            return convertView;
        } else {

            // This branch is reached only if getItemViewType returns something other than 1, and
            // it then returns null as the row view.
            System.out.println("<<<123 here in side else list view ads count");
        }
        return null;
    }


}
