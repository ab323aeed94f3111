package unnamed;

import com.mivezo.ui.Chat;

final class ClearInputRunnable implements Runnable {
	final ConnectTask2 owner;
	ClearInputRunnable(ConnectTask2 owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// inputField is static, so this clears the field shared by every Chat.
		Chat.inputField.setText("");
	}
}
