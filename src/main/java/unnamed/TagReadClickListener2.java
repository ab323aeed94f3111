package unnamed;

import android.view.View;

/**
 * Reads the clicked view's tag without acting on it
 */

final class TagReadClickListener2 implements View.OnClickListener {
	/** Enclosing adapter */
	final ChatAdapter parent;
	
	/**
	 * Only stores the adapter. A click leaves the view and the adapter unchanged.
	 */
	TagReadClickListener2(ChatAdapter parent){
		this.parent=parent;
	}

	@Override
	public void onClick(View v) {
		v.getTag();
	}
}
