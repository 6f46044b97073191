/*
 * Adapts a list of files to list rows, each showing the file name with ".pcm" removed and the size
 * rounded down to whole kilobytes or megabytes. getView builds every row and attaches a listener
 * to its icon. A tap records the row in the static selectedPosition, takes the path from
 * CreationActivity.recordings at the same index, and hands the path and index to a
 * SoundOptionsDialog.
 */
package com.weltevik.girlvoicechanger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class FileAdapter extends BaseAdapter {
    Context context;
    List<File> files;
    /**
     * Static, so the last tapped row is shared by every adapter instance and can be read without
     * one.
     */
    public static int selectedPosition;
    long lastItemId = 0;
    ImageView iconView;

    public FileAdapter(Context con, List<File> files) {
        this.context = con;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int pos) {
        return files.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // Size in bytes; directories are summed recursively.
    public static long calculateSize(File file) {
        // A missing path is not a directory, so it falls through to File.length(), which returns
        // 0.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0L;
        File[] files = file.listFiles();
        for (File child : files) {
            size += calculateSize(child);
        }
        return size;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused, so each row gets
        // fresh views and a fresh click listener.
        View rowView = inflater.inflate(R.layout.single_row, parent, false);
        TextView sizeTxt = (TextView) rowView.findViewById(R.id.size);

        this.iconView = (ImageView) rowView.findViewById(R.id.imageView1);

        TextView textView = (TextView) rowView.findViewById(R.id.text1);

        String fileName = files.get(position).getName();
        // replace drops every ".pcm" occurrence, not only a trailing one: "take.pcm" is shown as
        // "take".
        String name = fileName.replace(".pcm", "");
        textView.setText(name);

        // Integer division truncates. 3,500,000 bytes gives 3417 KB, which is at least 1024, so
        // the row reads "3 Mb". 500,000 bytes gives 488 and reads "488 Kb".
        long fileSize = calculateSize(files.get(position)) / 1024L;

        String size;
        if (fileSize >= 1024L) {
            size = String.valueOf(fileSize / 1024L) + " Mb";
        } else {
            size = String.valueOf(fileSize) + " Kb";
        }
        sizeTxt.setText(size);

        this.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileAdapter.selectedPosition =position;
                // The path comes from CreationActivity.recordings, not from files, so both lists
                // must hold the same file at each index for the dialog to receive this row's
                // recording.
                String selectedSound = new File(CreationActivity.recordings.get(position).getAbsolutePath()).getAbsolutePath();

                SoundOptionsDialog optionsDialog=new SoundOptionsDialog(context);
                optionsDialog.showOptions(selectedSound,position);
            }
        });

        return rowView;
    }
}
