/*
 * Binds a list of Bean call records to list rows that show the name, number, date, duration, a
 * photo or initials, and a call-direction icon. getView inflates the row layout only when no
 * recycled view is given, keeps its child views in a ViewHolder stored as the view's tag, and then
 * fills them from beans at that position. The photo path comes from MyDataBase and is keyed by the
 * record's number. If there is no path, or the image does not load, initials worked out earlier in
 * the same call are shown. getItemViewType always returns itemType, so only the first branch of
 * getView runs.
 */
package com.app.dashboardnew.callblocker.adaptor;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.autocallrecorder.views.CircleImageView;
import com.app.dashboardnew.callblocker.Database.MyDataBase;
import com.app.dashboardnew.callblocker.callblocking.Bean;
import com.applovin.mediation.adapters.facebook.R;

import java.util.ArrayList;
import java.util.Date;

public class ListCallAdapter extends BaseAdapter {
	public Context context;
	public MyDataBase database;
	public ArrayList<Bean> beans;

	/**
	 * getView appends true to one of these lists each time it binds a row of that call type,
	 * rebinds while scrolling included. Nothing in this class clears them.
	 */
	public ArrayList<Boolean> outgoingCalls;
	public ArrayList<Boolean> incomingCalls;
	public ArrayList<Boolean> missedCalls;
	/**
	 * These fields hold the name parse from the latest getView call that had a non-empty name, and
	 * the initials code later in the same call reads them. A row without a name leaves the values
	 * from an earlier row in place.
	 */
	public String name, firstWord, secondWord;
	public String[] nameArray;
	public String first, second;
	/**
	 * getViewTypeCount reports two types, but getItemViewType returns only itemType.
	 */
	public final int headerType = 0;
	public final int itemType = 1;

	public ListCallAdapter(Context context, ArrayList<Bean> beans) {
		super();
		this.context = context;
		this.beans = beans;
		missedCalls = new ArrayList<>();
		incomingCalls = new ArrayList<>();
		outgoingCalls = new ArrayList<>();
		database = new MyDataBase(context);
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Bean, so callers must index beans directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if(getItemViewType(position) == itemType){
			System.out.println("<<<123 here in side if");
			ViewHolder holder;

			// With no recycled view, the row is inflated and every child is looked up once. A
			// recycled view brings back its holder through the tag set below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						2131558592, null);

				holder.setName((TextView) convertView
						.findViewById(2131363657));
				holder.setNumber((TextView) convertView
						.findViewById(2131363847));
				holder.setDate((TextView) convertView.findViewById(R.id.date));
				holder.setDuration((TextView) convertView
						.findViewById(2131362361));
				holder.setPhoto((CircleImageView) convertView
						.findViewById(2131363205));
				holder.setInitials((TextView) convertView
						.findViewById(2131364478));
				holder.setCallType((ImageView) convertView
						.findViewById(2131363199));

				// Storing the holder in the tag lets later getView calls skip findViewById for
				// this row view.
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// collapse repeated spaces and take the first letters of the first two name parts
			if (beans.get(position).getName() != null
					&& !beans.get(position).getName().equals("")) {
				name = beans.get(position).getName();
				// Repeated spaces collapse and the ends are trimmed, so "  Ann   Lee " becomes
				// "Ann Lee", which splits into ["Ann","Lee"] and gives firstWord "A" and
				// secondWord "L". An all-space name trims to "", which splits into [""], so
				// firstWord becomes "".
				String strName = name.replaceAll("( +)", " ").trim();
				nameArray = strName.split(" ");
				first = nameArray[0];
				firstWord = first.length() > 0 ? first.substring(0, 1) : "";
				// secondWord is reassigned only when the collapsed name has at least two parts.
				if (nameArray.length > 1) {
					second = nameArray[1];
					secondWord = second.substring(0, 1);
				}

				holder.getName().setText(strName);
			} else {
				holder.getName().setText("Unknown");
			}

			// The stored image is looked up by the record's number field.
			String path = database.getContactImageUri(beans.get(position).number);

			if (path != null && !path.equalsIgnoreCase("")) {
				holder.getInitials().setVisibility(View.GONE);
				holder.getPhoto().setVisibility(View.VISIBLE);
				holder.getPhoto().setImageURI(
						Uri.parse(database
								.getContactImageUri(beans.get(position).number)));
				// the stored image could not be loaded, fall back to the initials
				if (holder.getPhoto().getDrawable() == null) {
					holder.getPhoto().setVisibility(View.GONE);
					holder.getInitials().setVisibility(View.VISIBLE);
					// contains(" ") tests the raw name, while nameArray holds the collapsed parts.
					// So "Ann " has a space but only one part, and that case falls to the
					// firstWord-only branch.
					if (beans.get(position).getName() != null
							&& beans.get(position).getName().contains(" ")) {
						if (nameArray.length > 1) {
							if (beans.get(position).getName() != null) {
								String lastName = firstWord + secondWord;
								holder.getInitials().setText(lastName);
								holder.getInitials()
										.setBackground(
												context.getResources()
														.getDrawable(
																2131231523));
							}
						} else {
							holder.getInitials().setText(firstWord);
						}
					} else {
						if (beans.get(position).getName() != null
								&& !beans.get(position).getName().equals("")) {
							String finalName = firstWord;
							holder.getInitials().setText(finalName);
						} else {
							// With no name at all, a fixed placeholder image is shown in place of
							// initials.
							holder.getPhoto().setVisibility(View.VISIBLE);
							holder.getInitials().setVisibility(View.GONE);
							holder.getPhoto().setImageDrawable(
									context.getResources().getDrawable(
											2131231528));
						}
					}
				}
			} else {
				// With no stored image path, the same initials logic runs as in the failed-load
				// case above, but with a different placeholder drawable.
				holder.getPhoto().setVisibility(View.GONE);
				holder.getInitials().setVisibility(View.VISIBLE);
				if (beans.get(position).getName() != null
						&& beans.get(position).getName().contains(" ")) {
					if (nameArray.length > 1) {
						if (beans.get(position).getName() != null) {
							String lastName = firstWord + secondWord;
							holder.getInitials().setText(lastName);
							holder.getInitials()
									.setBackground(
											context.getResources().getDrawable(
													2131231523));
						}
					} else {
						holder.getInitials().setText(firstWord);
					}
				} else {
					if (beans.get(position).getName() != null
							&& !beans.get(position).getName().equals("")) {
						String finalName = firstWord;
						holder.getInitials().setText(finalName);
					} else {
						holder.getPhoto().setVisibility(View.VISIBLE);
						holder.getInitials().setVisibility(View.GONE);
						holder.getPhoto().setImageDrawable(
								context.getResources().getDrawable(
										2131231529));
					}
				}
			}

			Date bean1 = beans.get(position).getDate();
			System.out.println("my date in list aapter " + bean1);


			// Date.toString() gives "EEE MMM dd HH:mm:ss zzz yyyy"
			if (bean1 != null && !bean1.equals("")) {
				// Date.toString splits on single spaces into six tokens: time[1] is the English
				// month abbreviation, time[2] the day, time[3] the clock "HH:mm:ss" and time[5]
				// the year. The text becomes "<Month> <day>, <year> <HH>:<mm>-". Seconds, the
				// weekday and the zone are only printed.
				String sDate = bean1.toString();
				String[] time = sDate.split(" ");
				String a = time[0];
				String b = time[1];
				String c = time[2];
				String d = time[3];
				String t = time[4];
				String x = time[5];

				String[] ad = d.split(":");
				String hour = ad[0];
				String minuts = ad[1];
				String sec = ad[2];

				System.out.println("date print  " + a + "  " + d + "  " + t);
				System.out.println("date print >>>>>>>>>> " + sDate);

				// A month abbreviation that no branch matches leaves the date view with whatever
				// text the recycled row had.
				if (b.equalsIgnoreCase("jan")) {
					holder.getDate().setText(
							"January " + c + ", " + x + " " + hour + ":"
									+ minuts + "-" );
				} else if (b.equalsIgnoreCase("feb")) {
					holder.getDate().setText(
							"February " + c + ", " + x + " " + hour + ":"
									+ minuts + "-" );
				} else if (b.equalsIgnoreCase("Mar")) {
					holder.getDate().setText(
							"March " + c + ", " + x + " " + hour + ":"
									+ minuts + "-" );
				} else if (b.equalsIgnoreCase("Apr")) {
					holder.getDate().setText(
							"April " + c + ", " + x + " " + hour + ":"
									+ minuts + "-" );
				} else if (b.equalsIgnoreCase("may")) {
					holder.getDate().setText(
							"May " + c + ", " + x + " " + hour + ":"
									+ minuts + "-" );
				} else if (b.equalsIgnoreCase("jun")) {
					holder.getDate().setText(
							"June " + c + ", " + x + " " + hour + ":"
									+ minuts + "-" );
				} else if (b.equalsIgnoreCase("jul")) {
					holder.getDate().setText(
							"July " + c + ", " + x + " " + hour + ":"
									+ minuts + "-" );
				} else if (b.equalsIgnoreCase("aug")) {
					holder.getDate().setText(
							"August " + c + ", " + x + " " + hour + ":"
									+ minuts + "-" );
				} else if (b.equalsIgnoreCase("sep")) {
					holder.getDate().setText(
							"September " + c + ", " + x + " " + hour + ":"
									+ minuts + "-" );
				} else if (b.equalsIgnoreCase("oct")) {
					holder.getDate().setText(
							"October " + c + ", " + x + " " + hour + ":"
									+ minuts + "-" );
				} else if (b.equalsIgnoreCase("nov")) {
					holder.getDate().setText(
							"November " + c + ", " + x + " " + hour + ":"
									+ minuts + "-" );
				} else if (b.equalsIgnoreCase("dec")) {
					holder.getDate().setText(
							"December " + c + ", " + x + " " + hour + ":"
									+ minuts + "-" );
				}
			}
			holder.getDuration().setText(
					" Duration: " + beans.get(position).getDuration());
			holder.getNumber().setText(beans.get(position).getNumber());

			// Call types match case-insensitively against "Outgoing", "Missed" and "Incoming". Any
			// other value, or null, leaves the icon from the recycled row.
			if (beans.get(position).getCallType() != null) {
				if (beans.get(position).getCallType()
						.equalsIgnoreCase("Outgoing")) {
					outgoingCalls.add(beans.get(position).getCallType()
							.equalsIgnoreCase("Outgoing"));
					System.out.println("missed array "+missedCalls.size());
					holder.getCallType().setImageResource(2131231534);
				} else if (beans.get(position).getCallType()
						.equalsIgnoreCase("Missed")) {
					missedCalls.add(beans.get(position).getCallType()
							.equalsIgnoreCase("Missed"));
					holder.getCallType().setImageResource(
							2131231533);
					// A missed call replaces the photo drawable with a fixed image, even after the
					// contact photo or placeholder was set above. It shows only if the photo view
					// is visible at that point.
					holder.getPhoto().setImageDrawable(
							context.getResources().getDrawable(
									2131231531));
				} else if (beans.get(position).getCallType()
						.equalsIgnoreCase("Incoming")) {
					incomingCalls.add(beans.get(position).getCallType()
							.equalsIgnoreCase("Incoming"));
					holder.getCallType().setImageResource(
							2131231519);
				}
			}
			return convertView;
		}
		// This is reached only if getItemViewType returns something other than itemType, and then
		// null is returned for the row.
		System.out.println("<<<123 here in side else list view ads count");

		return null;
	}

	/**
	 * Caches a row's child views. Each setter stores the view and returns it, and the private
	 * constructor limits creation to getView.
	 */
	public class ViewHolder {

		private TextView nameView;
		private TextView numberView;
		private TextView dateView;
		private TextView durationView;
		private TextView initialsView;
		private CircleImageView photoView;
		/**
		 * imgage holds the call-direction icon, which is reached through getCallType and
		 * setCallType.
		 */
		private ImageView imgage;

		private ViewHolder() {
		}

		public TextView getName() {
			return nameView;
		}

		public TextView setName(TextView n) {
			nameView = n;
			return n;
		}

		public TextView getNumber() {
			return numberView;
		}

		public TextView setNumber(TextView n) {
			numberView = n;
			return n;
		}

		public TextView getDate() {
			return dateView;
		}

		public TextView setDate(TextView d) {
			dateView = d;
			return d;
		}

		public TextView getDuration() {
			return durationView;
		}

		public TextView setDuration(TextView d) {
			durationView = d;
			return d;
		}

		public CircleImageView getPhoto() {
			return photoView;
		}

		public CircleImageView setPhoto(CircleImageView d) {
			photoView = d;
			return d;
		}

		public TextView getInitials() {
			return initialsView;
		}

		public TextView setInitials(TextView d) {
			initialsView = d;
			return d;
		}

		public ImageView getCallType() {
			return imgage;
		}

		public ImageView setCallType(ImageView d) {
			imgage = d;
			return d;
		}

	}

	@Override
	public int getViewTypeCount() {
		// Two view types are declared, matching headerType and itemType, though only itemType is
		// ever returned.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return itemType;
	}
}
