package unnamed;

/**
 * Posted to the UI thread by ChatImageSendTask; run has no effect.
 */
final class NoopUiTask implements Runnable {
    
    NoopUiTask(ChatImageSendTask parent) {
        super();
        owner = parent;
    }

    @Override
    public void run() {}

	final ChatImageSendTask owner;

}
