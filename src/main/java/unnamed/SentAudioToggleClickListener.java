package unnamed;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

/**
 * Play/pause toggle for a sent audio row that reuses a single MediaPlayer.
 */
final class SentAudioToggleClickListener implements android.view.View.OnClickListener {

    private final ProgressBar progressBar;
    private final ImageButton uploadButton;
    private final ImageButton playButton;
    private final ImageButton cancelButton;
    private final SeekBar seekBar;
    final ChatMessageAdapter owner;
    private final MediaPlayer player;
    private boolean paused;

    SentAudioToggleClickListener(ChatMessageAdapter chatMessageAdapter, MediaPlayer mediaplayer,
            ImageButton uploadbutton, ProgressBar progressbar, ImageButton playbutton,
            ImageButton cancelbutton, SeekBar seekbar) {
        owner = chatMessageAdapter;
        player = mediaplayer;
        uploadButton = uploadbutton;
        progressBar = progressbar;
        playButton = playbutton;
        cancelButton = cancelbutton;
        seekBar = seekbar;
    }

    @Override
    public void onClick(View v) {

        // Pausing keeps the player's data source and position. Only the progress task is removed
        // and the icon switched to "play".
        if (player.isPlaying()) {
            owner.handler.removeCallbacks(owner.pendingTask);
            player.pause();
            paused = true;

            uploadButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
            playButton.setImageDrawable(owner.context.getResources().getDrawable(
                    com.mivezo.ui.R.drawable.ic_action_audio_play));

        } else {
            owner.handler.removeCallbacks(owner.pendingTask);
            try {
                // A paused player resumes where it stopped. Otherwise reset() returns the player
                // to its idle state. setDataSource is only allowed there, so a player that
                // completed needs it first.
                if (paused) {
                    paused = false;
                    player.start();
                } else {
                    player.reset();
                    String path = v.getTag().toString();
                    player.setDataSource(path);

                    // prepare() is synchronous and blocks the UI thread until the source at the
                    // tag path is ready.
                    player.prepare();
                }

            } catch (Exception e) {
            }
            // This runs even when the try block threw. The progress runnable is posted and the
            // icon switched either way.
            owner.handler.postDelayed(
                    new SeekBarUpdateRunnable(owner, player, seekBar, player), 100L);
            playButton.setImageDrawable(owner.context.getResources().getDrawable(
                    com.mivezo.ui.R.drawable.ic_action_audio_pause));

        }

    }

}
