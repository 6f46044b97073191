/*
 * Shows every .mp3 recording under the recordings folder in a list and plays a tapped one at the
 * rate saved for it. onCreate rebuilds the file list and the frequency list, both held as statics
 * on MainActivity and indexed by the same row position, then installs the adapter and click
 * listener. Each tap replaces the SoundPool, loads the file and plays it once loading completes.
 * onPause releases the pool.
 */
package com.weltevik.girlvoicechanger;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Lists the saved recordings; a tap plays one at its saved voice, the row's icon opens its options.
public class CreationActivity extends Activity {
    /**
     * Same list object as MainActivity.recordingFiles, so row positions here match positions in
     * MainActivity.frequencies.
     */
    public static List<File> recordings;
    SoundPool soundPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);

        File folder = new File(MainActivity.recordingsFolder);
        folder.mkdirs();
        // Cleared first because listRecordings appends one rate for each file it returns; stale
        // entries would shift every position.
        MainActivity.frequencies = new ArrayList<Float>();
        MainActivity.recordingFiles = MainActivity.listRecordings(folder);
        recordings = MainActivity.recordingFiles;
        MainActivity.recordingAdapter = new FileAdapter(this, recordings);
        MainActivity.recordingList = (ListView) findViewById(R.id.lvGroups);
        MainActivity.recordingList.setAdapter(MainActivity.recordingAdapter);
        MainActivity.recordingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final float frequency = MainActivity.frequencies.get(position);
                if (soundPool != null) {
                    soundPool.release();
                }
                soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                        // Loading is asynchronous, so playback waits for this callback; it plays
                        // once, without looping, at the saved rate.
                        pool.play(sampleId, 1, 1, 1, 0, frequency);
                    }
                });
                soundPool.load(recordings.get(position).getAbsolutePath(), 1);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (soundPool != null) {
            soundPool.release();
        }
    }
}
