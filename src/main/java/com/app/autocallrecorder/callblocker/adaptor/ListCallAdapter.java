/*
 * Renders call-log beans as rows with number, name, formatted date, duration, a call-type icon and
 * an avatar that is a stored contact photo, initials or a placeholder. getView always takes the
 * call branch, since getItemViewType returns viewTypeCall for every position. Each bind first
 * parses the bean's number into words held in adapter fields, and the avatar code later in the
 * same bind reads initials from them. Photo URIs come from MyDataBase keyed by the bean's name,
 * the date text is rebuilt from the parts of Date.toString(), and the call note picks the icon and
 * adds to a per-type list.
 */
package com.app.autocallrecorder.callblocker.adaptor;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.autocallrecorder.callblocker.Database.MyDataBase;
import com.app.autocallrecorder.callblocker.callblocking.Bean;
import com.app.autocallrecorder.views.CircleImageView;
import com.applovin.mediation.adapters.facebook.R;

import java.util.ArrayList;
import java.util.Date;

public class ListCallAdapter extends BaseAdapter {
	/**
	 * getItemViewType returns only viewTypeCall; viewTypeEmpty is declared beside it to match the
	 * count of two view types.
	 */
	public final int viewTypeCall = 1;
	public final int viewTypeEmpty = 0;

    public class ViewHolder {
        public TextView numberView;
        public TextView nameView;
        public TextView dateView;
        public TextView durationView;
        public ImageView callIconView;
        public CircleImageView avatarView;
        public TextView initialsView;

        private ViewHolder() {}
    };

    public Context context;
    public ArrayList<Bean> beans;
    /**
     * Scratch state for one bind: written while parsing the number and read by the initials code
     * below, never reset between rows. Rows whose number is null or empty skip the parsing and
     * also never read these fields.
     */
    public String currentNumber;
    public String firstName;
    public String firstInitial;
    public String secondName;
    public String secondInitial;
    public String[] numberParts;
    public MyDataBase dataBase;

    /**
     * Each list gets one Boolean true per bind of a row with the matching note, so rebinding the
     * same row while scrolling adds again.
     */
    public ArrayList outgoingCalls;
    public ArrayList missedCalls;
    public ArrayList incomingCalls;


    /**
     * beansArray becomes the backing list as the same object; its size drives getCount.
     */
    public ListCallAdapter(Context context, ArrayList beansArray) {


        this.context = context;
        this.beans = beansArray;
        missedCalls = new ArrayList();
        incomingCalls = new ArrayList();
        outgoingCalls = new ArrayList();

        dataBase = new MyDataBase(context);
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
        return 2;
    }


    /**
     * Every position is a call row, so the null-returning else branch of getView is not reached
     * through this adapter.
     */
    @Override
    public int getItemViewType(int position)
    {
        return viewTypeCall;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        int type = getItemViewType(position);
        View v;
        if(type == viewTypeCall) {
            System.out.println("<<<123 here in side if");
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflating with a null parent means the row root's layout params from XML are not
                // applied.
                v = inflater.inflate(2131558592, null);
                holder.numberView = (TextView) v.findViewById(2131363657);
                holder.nameView = (TextView) v.findViewById(2131363847);
                holder.dateView = (TextView) v.findViewById(R.id.date);
                holder.durationView = (TextView) v.findViewById(2131362361);
                holder.avatarView = (CircleImageView) v.findViewById(2131363205);
                holder.initialsView = (TextView) v.findViewById(2131364478);

                holder.callIconView = (ImageView) v.findViewById(2131363199);


                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                v = convertView;
            }
            // A null or empty number shows Unknown and skips the parsing.
            if (beans.get(position).getNumber() != null && !beans.get(position).getNumber().equals("")) {
                currentNumber = beans.get(position).getNumber();
                // Runs of spaces collapse and the ends are trimmed, so "  555   0100 " becomes
                // "555 0100" and splits into two parts; a number of only spaces becomes one empty
                // part, which the isEmpty check turns into an empty first initial.
                String trimmedNumber = currentNumber.replaceAll("( +)", " ").trim();
                numberParts = trimmedNumber.split(" ");
                firstName = numberParts[0];
                firstInitial = firstName.isEmpty() ? "" : firstName.substring(0, 1);
                if (numberParts.length > 1) {
                    secondName = numberParts[1];
                    // Parts after the first are non-empty because of the collapsing and trimming,
                    // so substring(0, 1) cannot throw here.
                    secondInitial = secondName.substring(0, 1);
                }

                holder.numberView.setText(trimmedNumber);
            } else {
                holder.numberView.setText("Unknown");
            }

            String photoUri = dataBase.getContactUri(beans.get(position).name);
            if (photoUri != null && !photoUri.equalsIgnoreCase("")) {
                holder.initialsView.setVisibility(View.GONE);
                holder.avatarView.setVisibility(View.VISIBLE);
                // The URI is fetched a second time from the database rather than reusing photoUri.
                holder.avatarView.setImageURI(Uri.parse(dataBase.getContactUri(beans.get(position).name)));

                // Photo could not be loaded: fall back to initials or a placeholder
                if (holder.avatarView.getDrawable() == null) {
                    holder.avatarView.setVisibility(View.GONE);
                    holder.initialsView.setVisibility(View.VISIBLE);
                    // Two parts give two initials in their original case plus a separate
                    // background, so "555 0100" shows "50"; a number whose space trims away to one
                    // part, such as " 555", shows one initial.
                    if (beans.get(position).getNumber() != null && beans.get(position).getNumber().contains(" ")) {
                        if (numberParts.length > 1 && beans.get(position).getNumber() != null) {
                            holder.initialsView.setText(firstInitial + secondInitial);
                            holder.initialsView.setBackground(context.getResources().getDrawable(2131231523));
                        } else {
                            holder.initialsView.setText(firstInitial);
                        }
                    } else if (beans.get(position).getNumber() != null && !beans.get(position).getNumber().equals("")) {
                        holder.initialsView.setText(firstInitial);
                    } else {
                        // Only a null or empty number reaches here; the photo view comes back with
                        // a placeholder drawable.
                        holder.avatarView.setVisibility(View.VISIBLE);
                        holder.initialsView.setVisibility(View.GONE);
                        holder.avatarView.setImageDrawable(context.getResources().getDrawable(2131231528));

                    }
                }
            } else {
                // With no stored photo the same initials rules apply, but the final placeholder
                // uses a different drawable.
                holder.avatarView.setVisibility(View.GONE);
                holder.initialsView.setVisibility(View.VISIBLE);
                if (beans.get(position).getNumber() != null && beans.get(position).getNumber().contains(" ")) {
                    if (numberParts.length > 1 && beans.get(position).getNumber() != null) {
                        holder.initialsView.setText(firstInitial + secondInitial);
                        holder.initialsView.setBackground(context.getResources().getDrawable(2131231523));
                    } else {
                        holder.initialsView.setText(firstInitial);
                    }
                } else if (beans.get(position).getNumber() != null && !beans.get(position).getNumber().equals("")) {
                    holder.initialsView.setText(firstInitial);
                } else {
                    holder.avatarView.setVisibility(View.VISIBLE);
                    holder.initialsView.setVisibility(View.GONE);
                    holder.avatarView.setImageDrawable(context.getResources().getDrawable(2131231529));

                }
            }
            Date date = beans.get(position).getDate();
            System.out.println("my date in list aapter " + date);
            if (date != null && !date.equals("")) {
                // Date.toString() format: "EEE MMM dd HH:mm:ss zzz yyyy"
                String date1 = date.toString();
                // Date.toString() puts weekday, month, day, time, zone and year at indexes 0 to 5;
                // only month, day, year, hours and minutes reach the text, as "Month dd, yyyy
                // HH:mm-" with a trailing hyphen.
                String dateArray[] = date1.split(" ");
                String day = dateArray[0];
                String month = dateArray[1];
                String dd = dateArray[2];
                String time = dateArray[3];
                String timeZone = dateArray[4];
                String yy = dateArray[5];
                String[] ss = time.split(":");
                String hr = ss[0];
                String min = ss[1];
                String sec = ss[2];
                System.out.println("date print  " + day + "  " + time + "  " + timeZone);
                System.out.println("date print >>>>>>>>>> " + date1);

                // Date.toString() uses English three-letter month abbreviations, so the twelve
                // case-insensitive branches cover every month.
                if (month.equalsIgnoreCase("jan")) {
                    holder.dateView.setText("January " + dd + ", " + yy + " " + hr + ":" + min + "-");
                } else if (month.equalsIgnoreCase("feb")) {
                    holder.dateView.setText("February " + dd + ", " + yy + " " + hr + ":" + min + "-");
                } else if (month.equalsIgnoreCase("Mar")) {
                    holder.dateView.setText("March " + dd + ", " + yy + " " + hr + ":" + min + "-");
                } else if (month.equalsIgnoreCase("Apr")) {
                    holder.dateView.setText("April " + dd + ", " + yy + " " + hr + ":" + min + "-");
                } else if (month.equalsIgnoreCase("may")) {
                    holder.dateView.setText("May " + dd + ", " + yy + " " + hr + ":" + min + "-");
                } else if (month.equalsIgnoreCase("jun")) {
                    holder.dateView.setText("June " + dd + ", " + yy + " " + hr + ":" + min + "-");
                } else if (month.equalsIgnoreCase("jul")) {
                    holder.dateView.setText("July " + dd + ", " + yy + " " + hr + ":" + min + "-");
                } else if (month.equalsIgnoreCase("aug")) {
                    holder.dateView.setText("August " + dd + ", " + yy + " " + hr + ":" + min + "-");
                } else if (month.equalsIgnoreCase("sep")) {
                    holder.dateView.setText("September " + dd + ", " + yy + " " + hr + ":" + min + "-");
                } else if (month.equalsIgnoreCase("oct")) {
                    holder.dateView.setText("October " + dd + ", " + yy + " " + hr + ":" + min + "-");
                } else if (month.equalsIgnoreCase("nov")) {
                    holder.dateView.setText("November " + dd + ", " + yy + " " + hr + ":" + min + "-");
                } else if (month.equalsIgnoreCase("dec")) {
                    holder.dateView.setText("December " + dd + ", " + yy + " " + hr + ":" + min + "-");
                }
            }

            // getLabel supplies the duration text shown after the fixed prefix.
            holder.durationView.setText(" Duration: " + beans.get(position).getLabel());

            holder.nameView.setText(beans.get(position).getName());
            // The note is matched ignoring case against three call types; any other value sets no
            // icon.
            if(beans.get(position).getNote()!=null){
                if (beans.get(position).getNote().equalsIgnoreCase("Outgoing")) {
                    outgoingCalls.add(beans.get(position).getNote().equalsIgnoreCase("Outgoing"));
                    System.out.println("missed array "+missedCalls.size());

                    holder.callIconView.setImageResource(2131231534);

                } else if (beans.get(position).getNote().equalsIgnoreCase("Missed")) {

                    missedCalls.add(beans.get(position).getNote().equalsIgnoreCase("Missed"));
                    holder.callIconView.setImageResource(2131231533);
                    // Missed calls also replace the avatar drawable, overriding the photo or
                    // placeholder chosen above, while the visibility set above stays as it was.
                    holder.avatarView.setImageDrawable(context.getResources().getDrawable(2131231531));

                } else if (beans.get(position).getNote().equalsIgnoreCase("Incoming")) {
                    incomingCalls.add(beans.get(position).getNote().equalsIgnoreCase("Incoming"));

                    holder.callIconView.setImageResource(2131231519);
                }
            }



        }else {
            System.out.println("<<<123 here in side else list view ads count");
            v=null;
        }
        return v;
    }
}
