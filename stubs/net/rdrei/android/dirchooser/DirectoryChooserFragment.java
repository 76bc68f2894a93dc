// Stand-in for net.rdrei.android.dirchooser.DirectoryChooserFragment (android-directorychooser:
// served, but its runtime dependency com.gu:option is not): a dialog that shows the current folder,
// lists its sub-folders (and ".." for the parent) to move through, creates a new folder, and hands
// the chosen folder's path to the hosting activity's OnFragmentInteractionListener. r(config) is
// the shrunk newInstance(config); the listener's w()/x(path) are the shrunk onCancelChooser() and
// onSelectDirectory(path).
package net.rdrei.android.dirchooser;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DirectoryChooserFragment extends DialogFragment {
    private static final String PARENT = "..";
    private OnFragmentInteractionListener listener;
    private File current;
    private TextView pathView;
    private Button selectButton;
    private ArrayAdapter<String> adapter;

    public static DirectoryChooserFragment newInstance(DirectoryChooserConfig config) {
        Bundle args = new Bundle();
        args.putString("newDirectoryName", config.newDirectoryName);
        args.putString("initialDirectory", config.initialDirectory);
        args.putBoolean("allowReadOnlyDirectory", config.allowReadOnlyDirectory);
        args.putBoolean("allowNewDirectoryNameModification", config.allowNewDirectoryNameModification);
        DirectoryChooserFragment fragment = new DirectoryChooserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static DirectoryChooserFragment r(DirectoryChooserConfig config) {
        return newInstance(config);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the hosting context becomes the listener in this stub. The library also falls back
        // to the target fragment when that implements the interface, so a listener set only as
        // target fragment gets no callbacks here.
        if (context instanceof OnFragmentInteractionListener) listener = (OnFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = getActivity();
        int pad = (int) (16 * ctx.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        pathView = new TextView(ctx);
        root.addView(pathView);
        ListView list = new ListView(ctx);
        adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            String name = adapter.getItem(position);
            changeDirectory(PARENT.equals(name) ? current.getParentFile() : new File(current, name));
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 20));
        LinearLayout buttons = new LinearLayout(ctx);
        Button newFolder = new Button(ctx);
        newFolder.setText("New folder");
        newFolder.setOnClickListener(v -> onNewFolder());
        Button cancel = new Button(ctx);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            if (listener != null) listener.onCancelChooser();
        });
        selectButton = new Button(ctx);
        selectButton.setText(android.R.string.ok);
        selectButton.setOnClickListener(v -> {
            if (listener != null) listener.onSelectDirectory(current.getAbsolutePath());
        });
        buttons.addView(newFolder);
        buttons.addView(cancel);
        buttons.addView(selectButton);
        root.addView(buttons);

        // Every new view starts again from the configured folder, because this stub keeps no saved
        // state. The library saves the current directory in onSaveInstanceState and reopens it
        // after recreation.
        String initial = getArguments().getString("initialDirectory");
        File start = initial == null || initial.isEmpty() ? null : new File(initial);
        changeDirectory(start != null && start.isDirectory() ? start : Environment.getExternalStorageDirectory());
        return root;
    }

    private void changeDirectory(File dir) {
        if (dir == null || !dir.isDirectory() || !dir.canRead()) return;
        current = dir;
        pathView.setText(dir.getAbsolutePath());
        List<String> names = new ArrayList<>();
        File[] children = dir.listFiles(f -> f.isDirectory() && !f.isHidden());
        if (children != null) {
            for (File child : children) names.add(child.getName());
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        if (dir.getParentFile() != null && dir.getParentFile().canRead()) names.add(0, PARENT);
        adapter.clear();
        adapter.addAll(names);
        selectButton.setEnabled(dir.canWrite() || getArguments().getBoolean("allowReadOnlyDirectory"));
    }

    /** Creates the configured new folder in the current one (name editable if allowed) and opens it. */
    private void onNewFolder() {
        String name = getArguments().getString("newDirectoryName", "");
        if (!getArguments().getBoolean("allowNewDirectoryNameModification")) {
            createFolder(name);
            return;
        }
        EditText input = new EditText(getActivity());
        input.setText(name);
        new AlertDialog.Builder(getActivity())
                .setTitle("New folder")
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> createFolder(input.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void createFolder(String name) {
        File dir = new File(current, name);
        if (!name.isEmpty() && (dir.isDirectory() || dir.mkdir())) {
            changeDirectory(dir);
        } else {
            Toast.makeText(getActivity(), "Could not create " + dir.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        }
    }

    /** The chooser calls onSelectDirectory/onCancelChooser; each forwards to its shrunk twin x/w by default. */
    public interface OnFragmentInteractionListener {
        /**
         * In the library both callbacks are abstract and must be implemented. Here they are
         * defaults that forward to x and w, which do nothing unless overridden.
         */
        default void onSelectDirectory(String path) {
            x(path);
        }

        default void onCancelChooser() {
            w();
        }

        default void x(String path) {
        }

        default void w() {
        }
    }
}
