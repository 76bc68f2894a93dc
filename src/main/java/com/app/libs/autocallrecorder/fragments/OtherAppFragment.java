/*
 * Shows the apps that OtherAppHelper finds in its scan for recording apps, as a full-screen dialog
 * with buttons on each row to open or uninstall the app. onViewCreated binds the views and gives
 * the RecyclerView a layout manager, and every onResume starts a new scan. The scan callback
 * stores the list in apps and sets a fresh OtherAppAdapter. It then shows the content, or shows a
 * toast and closes the dialog when nothing was found. A row click goes from ItemViewHolder to its
 * adapter and then to launchApp or uninstallApp on the fragment, which look up the package by
 * position in the shared apps list.
 */
package com.app.libs.autocallrecorder.fragments;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.libs.autocallrecorder.R;
import com.app.autocallrecorder.utils.OtherAppHelper;

import java.util.List;

public class OtherAppFragment extends DialogFragment {

    /**
     * Replaced on every scan result. launchApp and uninstallApp index into this list, and the
     * adapter holds the same list reference.
     */
    public List<ApplicationInfo> apps;
    public LinearLayout contentLayout;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;

    public static OtherAppFragment newInstance() {
        return new OtherAppFragment();
    }

    public final void bindViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.N2);
        progressBar = rootView.findViewById(R.id.X2);
        contentLayout = rootView.findViewById(R.id.N1);
    }

    /**
     * Does nothing when the list is missing, the position is out of range, or there is no context
     * or package manager; for example both -1 and apps.size() are rejected. A package with no
     * launchable activity gives a null intent and is skipped.
     */
    public final void launchApp(int position) {
        if (apps != null && position >= 0 && position < apps.size()) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return;
            }

            String packageName = apps.get(position).packageName;
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Runs from onViewCreated each time the view is created. The adapter is set later, when a scan
     * completes.
     */
    public final void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DashBoardRecordingFragment.VerticalSpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.a)));
    }

    /**
     * Opens the system uninstall screen with a URI of "package:" followed by the package name. The
     * row is not removed here; the list is rebuilt by the scan in the next onResume.
     */
    public final void uninstallApp(int position) {
        if (apps != null && position >= 0 && position < apps.size()) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            String packageName = apps.get(position).packageName;
            Uri uri = Uri.parse("package:" + packageName);
            Intent intent = new Intent(Intent.ACTION_DELETE, uri);
            context.startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rescanning on each resume picks up apps removed through the uninstall screen once the
        // user comes back.
        loadApps();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A match-parent size and a transparent window background make the dialog cover
                // the whole screen, with no default window background showing around the layout.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        setupRecycler();
    }

    /**
     * A non-empty result shows the content layout and hides the progress bar, and both views are
     * null-checked first. An empty or null result shows a long toast and dismisses the dialog. Any
     * exception thrown there is caught and printed.
     */
    public final void loadApps() {
        OtherAppHelper.scanForRecordingApps(getContext(), new OtherAppHelper.OtherAppScanListener() {
            @Override
            public void onScanComplete(List<ApplicationInfo> apps) {
                OtherAppFragment.this.apps = apps;
                // A new adapter is set for every scan result, even an empty one, before the empty
                // case closes the dialog.
                OtherAppFragment.this.recyclerView.setAdapter(new OtherAppAdapter(OtherAppFragment.this, OtherAppFragment.this.apps));

                if (OtherAppFragment.this.apps != null && OtherAppFragment.this.apps.size() != 0) {
                    if (OtherAppFragment.this.contentLayout != null) {
                        OtherAppFragment.this.contentLayout.setVisibility(View.VISIBLE);
                    }
                    if (OtherAppFragment.this.progressBar != null) {
                        OtherAppFragment.this.progressBar.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                try {
                    Toast.makeText(OtherAppFragment.this.getContext(), OtherAppFragment.this.getContext().getResources().getString(R.string.Z0), Toast.LENGTH_LONG).show();
                    OtherAppFragment.this.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.N, container, false);
    }

    public static class OtherAppAdapter extends RecyclerView.Adapter {
        public final OtherAppFragment fragment;
        public LayoutInflater inflater;
        public final List<ApplicationInfo> items;

        /**
         * Each holder is the click listener for both of its buttons and chooses the action from
         * the clicked view's id.
         */
        public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final OtherAppAdapter adapter;
            public Button deleteButton;
            public ImageView iconView;
            public TextView labelView;
            public Button openButton;

            public ItemViewHolder(OtherAppAdapter adapter, View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.q);
                labelView = itemView.findViewById(R.id.r);
                deleteButton = itemView.findViewById(R.id.e0);
                openButton = itemView.findViewById(R.id.V);
                deleteButton.setOnClickListener(this);
                openButton.setOnClickListener(this);
                this.adapter = adapter;
            }

            /**
             * The label and icon are loaded again on every bind, through the package manager of
             * the icon view's context.
             */
            public void bind(ApplicationInfo item) {
                Context context = iconView.getContext();
                String title = item.loadLabel(context.getPackageManager()).toString();
                Drawable icon = item.loadIcon(context.getPackageManager());
                iconView.setImageDrawable(icon);
                labelView.setText(title);
            }

            /**
             * getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no
             * current position. The range check in launchApp and uninstallApp then drops the
             * click.
             */
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.V) {
                    if (adapter != null) {
                        adapter.launchAt(getAdapterPosition());
                    }
                } else if (id == R.id.e0) {
                    if (adapter != null) {
                        adapter.uninstallAt(getAdapterPosition());
                    }
                }
            }
        }

        public OtherAppAdapter(OtherAppFragment fragment, List<ApplicationInfo> items) {
            this.items = items;
            this.fragment = fragment;
        }

        public final void launchAt(int position) {
            if (fragment != null) {
                fragment.launchApp(position);
            }
        }

        public final void uninstallAt(int position) {
            if (fragment != null) {
                fragment.uninstallApp(position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Holders of any other type are left unbound.
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).bind((ApplicationInfo) items.get(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The inflater is made from the first parent's context and reused for all later rows.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }

            View view = inflater.inflate(R.layout.h0, parent, false);
            return new ItemViewHolder(this, view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }
    }
}
