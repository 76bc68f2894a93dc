/*
 * Shows a full-screen dialog listing installed apps returned by
 * OtherAppHelper.scanForRecordingApps, each row with an icon, label, launch button and uninstall
 * button. Every onResume rescans and replaces the adapter, so the list reflects changes made while
 * the user was in the uninstall prompt or a launched app. A row button click travels from
 * ItemViewHolder through OtherAppAdapter's static helpers to the fragment's launchApp or
 * uninstallApp, which look the position up in appList. The fragment's appList and the adapter's
 * apps are the same list object handed to the scan callback, and each element is cast to
 * ApplicationInfo.
 */
package com.app.autocallrecorder.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.autocallrecorder.utils.OtherAppHelper;
import com.facebook.R;

import java.util.List;

public class OtherAppFragment extends DialogFragment {
    /**
     * Set only by the scan callback and null until the first scan completes, which the bounds
     * checks in launchApp and uninstallApp and the adapter's getItemCount all allow for.
     */
    public List appList;
    public RecyclerView appRecycler;
    public ProgressBar loadingBar;
    public LinearLayout listContainer;

 /**
  * Rejects a null list and out-of-range positions, including RecyclerView.NO_POSITION (-1) from a
  * row being removed. Otherwise it builds a "package:" URI from the entry's package name and fires
  * ACTION_DELETE, which opens the system uninstall prompt for that package.
  */
 public final void uninstallApp(int position) {
        List apps = this.appList;
        if (apps != null && position >= 0 && position < apps.size()) {
            Context context = this.getContext();
            if (context == null) {
                return;
            }

            StringBuilder builder = new StringBuilder();
            builder.append("package:");
            builder.append(((ApplicationInfo)this.appList.get(position)).packageName);
            Uri uri = Uri.parse(builder.toString());
            context.startActivity(new Intent(Intent.ACTION_DELETE, uri));
        }

    }

 /**
  * Uses the same guards as uninstallApp; a package without a launcher activity gets a null intent
  * from getLaunchIntentForPackage, and the click then does nothing.
  */
 public final void launchApp(int position) {
        List apps = this.appList;
        if (apps != null && position >= 0 && position < apps.size()) {
            Context context = this.getContext();
            if (context == null) {
                return;
            }

            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return;
            }

            Intent launchIntent = packageManager.getLaunchIntentForPackage(((ApplicationInfo)this.appList.get(position)).packageName);
            if (launchIntent != null) {
                this.startActivity(launchIntent);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Scanning here rather than once in onViewCreated refreshes the list each time the dialog
        // returns to the foreground.
        this.loadApps();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // -1 is MATCH_PARENT for both width and height, and the transparent drawable
                // replaces the default dialog window background.
                window.setLayout(-1, -1);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Views are bound and the layout manager set here, before onResume's first scan attaches
        // an adapter.
        this.bindViews(view);
        this.setupRecyclerView();
    }

    public final void bindViews(View view) {
        this.appRecycler = view.findViewById(2131363880);
        this.loadingBar = view.findViewById(R.id.progress_bar);
        this.listContainer = view.findViewById(2131363498);
    }

    public final void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this.getActivity());
        this.appRecycler.setLayoutManager(manager);
        // Reuses the spacing decoration from DashBoardRecordingFragment with a vertical gap read
        // from a dimension resource.
        this.appRecycler.addItemDecoration(new DashBoardRecordingFragment.VerticalSpaceItemDecoration(this.getResources().getDimensionPixelOffset(2131166092)));
    }

    public final void loadApps() {
        OtherAppHelper.scanForRecordingApps(this.getContext(), new OtherAppHelper.OtherAppScanListener() {
            @Override
            public void onScanComplete(List apps) {
                OtherAppFragment.this.appList = apps;
                // The adapter is replaced even when the result is empty or null; getItemCount
                // treats null as zero rows.
                OtherAppFragment.this.appRecycler.setAdapter(new OtherAppFragment.OtherAppAdapter(OtherAppFragment.this, OtherAppFragment.this.appList));
                // A non-empty result reveals the list and hides the progress bar; both views are
                // null-checked because findViewById returns null when the layout lacks them.
                if (OtherAppFragment.this.appList != null && OtherAppFragment.this.appList.size() != 0) {
                    if (OtherAppFragment.this.listContainer != null) {
                        OtherAppFragment.this.listContainer.setVisibility(View.VISIBLE);
                    }

                    if (OtherAppFragment.this.loadingBar != null) {
                        OtherAppFragment.this.loadingBar.setVisibility(View.GONE);
                    }
                } else {
                    // An empty or null result shows a message and closes the dialog. If the
                    // fragment is no longer attached, getContext() is null and the resulting
                    // exception is caught and printed instead of crashing.
                    try {
                        Toast.makeText(OtherAppFragment.this.getContext(), OtherAppFragment.this.getContext().getResources().getString(2131953273), Toast.LENGTH_LONG).show();
                        OtherAppFragment.this.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return inflater.inflate(2131558855, group, false);
    }

    /**
     * Static pass-throughs let the adapter reach the fragment's launch and uninstall methods.
     */
    public static void invokeUninstall(OtherAppFragment fragment, int position) {
        fragment.uninstallApp(position);
    }

    public static void invokeLaunch(OtherAppFragment fragment, int position) {
        fragment.launchApp(position);
    }

    public static OtherAppFragment createInstance() {
        return new OtherAppFragment();
    }

    /**
     * Keeps the owner fragment so row clicks can be routed back to it; the list is stored as
     * given, so later changes to it appear only once the adapter is notified or replaced.
     */
    public static class OtherAppAdapter extends RecyclerView.Adapter {
        public final List apps;
        public LayoutInflater inflater;
        public final OtherAppFragment fragment;

        private OtherAppAdapter(OtherAppFragment fragment, List apps) {
            this.apps = apps;
            this.fragment = fragment;
        }

        public final void onUninstallRequested(int position) {
            OtherAppFragment owner = this.fragment;
            if (owner != null) {
                OtherAppFragment.invokeUninstall(owner, position);
            }

        }

        public final void onLaunchRequested(int position) {
            OtherAppFragment owner = this.fragment;
            if (owner != null) {
                OtherAppFragment.invokeLaunch(owner, position);
            }

        }

        public static void requestUninstall(OtherAppAdapter adapter, int position) {
            adapter.onUninstallRequested(position);
        }

        public static void requestLaunch(OtherAppAdapter adapter, int position) {
            adapter.onLaunchRequested(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof OtherAppAdapter.ItemViewHolder) {
                ((OtherAppAdapter.ItemViewHolder)holder).bind((ApplicationInfo)this.apps.get(position));
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
            // The inflater is created lazily from the first parent's context and reused for later
            // rows.
            if (this.inflater == null) {
                this.inflater = LayoutInflater.from(group.getContext());
            }

            View view = this.inflater.inflate(2131559079, group, false);
            return new OtherAppAdapter.ItemViewHolder(this, view);
        }

        @Override
        public int getItemCount() {
            List items = this.apps;
            return items == null ? 0 : items.size();
        }

        /**
         * Binds one ApplicationInfo per row and turns button clicks into adapter requests using
         * the holder's current adapter position.
         */
        public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView iconView;
            public TextView labelView;
            public Button launchButton;
            public Button uninstallButton;
            public final OtherAppFragment.OtherAppAdapter adapter;

            public ItemViewHolder(OtherAppFragment.OtherAppAdapter adapter, View view) {
                super(view);
                this.iconView = view.findViewById(2131362060);
                this.labelView = view.findViewById(2131362066);
                this.uninstallButton = view.findViewById(2131362281);
                this.launchButton = view.findViewById(2131362251);
                this.uninstallButton.setOnClickListener(this);
                this.launchButton.setOnClickListener(this);
                this.adapter = adapter;
            }

            /**
             * Label and icon are loaded from the PackageManager on every bind, on the calling
             * thread.
             */
            public void bind(ApplicationInfo info) {
                Context context = this.iconView.getContext();
                String label = info.loadLabel(context.getPackageManager()).toString();
                Drawable icon = info.loadIcon(context.getPackageManager());
                this.iconView.setImageDrawable(icon);
                this.labelView.setText(label);
            }

            @Override
            public void onClick(View view) {
                // Both buttons share this listener, registered in the constructor, so the clicked
                // view's id picks launch or uninstall.
                switch(view.getId()) {
                    case 2131362251:
                        if (this.adapter != null) {
                            // getAdapterPosition can be NO_POSITION (-1) during layout changes;
                            // the fragment's bounds check drops such clicks.
                            OtherAppFragment.OtherAppAdapter.requestLaunch(this.adapter, ItemViewHolder.this.getAdapterPosition());
                        }
                        break;
                    case 2131362281:
                        if (this.adapter != null) {
                            OtherAppFragment.OtherAppAdapter.requestUninstall(this.adapter, ItemViewHolder.this.getAdapterPosition());
                        }
                }

            }
        }
    }
}
