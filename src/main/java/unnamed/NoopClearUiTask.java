package unnamed;

/**
 * Posted to the UI thread by ChatVideoSendTask; run has no effect.
 */
final class NoopClearUiTask implements Runnable {
    
    NoopClearUiTask(ChatVideoSendTask parent) {
        super();
        owner = parent;
    }

    @Override
    public void run() {}

	final ChatVideoSendTask owner;

}
