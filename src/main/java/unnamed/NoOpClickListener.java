package unnamed;

import android.view.View;

/**
 * Simple null OnClickListener.
 */
final class NoOpClickListener implements View.OnClickListener 
{
	final ChatAdapter adapter;
	
	NoOpClickListener(final ChatAdapter adapter) 
	{
		this.adapter = adapter;
	}

    /**
     * A click has no effect.
     */
    @Override
    public final void onClick(final View v)
    {
    }
}
