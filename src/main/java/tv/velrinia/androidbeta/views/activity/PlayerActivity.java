package tv.velrinia.androidbeta.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.b.b_2;
import com.google.android.libraries.cast.companionlibrary.cast.b.d_2;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.exposed.player.proxy.ProxyMediaAuthenticationRequest;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.info.track.AudioTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.SubtitleTrack;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.qpimplementations.CastEventNotifier;
import tv.velrinia.androidbeta.qpimplementations.PlaybackSession;
import tv.velrinia.androidbeta.views.cast.CastDialogFactory;
import tv.velrinia.androidbeta.views.cast.HooqCastNotificationService;
import tv.velrinia.androidbetaapp.R;

/**
 * Full-screen player for the current PlaybackSession: its video view, play/pause, seek bar with
 * times, audio, subtitle and quality choices, buffering and error states, and the cast button.
 * Controls hide a few seconds after use.
 */
public class PlayerActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    final Handler handler = new Handler();
    PlaybackSession playerManager;
    PlaybackController playerControls;
    MediaItem2 contentItem;
    PlaybackControllerState playbackState;
    VideoCastManager castManager;
    VideoCastManager videoCastManager;
    VideoCastManager castConnection;
    boolean controlsVisible = true;
    boolean isCasting;
    boolean castConnected;
    boolean minimized;
    boolean isPreview;
    boolean previewEnded;
    int previewLimit;
    int playbackPosition;
    int currentPosition;
    int bitrateKbps;
    Runnable progressRunnable;
    Runnable hideControlsRunnable;
    Runnable showControlsRunnable;

    FrameLayout renderArea;
    View playerControlsLayout;
    SeekBar seekBar;
    TextView currentTimeView;
    TextView durationView;
    TextView currentTimeText;
    TextView seekTimeText;
    TextView errorTitleText;
    TextView errorDescriptionText;
    View errorLayout;
    View bufferingProgress;
    ImageView playPauseButton;
    ImageView bitrateIndicator;
    View castButton;
    Spinner audioSpinner;
    Spinner subtitleSpinner;
    Spinner qualitySpinner;
    private PlayerListener playerListener;
    private PlayerCastCallbacks castCallbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        context = this;
        renderArea = (FrameLayout) findViewById(R.id.playerRenderArea);
        playerControlsLayout = findViewById(R.id.playerControls);
        seekBar = (SeekBar) findViewById(R.id.playerSeekBar);
        currentTimeView = (TextView) findViewById(R.id.playerCurrentTime);
        currentTimeText = currentTimeView;
        durationView = (TextView) findViewById(R.id.playerDuration);
        seekTimeText = (TextView) findViewById(R.id.playerSeekTime);
        errorLayout = findViewById(R.id.playerErrorLayout);
        errorTitleText = (TextView) findViewById(R.id.playerErrorTitle);
        errorDescriptionText = (TextView) findViewById(R.id.playerErrorDescription);
        bufferingProgress = findViewById(R.id.playerBuffering);
        playPauseButton = (ImageView) findViewById(R.id.playerPlayPause);
        bitrateIndicator = (ImageView) findViewById(R.id.playerBitrateIndicator);
        castButton = findViewById(R.id.playerCastButton);
        audioSpinner = (Spinner) findViewById(R.id.playerAudioTracks);
        subtitleSpinner = (Spinner) findViewById(R.id.playerSubtitleTracks);
        qualitySpinner = (Spinner) findViewById(R.id.playerQuality);
        findViewById(R.id.playerClose).setOnClickListener(new CloseClickListener(this));
        playPauseButton.setOnClickListener(this);
        castButton.setOnClickListener(this);
        renderArea.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new PlayerSeekListener(this));
        errorLayout.setVisibility(View.GONE);
        seekTimeText.setVisibility(View.GONE);
        updateTimeText(0, durationView, true);

        castManager = VideoCastManager.getInstance();
        videoCastManager = castManager;
        castConnection = castManager;
        castCallbacks = new PlayerCastCallbacks(this);
        progressRunnable = new ProgressUpdater(this);
        initHideControlsRunnable();

        playerManager = PlaybackSession.getInstance();
        if (playerManager != null) {
            contentItem = playerManager.getMediaItem();
            if (contentItem != null) {
                // The play info's trial (MediaJsonParser.applyResumeState): a trial plays up to its
                // duration in ms, then the paywall.
                int index = playerManager.getStreamIndex();
                isPreview = contentItem.isTrial();
                previewLimit = index > -1 ? contentItem.getEpisodes().get(index).getTrialDuration() : contentItem.getTrialDuration();
            }
            playerControls = playerManager.getPlaybackController();
            playerListener = new PlayerListener(this);
            playerManager.addPlaybackListener(playerListener);
            View playbackView = playerManager.getPlaybackView();
            if (playbackView != null) {
                ViewGroup parent = (ViewGroup) playbackView.getParent();
                if (parent != null) {
                    parent.removeView(playbackView);
                }
                renderArea.addView(playbackView);
            }
            // reopened from the small player, the playback already runs: the player shows it as it stands
            PlaybackControllerState state = playerControls != null ? playerControls.getState() : null;
            if (state == PlaybackControllerState.STARTED || state == PlaybackControllerState.PAUSED) {
                playbackState = state;
                onPlaybackStarted();
                playPauseButton.setSelected(state == PlaybackControllerState.STARTED);
                playerListener.onPlaybackProgress(playerControls.getCurrentTime(), playerManager.getDuration());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        castManager.b();
        castManager.a(castCallbacks);
        // a device chosen before (the main screen's cast button): the player goes on as when one connects here
        // (its cast button shown as the consumer is added, the device being there)
        if (castManager.f() && !castConnected) {
            castCallbacks.a(null, null, true);
        }
        handler.postDelayed(hideControlsRunnable, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        castManager.c();
        castManager.b(castCallbacks);
        handler.removeCallbacksAndMessages(null);
        // finished without the small player, its title stays as it is: the screen under it resumes before the stop in onDestroy
        if (playerManager != null) {
            playerManager.setFinished(isFinishing() && !minimized);
        }
        // the title ended, or the session holds the next episode's playback whatever the library did to this one's: the next episode's player opens over this one, which goes
        if (playbackState == PlaybackControllerState.FINISHED || (playerManager != null && playerControls != playerManager.getPlaybackController())) {
            finish();
        }
    }

    // Back while a title plays leaves full screen: the main screen goes on with it in its small player.
    @Override
    public void onBackPressed() {
        if (playbackState == PlaybackControllerState.STARTED && !isCasting) {
            minimized = true;
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(getString(R.string.actionMinimizePlayer)));
        }
        super.onBackPressed();
    }

    // Back otherwise, the close button and the trial's end finish the player: its playback stops as it ends (not a next episode's).
    @Override
    protected void onDestroy() {
        if (isFinishing() && playerManager != null && !minimized && playerControls == playerManager.getPlaybackController()) {
            playerManager.stopPlayback(getApplicationContext());
        }
        // closed, the controller that the session keeps no longer calls this screen (minimized, its listener goes on for the
        // small player: the trial's end and the next episode); while casting, the cast notification stops, as the stop's event did
        if (isFinishing() && !minimized && playerControls != null) {
            if (isCasting) {
                handleCastingStopped();
            }
            playerControls.removeListener(playerListener);
        }
        // the trial's end: the screen under the player, resumed by now, shows the paywall
        if (previewEnded) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(getString(R.string.actionShowPaywall)));
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == playPauseButton && isCasting) {
            // while casting, play/pause acts on the cast device
            try {
                if (castManager.isRemoteMediaPlaying()) {
                    castManager.pause();
                } else {
                    castManager.play();
                }
                playPauseButton.setSelected(castManager.isRemoteMediaPlaying());
            } catch (d_2 | b_2 e) {
                e.printStackTrace();
            }
        } else if (v == playPauseButton) {
            if (playerControls != null) {
                if (playbackState == PlaybackControllerState.STARTED) {
                    playerControls.pause();
                    playPauseButton.setSelected(false);
                } else {
                    playerControls.play();
                    playPauseButton.setSelected(true);
                }
            }
        } else if (v == castButton) {
            // the cast button opens the route chooser, or the route's controller while a device is chosen
            CastDialogFactory dialogs = new CastDialogFactory();
            if (MediaRouter.getInstance(this).getSelectedRoute().isDefault()) {
                dialogs.onCreateChooserDialogFragment().show(getSupportFragmentManager(), "castChooser");
            } else {
                dialogs.onCreateControllerDialogFragment().show(getSupportFragmentManager(), "castController");
            }
        } else {
            toggle(!controlsVisible);
        }
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, 3000);
    }

    /** Shows or hides the controls. */
    void toggle(boolean show) {
        controlsVisible = show;
        playerControlsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void hideControls() {
        toggle(false);
    }

    void initHideControlsRunnable() {
        hideControlsRunnable = new DelayedHideRunnable(this);
    }

    /** Writes a time in ms as h:mm:ss; a duration is written after a slash. */
    void updateTimeText(int timeMs, TextView view, boolean isDuration) {
        int seconds = timeMs / 1000;
        String text = String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
        view.setText(isDuration ? " / " + text : text);
    }

    void onPlaybackStarted() {
        errorLayout.setVisibility(View.GONE);
        bufferingProgress.setVisibility(View.GONE);
        playPauseButton.setSelected(true);
        if (playerManager != null) {
            int duration = playerManager.getDuration();
            seekBar.setMax(duration);
            updateTimeText(duration, durationView, true);
        }
        if (playerControls != null && audioSpinner.getAdapter() == null) {
            showTracks();
        }
    }

    /** The playing item's audio and subtitle tracks and the quality bands, each in its spinner. */
    void showTracks() {
        List<AudioTrack> audios = playerControls.getAvailableAudioTracks();
        List<String> audioNames = new ArrayList<>();
        for (AudioTrack audio : audios) {
            audioNames.add(audio.getName());
        }
        audioSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, audioNames));
        audioSpinner.setOnItemSelectedListener(new AudioTrackSelectionListener(this, audios));

        // Position 0 turns subtitles off; the others are looked up by language code.
        List<SubtitleTrack> subtitles = playerControls.getAvailableSubtitleTracks();
        List<String> subtitleNames = new ArrayList<>();
        List<String> subtitleCodes = new ArrayList<>();
        subtitleNames.add(getString(R.string.subtitleOff));
        subtitleCodes.add("");
        for (SubtitleTrack subtitle : subtitles) {
            subtitleNames.add(subtitle.getName());
            subtitleCodes.add(subtitle.getLanguageCode());
        }
        subtitleSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, subtitleNames));
        subtitleSpinner.setOnItemSelectedListener(new SubtitleSelectionListener(this, subtitles, subtitleCodes));

        qualitySpinner.setOnItemSelectedListener(new BitrateSelectionListener(this));
    }

    // The main screen shows the paywall once the player is gone (onDestroy).
    void onPreviewLimitReached() {
        previewEnded = true;
        finish();
    }

    void shareContent(String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(send, contentItem != null ? contentItem.getTitle() : null));
    }

    void toggleCastNotification(boolean show) {
        Intent service = new Intent(this, HooqCastNotificationService.class);
        if (show) {
            startService(service);
        } else {
            stopService(service);
        }
    }

    void handleCastConnected() {
        isCasting = true;
        if (playerManager != null) {
            playerManager.pausePlayback();
            playbackPosition = currentPosition;
            // the cast device plays the stream the library authorises for it, from where the title stands
            PlaybackItem item = playerControls.getPlaybackItem();
            CastEventNotifier.getInstance().register();
            new ProxyMediaAuthenticationRequest(this, item, new CastProxyClient(this, DRMDescription.widevineDrmDescription("2.0")))
                    .invoke(new LicenseTokenListener(this, item));
        }
    }

    void handleCastingStopped() {
        isCasting = false;
        castConnected = false;
        toggleCastNotification(false);
        handler.removeCallbacks(progressRunnable);
    }
}
