/*
 * Runs the voice recorder end to end: the microphone button, the nine voice previews, saving under
 * a name and voice, and the creations list with its play, ringtone and delete options. A recording
 * is made by tapping start, writing a known number of zero bytes to the temporary recording path
 * and tapping stop, so saved files have predictable sizes. Playback is checked through the
 * shadowed SoundPool, by completing a load and reading the rate of the first playback.
 */
package com.weltevik.girlvoicechanger;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import com.weltevik.girlvoicechanger.splashexit.activities.SplashActivity2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RecorderTest extends AppTestBase {
    /**
     * V holds the preview button and S the save button for voices 1 to 9; index i in either array,
     * and in RATES, is voice i + 1.
     */
    static final int[] V = {R.id.v1, R.id.v2, R.id.v3, R.id.v4, R.id.v5, R.id.v6, R.id.v7, R.id.v8, R.id.v9};
    static final int[] S = {R.id.save1, R.id.save2, R.id.save3, R.id.save4, R.id.save5, R.id.save6, R.id.save7, R.id.save8, R.id.save9};
    /**
     * Expected playback rate for each voice; for example, voice 8 is RATES[7] = 0.6 and voice 2 is
     * RATES[1] = 1.4.
     */
    static final float[] RATES = {1.1f, 1.4f, 0.9f, 1.0f, 1.1f, 1.3f, 0.9f, 0.6f, 1.5f};

    @Before
    public void emptyFolder() {
        // The recordings folder is a fixed path, so it is wiped and remade before every test.
        delete(new File(MainActivity.recordingsFolder));
        new File(MainActivity.recordingsFolder).mkdirs();
    }

    void delete(File file) {
        // Children are deleted first because File.delete fails on a directory that is not empty.
        for (File child : file.isDirectory() ? file.listFiles() : new File[0]) {
            delete(child);
        }
        file.delete();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    int image(Activity activity, int id) {
        // The resource id the drawable was created from, compared against R.drawable constants.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    File saved(String name) {
        return new File(MainActivity.recordingsFolder, name + ".mp3");
    }

    <T extends Activity> T open(Activity from, int button, Class<T> next) {
        click(from, button);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // Checks the class of the activity the click started, then builds it from that intent.
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    MainActivity openMain() {
        // Reached through SplashActivity2's start button, which also checks that the button leads
        // there.
        return open(Robolectric.buildActivity(SplashActivity2.class).setup().get(), R.id.txt_start, MainActivity.class);
    }

    CreationActivity openCreations() {
        return open(openMain(), R.id.menu, CreationActivity.class);
    }

    void record(MainActivity main, int kb) throws Exception {
        click(main, R.id.startstop);
        // Writes kb × 1024 zero bytes between the two taps; saving copies this file, so
        // save("low", 8, 2) yields a 2048-byte low.mp3 that plays at 0.6.
        Files.write(new File(main.recordTempPath).toPath(), new byte[kb * 1024]);
        click(main, R.id.startstop);
    }

    void save(String name, int voice, int kb) throws Exception {
        MainActivity main = openMain();
        record(main, kb);
        // Tapping save opens a dialog whose view is the name field; the field is filled and the
        // dialog confirmed.
        click(main, S[voice - 1]);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
        answer(BUTTON_POSITIVE);
    }

    void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches by prefix because row texts carry the .mp3 extension; throws AssertionError
            // when no row matches.
            if (text(list.getChildAt(i), R.id.text1).startsWith(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    float playRow(CreationActivity creations, String name) {
        ListView list = creations.findViewById(R.id.lvGroups);
        View row = row(list, name);
        // getPositionForView gives the adapter position that the click listener uses to pick both
        // the file and its rate.
        list.performItemClick(row, list.getPositionForView(row), 0);
        return played(creations.soundPool, saved(name).getPath());
    }

    float played(SoundPool pool, String path) {
        // Reports the load as done, which fires the activity's OnLoadCompleteListener and so its
        // play call.
        shadowOf(pool).notifyPathLoaded(path, true);
        return shadowOf(pool).getPathPlaybacks(path).get(0).rate;
    }

    void option(ListView list, String name, int item) {
        // The row's icon opens an options list: item 0 sets the ringtone and item 1 asks whether
        // to delete.
        row(list, name).findViewById(R.id.imageView1).performClick();
        idle();
        pick(item);
    }

    void assertRingtone(String name) {
        assertEquals(Uri.fromFile(saved(name)).toString(),
                Settings.System.getString(context.getContentResolver(), Settings.System.RINGTONE));
    }

    @Test
    public void micRecordsWithAnimationThenShowsVoices() {
        MainActivity main = openMain();
        click(main, R.id.startstop);
        assertEquals(R.drawable.mice_off, image(main, R.id.startstop));
        assertEquals(View.VISIBLE, main.findViewById(R.id.animation).getVisibility());
        for (int frame : new int[] {R.drawable.a1, R.drawable.a2, R.drawable.a3, R.drawable.a4, R.drawable.a5, R.drawable.a6,
                R.drawable.a1}) {
            // Frames change every 100 ms, cycling from a1 to a6 and back to a1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(frame, image(main, R.id.animation));
        }
        click(main, R.id.startstop);
        assertEquals(R.drawable.mice_on, image(main, R.id.startstop));
        assertEquals(View.GONE, main.findViewById(R.id.animation).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.VoiceChangeListLayout).getVisibility());
    }

    // A microphone the app may not use: prepare() fails as on a device without the permission.
    @Implements(MediaRecorder.class)
    public static class DeniedMic {
        @Implementation
        protected void prepare() throws IOException {
            throw new IOException("denied");
        }
    }

    @Test
    @Config(shadows = DeniedMic.class)
    public void micThatFailsToPrepareDoesNotStartRecording() {
        MainActivity main = openMain();
        click(main, R.id.startstop);
        // A failed prepare leaves the button on mice_on and the animation hidden.
        assertEquals(R.drawable.mice_on, image(main, R.id.startstop));
        assertEquals(View.GONE, main.findViewById(R.id.animation).getVisibility());
    }

    @Test
    public void voicesPreviewAtTheirRatesOneAtATime() throws Exception {
        MainActivity main = openMain();
        record(main, 4);
        for (int i = 0; i < 9; i++) {
            click(main, V[i]);
            assertEquals(RATES[i], played(main.soundPool, main.recordTempPath), 0.001f);
            for (int j = 0; j < 9; j++) {
                // Only the voice just tapped shows stop; all the others show play.
                assertEquals(j == i ? R.drawable.stop : R.drawable.play_btn, image(main, V[j]));
            }
        }
        // Tapping the playing voice stops it; tapping another voice then starts it fresh at its
        // own rate.
        click(main, R.id.v9);
        assertEquals(R.drawable.play_btn, image(main, R.id.v9));
        click(main, R.id.v1);
        assertEquals(R.drawable.stop, image(main, R.id.v1));
        assertEquals(RATES[0], played(main.soundPool, main.recordTempPath), 0.001f);
    }

    @Test
    public void eachVoiceSavesCopyWithItsRate() throws Exception {
        for (int i = 0; i < 9; i++) {
            ShadowToast.reset();
            save("voice" + i, i + 1, i + 1);
            assertEquals("Saved", ShadowToast.getTextOfLatestToast());
            assertEquals((i + 1) * 1024, saved("voice" + i).length());
            assertEquals(RATES[i], MainActivity.readFrequency("voice" + i + ".mp3"), 0.001f);
        }
        // Saving an existing name again overwrites its stored rate, here with voice 9's 1.5.
        save("voice0", 9, 1);
        assertEquals(RATES[8], MainActivity.readFrequency("voice0.mp3"), 0.001f);
    }

    @Test
    public void creationsListSizesAndPlayAtSavedRate() throws Exception {
        save("low", 8, 2);
        save("high", 2, 5);
        CreationActivity creations = openCreations();
        ListView list = creations.findViewById(R.id.lvGroups);
        assertEquals("2 Kb", text(row(list, "low"), R.id.size));
        assertEquals("5 Kb", text(row(list, "high"), R.id.size));
        assertEquals(0.6f, playRow(creations, "low"), 0.001f);
        assertEquals(1.4f, playRow(creations, "high"), 0.001f);
    }

    @Test
    public void optionsSetRingtoneAndDeleteOnlyWhenConfirmed() throws Exception {
        save("keep", 1, 2);
        save("gone", 3, 3);
        ListView mainList = openMain().findViewById(R.id.lvGroups);
        // A long press in the main list gives the same options; the position comes from
        // recordingFiles, so it matches the file.
        mainList.getOnItemLongClickListener().onItemLongClick(mainList, null, MainActivity.recordingFiles.indexOf(saved("keep")), 0);
        pick(0);
        assertRingtone("keep");
        ListView list = openCreations().findViewById(R.id.lvGroups);
        option(list, "gone", 1);
        // A negative answer keeps the file; only a positive one deletes it and removes the row.
        answer(BUTTON_NEGATIVE);
        assertTrue(saved("gone").exists());
        option(list, "gone", 1);
        answer(BUTTON_POSITIVE);
        assertFalse(saved("gone").exists());
        assertEquals(1, list.getAdapter().getCount());
        row(list, "keep");
    }

    @Test
    public void afterDeleteRemainingRowsKeepTheirRatesAndFiles() throws Exception {
        String[] names = {"x", "y", "z"};
        int[] voices = {2, 8, 9};
        for (int k = 0; k < 3; k++) {
            save(names[k], voices[k], k + 1);
        }
        CreationActivity creations = openCreations();
        ListView list = creations.findViewById(R.id.lvGroups);
        // List order is not assumed, so whichever row comes first is the one deleted.
        String first = text(list.getChildAt(0), R.id.text1).replace(".mp3", "");
        option(list, first, 1);
        answer(BUTTON_POSITIVE);
        assertFalse(saved(first).exists());
        for (int k = 0; k < 3; k++) {
            if (!names[k].equals(first)) {
                // The remaining rows still play at their own rates and set their own files as the
                // ringtone, so files and rates stayed aligned after the removal.
                assertEquals(RATES[voices[k] - 1], playRow(creations, names[k]), 0.001f);
                option(list, names[k], 0);
                assertRingtone(names[k]);
            }
        }
    }

    @Test
    public void readFrequencyOfUnsavedFileIsZero() {
        openMain();
        // A file with no stored rate reads as 0.
        assertEquals(0f, MainActivity.readFrequency("never.mp3"), 0f);
    }

    @Test
    public void listRecordingsWalksSubfoldersAndSkipsOtherFiles() throws Exception {
        openMain();
        File root = new File(MainActivity.recordingsFolder);
        new File(root, "sub").mkdirs();
        for (String name : new String[] {"a.mp3", "sub/b.mp3", "c.txt", "sub/d.wav"}) {
            new File(root, name).createNewFile();
        }
        MainActivity.frequencies = new ArrayList<>();
        // Subfolders are searched and only .mp3 files are kept, each adding one entry to
        // frequencies.
        assertEquals(new HashSet<>(Arrays.asList(saved("a"), saved("sub/b"))), new HashSet<>(MainActivity.listRecordings(root)));
        assertEquals(2, MainActivity.frequencies.size());
    }

    @Test
    public void fileAdapterShowsSizesInKbAndMb() throws Exception {
        Files.write(saved("kb").toPath(), new byte[2048]);
        Files.write(saved("mb").toPath(), new byte[3 << 20]);
        FileAdapter adapter = new FileAdapter(context, Arrays.asList(saved("kb"), saved("mb")));
        // 2048 bytes show as "2 Kb", and 3 << 20 = 3145728 bytes show as "3 Mb".
        assertEquals("2 Kb", text(adapter.getView(0, null, null), R.id.size));
        assertEquals("3 Mb", text(adapter.getView(1, null, null), R.id.size));
    }
}
