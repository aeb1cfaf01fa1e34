// Stands in for the aFileChooser library's FileChooserActivity: browses external storage and returns the tapped file's Uri.
package com.ipaulpro.afilechooser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user browse folders starting from external storage, listing subfolders and only files
 * whose names end with one of the intent's extensions (any name when none are given); tapping a
 * folder opens it, and tapping a file finishes with RESULT_OK and the file's Uri.
 */
public class FileChooserActivity extends Activity {
    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private List<String> extensions;
    private File start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extensions = getIntent().getStringArrayListExtra("com.ipaulpro.afilechooser.EXTRA_FILTER_INCLUDE_EXTENSIONS");
        start = Environment.getExternalStorageDirectory();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            File file = files.get(position);
            if (file.isDirectory()) {
                show(file);
            } else {
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                finish();
            }
        });
        setContentView(list);
        show(start);
    }

    /** Lists the folder: ".." (unless at the start), then its folders and matching files, folders first, by name. */
    private void show(File dir) {
        List<File> found = new ArrayList<>();
        File[] all = dir.listFiles();
        if (all != null) {
            for (File f : all) if (f.isDirectory() || matches(f.getName())) found.add(f);
        }
        found.sort((x, y) -> x.isDirectory() != y.isDirectory() ? (x.isDirectory() ? -1 : 1) : x.getName().compareToIgnoreCase(y.getName()));
        files.clear();
        adapter.clear();
        if (!dir.equals(start)) {
            files.add(dir.getParentFile());
            adapter.add("..");
        }
        for (File f : found) {
            files.add(f);
            adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
        setTitle(dir.getPath());
    }

    private boolean matches(String name) {
        if (extensions == null) return true;
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : extensions) if (lower.endsWith(ext.toLowerCase(Locale.ROOT))) return true;
        return false;
    }
}
