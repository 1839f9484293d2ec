/*
 * Shows one folder at a time. openDir rebuilds the shared entries list whenever the user enters a
 * folder, taps the up row or presses back, and FileAdapter draws whatever that list holds. The
 * extras, read once in onCreate, fix the mode, the cap, the top folder and the normalized
 * extension filter. In single mode a tap on a file ends the screen with that path. In multi mode
 * taps toggle paths in selected, and the title button shows the count and returns the list.
 * Folders are never filtered by type, so the user can always descend to reach matching files.
 */
package com.company.trueControlBase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.trueControlBase.util.ToastUtil;
import com.ixnenor.truecontrol.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * File picker started for result. Extras:
 * <ul>
 * <li>"multi_select" (boolean): several files may be ticked, then confirmed with 确定;
 * otherwise a tap on a file returns it at once;</li>
 * <li>"max_select_count" (int, default 1): most files that may be ticked;</li>
 * <li>"file_root" (String): top folder; empty means the external storage;</li>
 * <li>"file_type" (String): allowed extensions separated by "," ";" "|" or spaces, e.g. "pdf,doc";
 * empty means every file.</li>
 * </ul>
 * Result RESULT_OK with the chosen absolute paths in the String list extra "file_path_list".
 * Folders are listed first; hidden entries are left out. Back goes up one folder until the top.
 */
public class FileSelectorActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_RESULT = "file_path_list";

    private boolean multiSelect;
    private int maxSelectCount;
    private File rootDir;
    private File currentDir;
    /**
     * Lower-case extensions without a leading dot; an empty list means no filter, which accepts
     * relies on.
     */
    private List<String> fileTypes = new ArrayList<>();
    /**
     * Absolute paths in the order they were ticked; the adapter also reads this list to set each
     * checkbox.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    /**
     * Rows of the current folder: a null first element stands for the up row, followed by folders,
     * then files.
     */
    private final List<File> entries = new ArrayList<>();

    private TextView lastTv;
    private TextView pathTv;
    private TextView emptyTv;
    private FileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_file_selector_activity);
        Intent intent = getIntent();
        multiSelect = intent.getBooleanExtra("multi_select", false);
        // A missing, zero or negative count becomes 1.
        maxSelectCount = Math.max(1, intent.getIntExtra("max_select_count", 1));
        String root = intent.getStringExtra("file_root");
        rootDir = TextUtils.isEmpty(root) ? Environment.getExternalStorageDirectory() : new File(root);
        String types = intent.getStringExtra("file_type");
        if (!TextUtils.isEmpty(types)) {
            // For example, " .PDF, doc|txt" splits into "", ".PDF", "doc" and "txt". The empty
            // piece is dropped by the length check and ".PDF" becomes "pdf", giving pdf, doc and
            // txt.
            for (String t : types.split("[,;| ]+")) {
                t = t.trim().toLowerCase(Locale.ROOT);
                if (t.startsWith(".")) {
                    t = t.substring(1);
                }
                if (t.length() > 0) {
                    fileTypes.add(t);
                }
            }
        }

        ((TextView) findViewById(R.id.center)).setText("选择文件");
        lastTv = (TextView) findViewById(R.id.last);
        lastTv.setOnClickListener(this);
        pathTv = (TextView) findViewById(R.id.scr_file_path);
        emptyTv = (TextView) findViewById(R.id.scr_file_empty);
        ListView listView = (ListView) findViewById(R.id.scr_file_list);
        adapter = new FileAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntryClick(position);
            }
        });
        // Runs before the first openDir so the title button already reads 取消 or 确定.
        updateTitleButton();
        openDir(rootDir);
    }

    /**
     * True before any folder is open, at the chosen top folder (compared by absolute path) and at
     * the filesystem root. Neither the up row nor the back key can therefore move above the top
     * folder.
     */
    private boolean isAtRoot() {
        return currentDir == null || currentDir.getAbsolutePath().equals(rootDir.getAbsolutePath())
                || currentDir.getParentFile() == null;
    }

    /**
     * Every caller passes either the top folder, a listed subfolder or the parent of the current
     * folder. listFiles returns null when the folder cannot be read; in that case only the up row,
     * if any, is listed.
     */
    private void openDir(File dir) {
        currentDir = dir;
        entries.clear();
        if (!isAtRoot()) {
            entries.add(null); // row "返回上一级"
        }
        File[] files = dir.listFiles();
        if (files != null) {
            List<File> dirs = new ArrayList<>();
            List<File> plain = new ArrayList<>();
            for (File f : files) {
                // Names starting with a dot are skipped for folders and files alike.
                if (f.getName().startsWith(".")) {
                    continue;
                }
                if (f.isDirectory()) {
                    dirs.add(f);
                } else if (accepts(f)) {
                    plain.add(f);
                }
            }
            // Folders and files are sorted separately by the same case-insensitive name order and
            // then appended, folders first.
            Comparator<File> byName = new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            };
            File[] d = dirs.toArray(new File[0]);
            File[] p = plain.toArray(new File[0]);
            Arrays.sort(d, byName);
            Arrays.sort(p, byName);
            entries.addAll(Arrays.asList(d));
            entries.addAll(Arrays.asList(p));
        }
        pathTv.setText(dir.getAbsolutePath());
        // The up row does not count as content, so below the top folder a list of size 1 holds
        // only that row and is treated as empty.
        boolean empty = files == null || entries.size() == (isAtRoot() ? 0 : 1);
        emptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The text is set even when hidden; an unreadable folder gets its own message, separate
        // from an empty one.
        emptyTv.setText(files == null ? "无法读取该目录" : "该目录下没有可选择的文件");
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes the text after the last dot, so "report.final.PDF" gives "pdf" and is accepted under a
     * pdf filter. A name without a dot is rejected whenever a filter is set.
     */
    private boolean accepts(File file) {
        if (fileTypes.isEmpty()) {
            return true;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 && fileTypes.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    private void onEntryClick(int position) {
        File file = entries.get(position);
        // The null row moves to the parent. That row exists only when isAtRoot was false, so the
        // parent is not null here.
        if (file == null) {
            openDir(currentDir.getParentFile());
            return;
        }
        if (file.isDirectory()) {
            openDir(file);
            return;
        }
        String path = file.getAbsolutePath();
        // Single mode keeps exactly one path and returns at once.
        if (!multiSelect) {
            selected.clear();
            selected.add(path);
            returnResult();
            return;
        }
        // A second tap on a ticked file unticks it. The cap is checked only when adding, so
        // unticking still works at the limit.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxSelectCount) {
            ToastUtil.showToast(this, "最多可选择" + maxSelectCount + "个文件");
            return;
        } else {
            selected.add(path);
        }
        // The count in the title and the checkboxes are both redrawn after each change.
        updateTitleButton();
        adapter.notifyDataSetChanged();
    }

    private void updateTitleButton() {
        if (multiSelect) {
            lastTv.setText(selected.isEmpty() ? "确定" : "确定(" + selected.size() + ")");
        } else {
            lastTv.setText("取消");
        }
    }

    /**
     * A copy of selected, in tick order, is put in the result.
     */
    private void returnResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<>(selected));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The same button cancels in single mode and confirms in multi mode. In multi mode it
        // refuses to finish with nothing ticked, so leaving without a choice goes through the back
        // key at the top folder.
        if (v.getId() == R.id.last) {
            if (!multiSelect) {
                setResult(RESULT_CANCELED);
                finish();
            } else if (selected.isEmpty()) {
                ToastUtil.showToast(this, "请选择文件");
            } else {
                returnResult();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves up one folder until the top folder is reached; there the key is passed on to
        // the superclass handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && !isAtRoot()) {
            openDir(currentDir.getParentFile());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class FileAdapter extends BaseAdapter {
        /**
         * Shared by all rows to print modification times to the minute.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public File getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(FileSelectorActivity.this).inflate(R.layout.scr_file_item, parent, false);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.scr_file_icon);
            TextView name = (TextView) convertView.findViewById(R.id.scr_file_name);
            TextView info = (TextView) convertView.findViewById(R.id.scr_file_info);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.scr_file_check);
            File file = getItem(position);
            // The up row shows the parent's absolute path as its detail line.
            if (file == null) {
                icon.setImageResource(R.drawable.scr_file_folder);
                name.setText("返回上一级");
                info.setText(currentDir.getParentFile() != null ? currentDir.getParentFile().getAbsolutePath() : "");
                check.setVisibility(View.GONE);
            } else if (file.isDirectory()) {
                icon.setImageResource(R.drawable.scr_file_folder);
                name.setText(file.getName());
                info.setText(format.format(new Date(file.lastModified())));
                check.setVisibility(View.GONE);
            } else {
                icon.setImageResource(R.drawable.scr_file_doc);
                name.setText(file.getName());
                info.setText(Formatter.formatFileSize(FileSelectorActivity.this, file.length())
                        + "  " + format.format(new Date(file.lastModified())));
                // Rows are recycled, so the checkbox's visibility and state are set on every call.
                // It is shown only for files in multi mode.
                check.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
                check.setChecked(selected.contains(file.getAbsolutePath()));
            }
            return convertView;
        }
    }
}
