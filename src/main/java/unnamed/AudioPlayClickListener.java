package unnamed;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.mivezo.ui.R;

/**
 * Toggles one shared player between paused and playing. A paused player resumes; otherwise the
 * file whose path is the view tag is loaded afresh.
 */
final class AudioPlayClickListener implements View.OnClickListener
{
	final ChatAdapter         adapter;
	private final ImageButton cancelButton;
	private final ImageButton downloadButton;
	private final ProgressBar progressBar;
	private final ImageButton playButton;
	private final MediaPlayer player;
	/**
	 * SeekBar for showing progress of audio previous/current;
	 */
	private final SeekBar     seekBar;
	/**
	 * Set by a pause, so the next tap resumes instead of loading the file again.
	 */
	private boolean           paused;
	
	AudioPlayClickListener(ChatAdapter chatAdapter, MediaPlayer mediaPlayer,
	        ImageButton downloadButton, ProgressBar progressBar,
	        ImageButton playButton, ImageButton cancelButton, SeekBar seekBar)
	{
		super();
		adapter = chatAdapter;
		player = mediaPlayer;
		this.downloadButton = downloadButton;
		this.progressBar = progressBar;
		this.playButton = playButton;
		this.cancelButton = cancelButton;
		this.seekBar = seekBar;
	}
	
	@Override
	public final void onClick(View view)
	{
		if (player.isPlaying())
		{
			// Stopping the progress refresh first keeps the seek bar still while paused.
			adapter.handler.removeCallbacks(adapter.refreshTask);
			player.pause();
			paused = true;
			downloadButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			this.playButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			seekBar.setVisibility(View.VISIBLE);
			this.playButton.setImageDrawable(adapter.context.getResources()
			        .getDrawable(R.drawable.ic_action_audio_play));
		} else
		{
			// Pending refreshes are removed before a new one is posted, so each tap leaves a
			// single progress loop.
			adapter.handler.removeCallbacks(adapter.refreshTask);
			try
			{
				// A paused player resumes where it stopped. Otherwise reset() lets
				// setDataSource() run on a player that already held a source, and prepare()
				// blocks until the file is loaded.
				if (paused)
				{
					paused = false;
					player.start();
				} else
				{
					player.reset();
					player.setDataSource(view.getTag().toString());
					player.prepare();
				}
				
			} catch (Exception e)
			{
			}
			adapter.handler.postDelayed(
			        new MediaProgressRunnable(adapter, this.player, seekBar, player), 100L);
			this.playButton.setImageDrawable(adapter.context.getResources()
			        .getDrawable(R.drawable.ic_action_audio_pause));
		}
	}
}
