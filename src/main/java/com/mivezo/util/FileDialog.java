/*
 * onCreate reads the extras and falls back to the root folder when needed. showDir then fills two
 * parallel lists: entries holds the File for each row and the adapter holds its label, so a row's
 * position indexes both. A tap opens a readable folder or returns a file, and a long press returns
 * a folder only when CAN_SELECT_DIR is set. finishWith is the single place where the result is
 * set.
 */
package com.mivezo.util;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivezo.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user walk the file system and pick one file. Extras: "START_PATH" (the folder shown
 * first; "/" when it is not a readable folder), "CAN_SELECT_DIR" (a long press on a folder picks it)
 * and "FORMAT_FILTER" (extensions, without the dot, of files that are not offered: the callers pass
 * the executable types no one is sent). "SELECTION_MODE" 1 is opening an existing file, the only
 * mode there is. The chosen path comes back in "RESULT_PATH" with RESULT_OK.
 */
public class FileDialog extends ListActivity implements AdapterView.OnItemLongClickListener {

	public static final String START_PATH = "START_PATH";
	public static final String CAN_SELECT_DIR = "CAN_SELECT_DIR";
	public static final String FORMAT_FILTER = "FORMAT_FILTER";
	public static final String RESULT_PATH = "RESULT_PATH";

	/** Entry that leads to the parent folder. */
	private static final String UP = "../";

	private final List<File> entries = new ArrayList<File>();
	/**
	 * The list starts empty, so without FORMAT_FILTER every file is offered. Its items are
	 * compared with the output of extension(), so they must be lower case and have no dot.
	 */
	private List<String> excluded = new ArrayList<String>();
	private boolean canSelectDir;
	private TextView pathView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_dialog);
		pathView = (TextView) findViewById(R.id.txt_path);
		canSelectDir = getIntent().getBooleanExtra(CAN_SELECT_DIR, false);
		String[] filter = getIntent().getStringArrayExtra(FORMAT_FILTER);
		if (filter != null) {
			excluded = Arrays.asList(filter);
		}
		String start = getIntent().getStringExtra(START_PATH);
		File dir = new File(start == null ? "/" : start);
		// A missing path, a path that is not a folder and an unreadable folder all fall back to
		// "/". For example, a START_PATH that names a file shows the root.
		if (!dir.isDirectory() || !dir.canRead()) {
			dir = new File("/");
		}
		getListView().setOnItemLongClickListener(this);
		showDir(dir);
	}

	/** Lists the folder: the way up first, then folders, then the offered files, each by name. */
	private void showDir(File dir) {
		pathView.setText(dir.getAbsolutePath());
		entries.clear();
		List<String> names = new ArrayList<String>();
		// The root has no parent, so "/" shows no way-up row, and its first row is a folder.
		if (dir.getParentFile() != null) {
			entries.add(dir.getParentFile());
			names.add(UP);
		}
		// listFiles returns null for an unreadable folder or on an I/O error. The empty array that
		// replaces it leaves only the way-up row.
		File[] files = dir.listFiles();
		if (files == null) {
			files = new File[0];
		}
		// File sorts by path name, which within one folder means by name; on Unix-like systems
		// this order is case-sensitive. The two loops then put every folder ahead of every file.
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				entries.add(f);
				names.add(f.getName() + "/");
			}
		}
		for (File f : files) {
			// For example, with the filter {"apk"}, "setup.APK" has the extension "apk" and is
			// hidden. "README" has no extension and is shown.
			if (f.isFile() && !excluded.contains(extension(f.getName()))) {
				entries.add(f);
				names.add(f.getName());
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				names));
	}

	/** The lower-case text after the last dot, or "" without one. */
	private static String extension(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File chosen = entries.get(position);
		// Tapping an unreadable folder does nothing, so the current listing stays on screen.
		if (chosen.isDirectory()) {
			if (chosen.canRead()) {
				showDir(chosen);
			}
		} else {
			finishWith(chosen);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		File chosen = entries.get(position);
		// Only this path can return a folder, and only with CAN_SELECT_DIR set. A plain tap on a
		// folder always opens it instead.
		if (canSelectDir && chosen.isDirectory()) {
			finishWith(chosen);
			return true;
		}
		return false;
	}

	private void finishWith(File file) {
		Intent result = new Intent();
		result.putExtra(RESULT_PATH, file.getAbsolutePath());
		setResult(RESULT_OK, result);
		finish();
	}
}
