/*
 * Shows one text together with its audio track. onCreate looks up a raw audio resource and a raw
 * text resource by the names held in AppUtils, decodes the text from Base64 and wires up the
 * player controls. Playing posts updateTask on the shared handler; every 100 ms it moves the seek
 * bar and the two time labels to match mediaPlayer's position, and it stops once mediaPlayer
 * becomes null. The isPaused and repeatOn fields are shared by the click listeners and updateTask,
 * which redraw the play icon from them. A second player sounds a short shankh clip, and pausing,
 * finishing the track or leaving may show an interstitial ad that is loaded in onCreate.
 */
package com.lorlavik.dattabavaniaudio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorlavik.dattabavaniaudio.module.AppUtils;
import com.lorlavik.dattabavaniaudio.module.AdUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

public class DattaDetailActivity extends AppCompatActivity {

    ImageView playButton, shankhButton;
    TextView contentText;
    MediaPlayer mediaPlayer, shankhPlayer;
    Typeface typeface;

    String audioName;
    ImageView increaseButton, decreaseButton, repeatButton;
    TextView durationText, elapsedText;

    /**
     * Mirrors the looping flag set on mediaPlayer; updateTask reads it when the remaining time
     * reaches 00:00.
     */
    boolean repeatOn = false;

    InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * Both hold pixel values taken from getTextSize, not sp, and only the two font buttons write
     * them.
     */
    float textSize = 0;
    float previousTextSize = 0;

    /**
     * Stays 0 if getIdentifier finds no raw resource named by AppUtils.Datta_Mp3.
     */
    int audioResId = 0;

    /**
     * Converts pixels to sp by dividing by scaledDensity, which already includes the user's font
     * scale; with scaledDensity 2, 42 px gives 21 sp.
     */
    public static float pixelsToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }


    /**
     * Holds the remaining time as mm:ss and is rewritten on each updateTask tick; updateTask tests
     * it for 00:00 to detect the end of the track.
     */
    String elapsedTime = "00:00";


    /**
     * Decodes with the DEFAULT Base64 flags and reads the bytes as UTF-8; the catch only leaves
     * the text empty, and UTF-8 is always supported on Android. An IllegalArgumentException from
     * bad Base64 input is not caught here.
     */
    public static String decodeBase64(String base64) {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        String text = "";
        try {
            text = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }


    /**
     * Flips repeatOn, swaps the icon and sets looping on mediaPlayer, so a finished track starts
     * again without the completion listener firing.
     */
    View.OnClickListener repeatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (repeatOn) {
                repeatOn = false;
                repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_off));
                mediaPlayer.setLooping(false);
            } else {
                repeatOn = true;
                repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_on));
                mediaPlayer.setLooping(true);

            }


        }
    };

    /**
     * Seeks only while playing; the progress is in milliseconds because onCreate sets the bar's
     * max to the track duration.
     */
    private void seekToProgress(View v) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(((SeekBar) v).getProgress());
        }
    }

    /**
     * Puts back the still shankh icon when the clip ends, replacing the animated one set by
     * shankhClickListener.
     */
    MediaPlayer.OnCompletionListener shankhCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            shankhButton.setImageResource(R.drawable.ic_shankh);

        }
    };

    /**
     * Starts the shankh clip and shows the animated icon until shankhCompletion resets it.
     */
    View.OnClickListener shankhClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            shankhPlayer.start();
            shankhButton.setImageResource(R.drawable.ic_shankhanimate);
        }
    };

    /**
     * Grows the text by 2 px while it is under 64 px, so the largest size it can reach is just
     * under 66 px. getTextSize is in pixels, so the second setTextSize call converts to sp, and
     * that call is the one that takes effect; at scaledDensity 2, 40 px becomes 42 px, which is
     * set as 21 sp.
     */
    View.OnClickListener increaseTextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (contentText.getTextSize() < 64) {
                previousTextSize = contentText.getTextSize();
                textSize = previousTextSize + 2;
                contentText.setTextSize(textSize);
                contentText.setTextSize(pixelsToSp(getApplicationContext(), textSize));
            }
        }
    };

    /**
     * Shrinks the text by 2 px while it is over 22 px, so the smallest size it can reach is just
     * over 20 px; it uses the same pixel-to-sp conversion as increaseTextListener.
     */
    View.OnClickListener decreaseTextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (contentText.getTextSize() > 22) {
                previousTextSize = contentText.getTextSize();
                textSize = previousTextSize - 2;
                contentText.setTextSize(textSize);
                contentText.setTextSize(pixelsToSp(getApplicationContext(), textSize));
            }
        }
    };

    /**
     * Starts true, so the first play click calls start; updateTask redraws the play icon from it
     * on every tick.
     */
    boolean isPaused = true;

    private SeekBar seekBar;
    private Handler handler = new Handler();
    /**
     * Both values are in milliseconds; durationMs is read only once, in onCreate.
     */
    private double elapsedMs = 0.0, durationMs = 0.0;

    /**
     * Runs on the main thread through handler and reposts itself every 100 ms while mediaPlayer is
     * not null, so the chain ends once onBackClick or onDestroy sets it to null.
     */
    private Runnable updateTask = new Runnable() {
        public void run() {

            if (mediaPlayer != null) {
                elapsedMs = mediaPlayer.getCurrentPosition();
                seekBar.setProgress((int) elapsedMs);

                double timeRemaining = durationMs - elapsedMs;
                // Splits the time into minutes and leftover seconds; with 125400 ms left,
                // toMinutes gives 2 and 125 minus 120 gives 5, so the label reads 02:05.
                elapsedTime = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining),
                        TimeUnit.MILLISECONDS.toSeconds((long) timeRemaining) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining)));
                // durationText is given the elapsed position, while elapsedText is given the
                // remaining time.
                durationText.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) elapsedMs),
                        TimeUnit.MILLISECONDS.toSeconds((long) elapsedMs) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) elapsedMs))));
                elapsedText.setText(elapsedTime);

                handler.postDelayed(this, 100);

                // Any remaining time under one second formats as 00:00, so this branch runs on
                // every tick in the last second and after the end. Without repeat it marks the
                // player as paused, so the next play click calls start again.
                if (elapsedTime.equals("00:00")) {
                    if (repeatOn) {
                        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_round));
                        isPaused = false;
                        seekBar.setProgress(0);

                    } else {
                        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_round));
                        isPaused = true;
                        seekBar.setProgress(0);

                    }
                }
                // This sets the icon that stays on screen, replacing any icon set by the branch
                // above during the same tick.
                if (isPaused) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_round));
                } else {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_round));
                }


            }
        }
    };

    /**
     * Starts or resumes playback and begins the updateTask chain, or pauses playback and, when a
     * banner exists, pauses the banner and tries the interstitial.
     */
    View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isPaused) {
                mediaPlayer.start();

                // Syncs the bar at once instead of waiting for the first tick 100 ms later.
                elapsedMs = mediaPlayer.getCurrentPosition();
                seekBar.setProgress((int) elapsedMs);
                handler.postDelayed(updateTask, 100);

                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_round));

                isPaused = false;


            } else {

                mediaPlayer.pause();

                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_round));

                isPaused = true;
                if (adView != null) {
                    adView.pause();
                    showInterstitialAd();
                }

            }
        }
    };

    /**
     * Shows the interstitial only once it has loaded; otherwise it just logs, and no new load is
     * requested here.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d("ad", "Ad did not load");
        }
    }

    /**
     * Stops and releases each player only if it is playing; a paused or finished player is
     * released in onDestroy instead. The slide transition is applied right after finish so that it
     * is used for this exit.
     */
    public void onBackClick() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (shankhPlayer != null && shankhPlayer.isPlaying()) {
            shankhPlayer.stop();
            shankhPlayer.release();
            shankhPlayer = null;
        }
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        if (adView != null) {
            adView.pause();
            showInterstitialAd();
        }
    }

    /**
     * Runs the same cleanup as the toolbar's up button before the default back handling.
     */
    @Override
    public void onBackPressed() {

        onBackClick();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datta_detail_activity);
        // Assigns adView inside the call, so the null checks elsewhere in the class refer to this
        // banner.
        AdUtils.loadBanner(this, adView = findViewById(R.id.adView));
        // Starts loading now so the ad may be ready by the time pause, completion or exit calls
        // showInterstitialAd.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/shruti.ttf");

        // Looks up the audio by resource name at run time; an unknown name gives 0.
        audioResId = getResources().getIdentifier(AppUtils.Datta_Mp3, "raw", getPackageName());

        // MediaPlayer.create returns a player that is already prepared, or null on failure, so
        // getDuration can be read below before any start.
        mediaPlayer = MediaPlayer.create(DattaDetailActivity.this, audioResId);

        shankhPlayer = MediaPlayer.create(DattaDetailActivity.this, R.raw.shankh);

        contentText = findViewById(R.id.tvContent);
        durationText = findViewById(R.id.tvDuration);
        elapsedText = findViewById(R.id.tvElapsed);


        playButton = findViewById(R.id.ivPlay);
        increaseButton = findViewById(R.id.ivInc);
        decreaseButton = findViewById(R.id.ivDec);
        repeatButton = findViewById(R.id.ivRepeate);
        shankhButton = findViewById(R.id.ivShankh);

        // Any failure here, such as no raw resource under the name in AppUtils.Datta_Containt, is
        // swallowed and leaves both the text and the title unset.
        try {

            InputStream inputStream = getResources().openRawResource(getResources().getIdentifier(AppUtils.Datta_Containt, "raw", getPackageName()));
            String encodedText = readTextFile(inputStream);
            contentText.setText(decodeBase64(encodedText));
            getSupportActionBar().setTitle(AppUtils.Datta_Name);

        } catch (Exception ex) {
        }

        contentText.setTypeface(typeface);
        audioName = AppUtils.Datta_Mp3;

        // Becomes the seek bar's max, so progress values and seekTo positions are both in
        // milliseconds.
        durationMs = mediaPlayer.getDuration();

        seekBar = findViewById(R.id.seek_bar);

        seekBar.setMax((int) durationMs);

        seekBar.setPadding(0, 0, 0, 0);

        // Returning false lets the SeekBar still handle the touch and move its thumb.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                seekToProgress(view);
                return false;
            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // apply the changes only if user action made the change
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        playButton.setOnClickListener(playClickListener);
        increaseButton.setOnClickListener(increaseTextListener);
        decreaseButton.setOnClickListener(decreaseTextListener);
        shankhButton.setOnClickListener(shankhClickListener);
        repeatButton.setOnClickListener(repeatClickListener);

        // When the track ends without repeat, only the icon is reset here; isPaused is left to
        // updateTask, which sets it once the remaining time reads 00:00.
        MediaPlayer.OnCompletionListener listner = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setImageResource(R.drawable.ic_play_round);
                if (adView != null) {
                    adView.pause();
                    showInterstitialAd();
                }
            }
        };

        mediaPlayer.setOnCompletionListener(listner);
        shankhPlayer.setOnCompletionListener(shankhCompletion);
    }

    /**
     * Copies the stream in 1024-byte chunks and decodes it with the platform's default charset; on
     * an IOException it returns whatever was read before the error.
     */
    public String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {

        }
        return outputStream.toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Releases what onBackClick left because it was not playing; the null ends updateTask.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (shankhPlayer != null) {
            shankhPlayer.release();
            shankhPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * The up button runs the same cleanup as back, and share sends the displayed text plus a store
     * link built from the package name as plain text.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackClick();
        } else if (id == R.id.action_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, contentText.getText().toString() + "\nDownload Bhajan Sangrah in Hindi Here: \n" + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onPause() {
        super.onPause();
    }

}
