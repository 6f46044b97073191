/*
 * Shows a dialog titled with a recording's file name that offers two actions: writing the file's
 * URI into the system ringtone setting, or handing the list position to
 * MainActivity.confirmDelete. The context given at construction builds the dialog and also
 * supplies the content resolver and the toast.
 */
package com.weltevik.girlvoicechanger;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import java.io.File;

// The options of a saved recording: set it as the ringtone, or delete it.
public class SoundOptionsDialog {
    Context context;

    public SoundOptionsDialog(Context context) {
        this.context = context;
    }

    public void showOptions(final String path, final int position) {
        new AlertDialog.Builder(context)
                .setTitle(new File(path).getName())
                .setItems(new String[]{"Set as Ringtone", "Delete"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first entry of the items array, and any other index goes
                        // to delete.
                        if (which == 0) {
                            Settings.System.putString(context.getContentResolver(), Settings.System.RINGTONE,
                                    Uri.fromFile(new File(path)).toString());
                            Toast.makeText(context, "Ringtone set", Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the position reaches MainActivity here, and the path is not
                            // passed on.
                            MainActivity.confirmDelete(context, position);
                        }
                    }
                })
                .show();
    }
}
