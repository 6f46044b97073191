/*
 * Records the microphone into one temporary file, plays it back through a SoundPool at one of nine
 * fixed playback rates, and saves a chosen take under a user-given name with that rate stored in a
 * SQLite table. Clicks arrive in onClick: the start/stop button drives startRecording and
 * stopRecording, each of the nine play buttons rebuilds the shared soundPool on the temp file, and
 * each save button passes its rate to showSaveDialog, which copies the file and writes the
 * database row. Saved takes are scanned by listRecordings into static lists that the list view and
 * other screens read, and confirmDelete rebuilds those lists. onCreate must create dbHelper before
 * setupRecordingList, because the scan reads each file's rate from the database.
 */
package com.weltevik.girlvoicechanger;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {

	RelativeLayout adLayout;
	/**
	 * When this ad is loaded, stopping a recording shows it instead of stopping at once. Its close
	 * callback, set in onCreate, then performs the stop.
	 */
	public static InterstitialAd adInterstitial;
	/**
	 * Resolved once, when the class loads, and reused by every saveRecording call.
	 */
	private static String sdCardRoot = Environment
			.getExternalStorageDirectory().toString();
	private static String appFolderName = "/GirlVoiceChanger";
	File savedFile;
	String selectedPath;
	/**
	 * Belongs only to the current soundPool. It is stale once that pool is released and a new one
	 * is built.
	 */
	int soundId;
	/**
	 * One pool is shared by every playback path. Each new playback releases the old pool and
	 * creates a fresh one, so at most one pool is alive at a time.
	 */
	SoundPool soundPool;
	File currentFile;

	private ImageView startStopButton;
	private ImageView save2Button, save3Button, save4Button, save5Button,
			save6Button, save7Button, save8Button, save9Button, save1Button;
	private ImageView playButton1, playButton2, playButton3, playButton4,
			playButton5, playButton6, playButton7, playButton8, playButton9;
	private ImageView backFromRecordingsButton, backFromOptionsButton,
			recordingIndicator, menuButton;

	/**
	 * Read on every tick of the mic animation loop. It is true only between a successful start and
	 * a stop.
	 */
	private boolean isAnimating = false;
	/**
	 * Each playingN flag records whether button N currently shows the stop icon. resetPlayButtons
	 * clears all nine before a new playback starts, so at most one is true after that point.
	 */
	private boolean playing1 = false;
	private boolean playing2 = false;
	private boolean playing3 = false;
	private boolean playing4 = false;
	private boolean playing5 = false;
	private boolean playing6 = false;
	private boolean playing7 = false;
	private boolean playing8 = false;
	private boolean playing9 = false;
	/**
	 * Steps through 1 to 6 while animating and wraps back to 0 after frame 6.
	 */
	private int animationFrame = 0;
	private boolean recordingsShown = false;
	private boolean optionsShown = false;
	private boolean startedFlag;
	private boolean isRecording = false;

	public static VoiceDatabaseHelper dbHelper;
	public static SQLiteDatabase database;
	static public Cursor cursor;
	/**
	 * Index-aligned with frequencies. confirmDelete also hands this list to
	 * CreationActivity.recordings.
	 */
	public static List<File> recordingFiles;
	public static ListView recordingList;
	public static FileAdapter recordingAdapter;
	/**
	 * Entry i is the playback rate of recordingFiles.get(i). listRecordings appends to it as it
	 * appends files, so it must be new or cleared before every scan.
	 */
	public static ArrayList<Float> frequencies;
	RelativeLayout optionsLayout, recordingsLayout;
	private AlertDialog.Builder saveDialog;
	/**
	 * The same folder that the external-storage branch of saveRecording writes into, so a rescan
	 * finds newly saved takes.
	 */
	static String recordingsFolder = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + appFolderName + "/";

	/**
	 * Every recording overwrites this single file. All nine play buttons and all save actions read
	 * from it.
	 */
	public String recordTempPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/audiorecordtest.mp3";
	private MediaRecorder mediaRecorder = null;
	/**
	 * Created with the activity, so its posted runnables run on the thread that owns the views.
	 */
	private final Handler micHandler = new Handler();

	boolean isPlaying = false;

	/**
	 * Returns the rate saved for a file name, using the name with ".mp3" removed as the key, as
	 * saveToDatabase stores it. For example, "take.mp3" with a stored rate of 1.4 returns 1.4. If
	 * no row matches, moveToFirst leaves the cursor before any row, so getFloat throws; the catch
	 * logs the exception and 0 is returned.
	 */
	public static float readFrequency(String recordingPath) {
		String voiceName = recordingPath.replace(".mp3", "");
		database = dbHelper.getWritableDatabase();
		try {
			cursor = database.query("voice_table", new String[] { "id", "name",
					"frequency" }, "name=?", new String[] { voiceName }, null,
					null, null);
			cursor.getCount();
			if (cursor != null) {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex("frequency");
				float frequency = cursor.getFloat(columnIndex);

				return frequency;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including after the return inside the try, so the shared static
			// cursor is always closed.
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * Walks folders depth-first. Each ".mp3" file adds its rate to frequencies at the same moment
	 * it is added to the result, which keeps the two lists index-aligned. An unreadable or missing
	 * folder yields an empty list.
	 */
	public static List<File> listRecordings(File fileSource) {
		List<File> fileList = new ArrayList<File>();
		File[] files = fileSource.listFiles();
		if (files == null) {
			return fileList;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				fileList.addAll(listRecordings(file));
			} else {

				if (file.getName().endsWith(".mp3")) {
					frequencies.add(readFrequency(file.getName()));
					fileList.add(file);
				}
			}
		}
		return fileList;
	}

	/**
	 * Starts a runnable that reposts itself every 100 ms for the life of the activity, until
	 * onDestroy removes it. Six frames at 100 ms each make one cycle of about 600 ms.
	 */
	private void startMicAnimation() {
		micHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (isAnimating) {

					animationFrame++;
					if (animationFrame == 1) {
						recordingIndicator
								.setImageResource(R.drawable.a1);
					} else if (animationFrame == 2) {
						recordingIndicator
								.setImageResource(R.drawable.a2);
					} else if (animationFrame == 3) {
						recordingIndicator
								.setImageResource(R.drawable.a3);
					} else if (animationFrame == 4) {
						recordingIndicator
								.setImageResource(R.drawable.a4);
					} else if (animationFrame == 5) {
						recordingIndicator
								.setImageResource(R.drawable.a5);
					} else if (animationFrame == 6) {
						recordingIndicator
								.setImageResource(R.drawable.a6);
						// Resetting after frame 6 makes the next tick show a1 again.
						animationFrame = 0;
					}
				}

				// Reposts even while not animating, so the loop needs no restart when a recording
				// begins.
				micHandler.postDelayed(this, 100);
			}
		}, 100);
	}

	/**
	 * Plays the loaded sample once on both channels, at the music stream's current volume as a
	 * fraction. For example, level 7 of 15 gives about 0.47. scale is the playback rate. Callers
	 * invoke it only from OnLoadCompleteListener, because a sample cannot play before it has
	 * loaded.
	 */
	private void playSound(float scale) {
		AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
		int streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		// The cast comes before the division; integer division would give 0 for any level below
		// the maximum.
		float volume = (float) streamVolume/maxVolume;
		
		soundPool.play(soundId, // sound resource
				volume, // left volume
				volume, // right volume
				1, // priority (0 = lowest)
				0, // number of loops (0 = none, -1 = forever)
				scale); // playback rate (1.0 = normal playback
		// , range 0.5 to 2.0)
		Log.d("::::::", "Played sound");
	}

	private static int WRITE_SETTINGS_REQUEST_CODE = 101;

	/**
	 * Returns early when the app can already write system settings. On API 23 and later it opens
	 * the system screen for this package; on earlier versions it asks for the permission through
	 * the runtime request. Both requests use request code 101.
	 */
	public static void requestWriteSettings(final Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.System.canWrite(activity))
				return;
		} else {
			if (ContextCompat.checkSelfPermission(activity,
					Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED)
				return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Intent intent = new Intent(
					Settings.ACTION_MANAGE_WRITE_SETTINGS);
			intent.setData(Uri.parse("package:" + activity.getPackageName()));
			activity.startActivityForResult(intent,
					WRITE_SETTINGS_REQUEST_CODE);
		} else {
			ActivityCompat.requestPermissions(activity,
					new String[] { Manifest.permission.WRITE_SETTINGS },
					WRITE_SETTINGS_REQUEST_CODE);
		}
	}

	/**
	 * Static, and works through the static fields, so setupRecordingList must have run first;
	 * otherwise recordingList and frequencies are null. position indexes recordingFiles as it is
	 * when the user confirms.
	 */
	public static void confirmDelete(final Context context, final int position) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("Confirm Delete File...");
		alertDialog.setMessage("Are you sure you want to delete this file?");

		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						Log.e("FileArray", " " + recordingFiles);

						File file = new File(recordingFiles.get(position)
								.getAbsolutePath());
						file.delete();
						// Removes the row keyed by the file name without ".mp3", which matches the
						// key saveToDatabase wrote.
						dbHelper.getWritableDatabase().delete("voice_table", "name=?",
								new String[] { file.getName().replace(".mp3", "") });
						recordingFiles = null;
						// Cleared before the rescan because listRecordings only appends. Without
						// this, the old rates would stay in front and shift every index away from
						// its file.
						frequencies.clear();
						recordingFiles = listRecordings(new File(
								recordingsFolder));
						// The other screen receives the same rebuilt list object.
						CreationActivity.recordings = recordingFiles;

						recordingAdapter = new FileAdapter(context,
								recordingFiles);

						recordingList.setAdapter(recordingAdapter);
					}
				});

		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		alertDialog.show();
	}

	/**
	 * Releases the current pool and shows the play icon on all nine buttons, except the chosen
	 * one, which shows stop. The caller must assign a new soundPool before playing again, because
	 * the old one is released.
	 */
	private void resetPlayButtons(ImageView soundChoiceButton) {
		if (soundPool != null) {
			soundPool.release();
		}
		playing1 = playing2 = playing3 = playing4 = playing5 = false;
		playing6 = playing7 = playing8 = playing9 = false;
		playButton1.setImageResource(R.drawable.play_btn);
		playButton2.setImageResource(R.drawable.play_btn);
		playButton3.setImageResource(R.drawable.play_btn);
		playButton4.setImageResource(R.drawable.play_btn);
		playButton5.setImageResource(R.drawable.play_btn);
		playButton6.setImageResource(R.drawable.play_btn);
		playButton7.setImageResource(R.drawable.play_btn);
		playButton8.setImageResource(R.drawable.play_btn);
		playButton9.setImageResource(R.drawable.play_btn);
		soundChoiceButton.setImageResource(R.drawable.stop);
	}

	/**
	 * Picks external storage when it is mounted and the app's internal files folder otherwise,
	 * then copies the temp recording there. For example, the name "hello" becomes
	 * <root>/GirlVoiceChanger/hello.mp3. Reusing a name overwrites the file, and saveToDatabase
	 * replaces its row.
	 */
	private void saveRecording(String fileName, float frequency)
			throws IOException {
		String directory;
		if (isStorageMounted()) {
			File folder = new File(sdCardRoot + appFolderName);
			if (!folder.exists()) {
				// mkdirs also creates any missing parent folders.
				folder.mkdirs();
			}
			directory = sdCardRoot + appFolderName;
		} else {
			try {
				File folder = new File(getFilesDir() + appFolderName);
				if (!folder.exists()) {
					folder.mkdir();
				}
			} catch (Exception e) {
				Toast.makeText(this, "Desire folder in sd card not found",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			directory = getFilesDir() + appFolderName;
		}
		savedFile = new File(directory + "/" + fileName + ".mp3");

		copyFile(new File(recordTempPath), savedFile, fileName, frequency);
	}

	/**
	 * Copies in 1 KB chunks, stopping when read returns no more bytes. The database row is written
	 * only after the copy loop and both closes complete, because an IOException propagates out
	 * before saveToDatabase is reached.
	 */
	public void copyFile(File source, File destination, String fileName,
			float frequency) throws IOException {

		InputStream in = new FileInputStream(source);
		OutputStream out = new FileOutputStream(destination);
		byte[] buf = new byte[1024];
		int len;
		try {
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
		saveToDatabase(fileName, frequency);
	}

	/**
	 * The rate is captured in the dialog's callback. Ok saves the take under the typed name and
	 * then finishes the activity. If the save fails, a toast is shown and the activity stays open.
	 */
	private void showSaveDialog(final float frequency) {
		saveDialog = new AlertDialog.Builder(this);

		final EditText input = new EditText(this);
		saveDialog.setView(input);
		saveDialog.setTitle("SAVEING FILE NAME");
		saveDialog.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							MainActivity.this.saveRecording(input.getText()
									.toString(), frequency);
							MainActivity.this.finish();
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(MainActivity.this, "Save failed",
									Toast.LENGTH_LONG).show();
						}

					}
				});
		saveDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		saveDialog.show();
	}

	/**
	 * Deleting before inserting keeps at most one row per name, so readFrequency's first row is
	 * always the latest rate saved for that name.
	 */
	private void saveToDatabase(String name, float frequency) {
		database = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("frequency", frequency);

		database.delete("voice_table", "name=?", new String[] { name });
		database.insert("voice_table", null, cv);
		Toast toast = Toast.makeText(getApplicationContext(), "Saved",
				Toast.LENGTH_SHORT);
		toast.show();

	}

	private boolean isStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Binds the saved-takes list to the view. A tap plays a take at its stored rate, and a long
	 * press opens the options dialog for it. Any exception during setup is swallowed, which can
	 * leave the list empty or without listeners.
	 */
	private void setupRecordingList() {

		recordingList = (ListView) findViewById(R.id.lvGroups);
		try {
			frequencies = new ArrayList<Float>();
			recordingFiles = listRecordings(new File(recordingsFolder));

			recordingAdapter = new FileAdapter(this, recordingFiles);
			recordingList.setAdapter(recordingAdapter);

			recordingList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								final View view, int position, long id) {
							currentFile = recordingFiles.get(position);
							// The previous pool, from a play button or an earlier tap, is released
							// before a new one is created.
							if (soundPool != null) {
								soundPool.release();
							}
							soundPool = new SoundPool(10,
									AudioManager.STREAM_MUSIC, 0);
							// Looked up by the same position as the file, which relies on
							// recordingFiles and frequencies staying aligned.
							final float frequency = frequencies.get(position);

							soundId = soundPool.load(
									currentFile.getAbsolutePath(), 1);

							// Playback starts only from the load callback, once SoundPool reports
							// that the sample has loaded.
							soundPool
									.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
										@Override
										public void onLoadComplete(
												SoundPool soundPool,
												int sampleId, int status) {
											playSound(frequency);

										}
									});
						}

					});
			recordingList
					.setOnItemLongClickListener(new OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							Log.i("name", "" + recordingFiles.get(position));
							File file = new File(recordingFiles.get(position)
									.getAbsolutePath());

							// Passed to SoundOptionsDialog together with the list position.
							selectedPath = file.getAbsolutePath();

							SoundOptionsDialog dialog = new SoundOptionsDialog(
									MainActivity.this);
							dialog.showOptions(selectedPath, position);
							return true;
						}
					});
		} catch (Exception ex) {

		}

	}

	/**
	 * The calls follow MediaRecorder's required order: set source, format, output file and
	 * encoder, then prepare, then start. If prepare fails, the recorder is released and
	 * mediaRecorder is left null, which onClick checks before changing its state.
	 */
	private void startRecording() {
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mediaRecorder.setOutputFile(recordTempPath);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			mediaRecorder.prepare();
		} catch (IOException e) {
			Log.e("prepair", "prepare() failed");
			mediaRecorder.release();
			mediaRecorder = null;
			return;
		}
		mediaRecorder.start();
	}

	/**
	 * Requires a recorder that was started. The field is cleared afterwards so onDestroy does not
	 * release it a second time.
	 */
	private void stopRecording() {
		mediaRecorder.stop();
		mediaRecorder.release();
		mediaRecorder = null;

	}

	/**
	 * Shows the incoming layout when the slide starts, so it is visible while moving in. The
	 * outgoing view is hidden immediately.
	 */
	public void slideInLayout(final ImageView currentLayout,
			final RelativeLayout nextLayout) {
		Animation translate = AnimationUtils
				.loadAnimation(this, R.anim.translate);

		// set animation listener
		translate.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				nextLayout.setVisibility(View.VISIBLE);
				nextLayout.setClickable(true);
				nextLayout.bringToFront();
				currentLayout.setVisibility(View.GONE);
				currentLayout.setClickable(false);
			}

		});
		nextLayout.startAnimation(translate);
	}

	/**
	 * Keeps the outgoing layout visible for the whole slide-out and hides it only at the end. The
	 * next view is brought to the front at the start so it is drawn above during the slide.
	 */
	public void slideOutLayout(final RelativeLayout currentLayout,
			final ImageView nextLayout) {
		Animation translate = AnimationUtils.loadAnimation(this,
				R.anim.backtranslate);

		// set animation listener
		translate.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				currentLayout.setVisibility(View.GONE);
				currentLayout.setClickable(false);
				nextLayout.setVisibility(View.VISIBLE);
				nextLayout.setClickable(true);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				nextLayout.bringToFront();

			}

		});
		currentLayout.startAnimation(translate);
	}

	/**
	 * Unlike slideOutLayout, the next view stays hidden until the animation ends, and only then is
	 * shown and brought to the front.
	 */
	public void returnToMic(final RelativeLayout currentLayout,
			final ImageView nextLayout) {
		Animation translate = AnimationUtils.loadAnimation(this,
				R.anim.record_backtranslate);

		// set animation listener
		translate.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				currentLayout.setVisibility(View.GONE);
				nextLayout.setVisibility(View.VISIBLE);
				nextLayout.bringToFront();
				nextLayout.setClickable(true);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}

		});
		currentLayout.startAnimation(translate);
	}

	@Override
	public void onBackPressed() {
		// The recordings panel is closed first if it is open, then the options panel; only when
		// neither is shown does Back fall through to the default behavior.
		if (recordingsShown) {
			menuButton.setVisibility(View.VISIBLE);
			menuButton.setClickable(true);
			menuButton.bringToFront();

			backFromRecordingsButton.setVisibility(View.INVISIBLE);
			backFromRecordingsButton.setClickable(false);
			returnToMic(recordingsLayout, startStopButton);
			recordingsShown = false;
		} else if (optionsShown) {
			slideOutLayout(optionsLayout, startStopButton);
			optionsShown = false;
			menuButton.setClickable(true);
			menuButton.bringToFront();

		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		// Toggles recording. The state flags change only after startRecording has produced a
		// recorder.
		case R.id.startstop:
			if (!isRecording) {
				startRecording();
				// A null recorder means prepare failed. All state is left unchanged, so the next
				// click simply tries again.
				if (mediaRecorder == null) {
					break;
				}
				isRecording = true;
				startStopButton.setImageResource(R.drawable.mice_off);
				recordingIndicator.setVisibility(View.VISIBLE);
				isAnimating = true;
			} else {
				// When an ad is ready, the recording keeps running while the ad is shown.
				// onAdClosed in onCreate then runs the same stop steps as the else branch.
				if (MainActivity.adInterstitial.isLoaded()) {
					MainActivity.adInterstitial.show();
				} else {
					stopRecording();
					startStopButton.setImageResource(R.drawable.mice_on);
					isRecording = false;
					startedFlag = false;
					recordingIndicator.setVisibility(View.GONE);
					isAnimating = false;
					// Stopping always opens the options panel, where the take can be played or
					// saved at each rate.
					optionsShown = true;
					slideInLayout(startStopButton, optionsLayout);

					menuButton.setClickable(true);
					menuButton.bringToFront();
				}
			}
			break;
		case R.id.menu:
			startActivity(new Intent(this, CreationActivity.class));
			break;
		case R.id.back_from_recordings:

			menuButton.setVisibility(View.VISIBLE);
			menuButton.setClickable(true);
			menuButton.bringToFront();

			backFromRecordingsButton.setVisibility(View.INVISIBLE);
			backFromRecordingsButton.setClickable(false);
			recordingsLayout.setClickable(false);
			returnToMic(recordingsLayout, startStopButton);
			recordingsShown = false;

			break;
		case R.id.back_from_options:
			slideOutLayout(optionsLayout, startStopButton);
			optionsShown = false;
			menuButton.setClickable(true);
			menuButton.bringToFront();

			break;
		// Play button 1 toggles playback of the temp recording at rate 1.1, the same rate save1
		// stores. A second click releases the pool and shows the play icon again.
		case R.id.v1:

			if (playing1) {

				soundPool.release();
				playButton1.setImageResource(R.drawable.play_btn);
				playing1 = false;
			} else {

				resetPlayButtons(playButton1);
				currentFile = new File(recordTempPath);

				// Resets only the icon. The delay in milliseconds is the temp file's size in bytes
				// minus 2; for example, a 6000-byte file resets the icon after 5998 ms.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						playButton1.setImageResource(R.drawable.play_btn);
					}
				}, currentFile.length() - 2);
				// A new pool is needed because resetPlayButtons released the previous one.
				soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
				soundId = soundPool
						.load(currentFile.getAbsolutePath(), 1);

				soundPool
						.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
							@Override
							public void onLoadComplete(SoundPool soundPool,
									int sampleId, int status) {
								playSound(1.1f);
							}
						});
				playing1 = true;
			}

			break;
		// Same toggle pattern as button 1, at rate 1.4. Each play button N uses the same rate as
		// save button N: 1.1, 1.4, 0.9, 1.0, 1.1, 1.3, 0.9, 0.6, 1.5. Change both together to keep
		// them in sync.
		case R.id.v2:
			if (playing2) {
				soundPool.release();
				playButton2.setImageResource(R.drawable.play_btn);
				playing2 = false;
			} else {
				resetPlayButtons(playButton2);
				currentFile = new File(recordTempPath);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						playButton2.setImageResource(R.drawable.play_btn);
					}
				}, currentFile.length() - 2);
				soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
				soundId = soundPool
						.load(currentFile.getAbsolutePath(), 1);

				soundPool
						.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
							@Override
							public void onLoadComplete(SoundPool soundPool,
									int sampleId, int status) {
								playSound(1.4f);
							}
						});
				playing2 = true;
			}
			break;
		case R.id.v3:
			if (playing3) {
				soundPool.release();
				playButton3.setImageResource(R.drawable.play_btn);
				playing3 = false;
			} else {
				resetPlayButtons(playButton3);
				currentFile = new File(recordTempPath);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						playButton3.setImageResource(R.drawable.play_btn);
					}
				}, currentFile.length() - 1);
				soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
				soundId = soundPool
						.load(currentFile.getAbsolutePath(), 1);

				soundPool
						.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
							@Override
							public void onLoadComplete(SoundPool soundPool,
									int sampleId, int status) {
								playSound(0.9f);
							}
						});
				playing3 = true;
			}
			break;
		case R.id.v4:
			if (playing4) {
				soundPool.release();
				playButton4.setImageResource(R.drawable.play_btn);
				playing4 = false;
			} else {
				resetPlayButtons(playButton4);
				currentFile = new File(recordTempPath);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						playButton4.setImageResource(R.drawable.play_btn);
					}
				}, currentFile.length() - 2);
				soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
				soundId = soundPool
						.load(currentFile.getAbsolutePath(), 1);

				soundPool
						.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
							@Override
							public void onLoadComplete(SoundPool soundPool,
									int sampleId, int status) {
								playSound(1.0f);
							}
						});
				playing4 = true;
			}
			break;
		case R.id.v5:
			if (playing5) {
				soundPool.release();
				playButton5.setImageResource(R.drawable.play_btn);
				playing5 = false;
			} else {
				resetPlayButtons(playButton5);
				currentFile = new File(recordTempPath);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						playButton5.setImageResource(R.drawable.play_btn);
					}
				}, currentFile.length() - 1);
				soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
				soundId = soundPool
						.load(currentFile.getAbsolutePath(), 1);

				soundPool
						.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
							@Override
							public void onLoadComplete(SoundPool soundPool,
									int sampleId, int status) {
								playSound(1.1f);
							}
						});
				playing5 = true;
			}
			break;
		case R.id.v6:
			if (playing6) {
				soundPool.release();
				playButton6.setImageResource(R.drawable.play_btn);
				playing6 = false;
			} else {
				resetPlayButtons(playButton6);
				currentFile = new File(recordTempPath);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						playButton6.setImageResource(R.drawable.play_btn);
					}
				}, currentFile.length() - 1);
				soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
				soundId = soundPool
						.load(currentFile.getAbsolutePath(), 1);

				soundPool
						.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
							@Override
							public void onLoadComplete(SoundPool soundPool,
									int sampleId, int status) {
								playSound(1.3f);
							}
						});
				playing6 = true;
			}
			break;
		case R.id.v7:
			if (playing7) {
				soundPool.release();
				playButton7.setImageResource(R.drawable.play_btn);
				playing7 = false;
			} else {
				resetPlayButtons(playButton7);
				currentFile = new File(recordTempPath);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						playButton7.setImageResource(R.drawable.play_btn);
					}
				}, currentFile.length() - 2);
				soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
				soundId = soundPool
						.load(currentFile.getAbsolutePath(), 1);

				soundPool
						.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
							@Override
							public void onLoadComplete(SoundPool soundPool,
									int sampleId, int status) {
								playSound(0.9f);
							}
						});
				playing7 = true;
			}
			break;
		case R.id.v8:
			if (playing8) {
				soundPool.release();
				playButton8.setImageResource(R.drawable.play_btn);
				playing8 = false;
			} else {
				resetPlayButtons(playButton8);
				currentFile = new File(recordTempPath);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						playButton8.setImageResource(R.drawable.play_btn);
					}
				}, currentFile.length() - 2);
				soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
				soundId = soundPool
						.load(currentFile.getAbsolutePath(), 1);

				soundPool
						.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
							@Override
							public void onLoadComplete(SoundPool soundPool,
									int sampleId, int status) {
								// 0.6 is the slowest of the nine rates, and 1.5 on button 9 is the
								// fastest.
								playSound(0.6f);
							}
						});
				playing8 = true;
			}
			break;
		case R.id.v9:
			if (playing9) {
				soundPool.release();
				playButton9.setImageResource(R.drawable.play_btn);
				playing9 = false;
			} else {
				resetPlayButtons(playButton9);
				currentFile = new File(recordTempPath);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						playButton9.setImageResource(R.drawable.play_btn);
					}
				}, currentFile.length() - 2);
				soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
				soundId = soundPool
						.load(currentFile.getAbsolutePath(), 1);

				soundPool
						.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
							@Override
							public void onLoadComplete(SoundPool soundPool,
									int sampleId, int status) {
								playSound(1.5f);
							}
						});
				playing9 = true;
			}
			break;
		// Each save button passes the same rate as its matching play button, so a saved take later
		// replays in the list at the speed it was previewed.
		case R.id.save1:
			showSaveDialog(1.1f);
			break;
		case R.id.save2:
			showSaveDialog(1.4f);
			break;
		case R.id.save3:
			showSaveDialog(0.9f);
			break;
		case R.id.save4:
			showSaveDialog(1.0f);
			break;
		case R.id.save5:
			showSaveDialog(1.1f);
			break;
		case R.id.save6:
			showSaveDialog(1.3f);
			break;
		case R.id.save7:
			showSaveDialog(0.9f);
			break;
		case R.id.save8:
			showSaveDialog(0.6f);
			break;
		case R.id.save9:
			showSaveDialog(1.5f);
			break;
		}
	}

	/**
	 * Sets up the ad and its close callback, the database helper, click listeners for all buttons,
	 * the animation loop and the saved-takes list, in that order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// Runs on every create and returns early once the permission is already granted.
		requestWriteSettings(this);
		adLayout = (RelativeLayout) this
				.findViewById(R.id.AddRelativeLayout);



		adInterstitial = new InterstitialAd(this);
		adInterstitial.setAdUnitId(getResources().getString(
				R.string.interadMobId));
		adInterstitial.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				// Completes the stop that onClick deferred while the ad was shown, repeating the
				// same steps as its direct stop path.
				stopRecording();
				startStopButton.setImageResource(R.drawable.mice_on);
				isRecording = false;
				startedFlag = false;
				recordingIndicator.setVisibility(View.GONE);
				isAnimating = false;
				optionsShown = true;
				slideInLayout(startStopButton, optionsLayout);

				menuButton.setClickable(true);
				menuButton.bringToFront();
				super.onAdClosed();
			}
		});
		adLayout.setVisibility(View.VISIBLE);
		adLayout.bringToFront();

		// Must exist before setupRecordingList, because the scan calls readFrequency, which opens
		// the database through this helper.
		dbHelper = new VoiceDatabaseHelper(getApplicationContext(),
				"girlVoiceChanger.db", null, 1);

		save2Button = (ImageView) this.findViewById(R.id.save2);
		save3Button = (ImageView) this.findViewById(R.id.save3);
		save4Button = (ImageView) this.findViewById(R.id.save4);
		save5Button = (ImageView) this.findViewById(R.id.save5);
		save6Button = (ImageView) this.findViewById(R.id.save6);
		save7Button = (ImageView) this.findViewById(R.id.save7);
		save8Button = (ImageView) this.findViewById(R.id.save8);
		save9Button = (ImageView) this.findViewById(R.id.save9);

		save2Button.setOnClickListener(this);
		save3Button.setOnClickListener(this);
		save4Button.setOnClickListener(this);
		save5Button.setOnClickListener(this);
		save6Button.setOnClickListener(this);
		save7Button.setOnClickListener(this);
		save8Button.setOnClickListener(this);
		save9Button.setOnClickListener(this);

		playButton3 = (ImageView) this.findViewById(R.id.v3);
		playButton4 = (ImageView) this.findViewById(R.id.v4);
		playButton5 = (ImageView) this.findViewById(R.id.v5);
		playButton6 = (ImageView) this.findViewById(R.id.v6);
		playButton7 = (ImageView) this.findViewById(R.id.v7);
		playButton8 = (ImageView) this.findViewById(R.id.v8);
		playButton9 = (ImageView) this.findViewById(R.id.v9);

		playButton3.setOnClickListener(this);
		playButton4.setOnClickListener(this);
		playButton5.setOnClickListener(this);
		playButton6.setOnClickListener(this);
		playButton7.setOnClickListener(this);
		playButton8.setOnClickListener(this);
		playButton9.setOnClickListener(this);

		menuButton = (ImageView) this.findViewById(R.id.menu);
		menuButton.setOnClickListener(this);

		recordingIndicator = (ImageView) this.findViewById(R.id.animation);

		backFromRecordingsButton = (ImageView) this
				.findViewById(R.id.back_from_recordings);
		backFromRecordingsButton.setOnClickListener(this);

		recordingsLayout = (RelativeLayout) this
				.findViewById(R.id.recordDataLayout);
		save1Button = (ImageView) this.findViewById(R.id.save1);
		save1Button.setOnClickListener(this);

		playButton1 = (ImageView) this.findViewById(R.id.v1);
		playButton1.setOnClickListener(this);

		playButton2 = (ImageView) this.findViewById(R.id.v2);
		playButton2.setOnClickListener(this);

		optionsLayout = (RelativeLayout) this
				.findViewById(R.id.VoiceChangeListLayout);
		backFromOptionsButton = (ImageView) this
				.findViewById(R.id.back_from_options);
		backFromOptionsButton.setOnClickListener(this);

		startStopButton = (ImageView) this.findViewById(R.id.startstop);
		startStopButton.setOnClickListener(this);

		// Started after recordingIndicator has been found, because every tick that advances a
		// frame writes to that view.
		startMicAnimation();
		// Runs last, after dbHelper exists and all buttons are wired.
		setupRecordingList();

	}

	@Override
	protected void onDestroy() {
		// Releases any pool and recorder still held, so playback and microphone use end with the
		// activity.
		if (soundPool != null) {
			soundPool.release();
		}
		if (mediaRecorder != null) {
			mediaRecorder.release();
		}
		// The null token removes every pending runnable, which ends the self-reposting animation
		// loop.
		micHandler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops when the activity leaves the foreground, because the pool is released
		// here.
		if (soundPool != null) {
			soundPool.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
