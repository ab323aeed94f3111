package unnamed;

/**
 * Posted to the UI thread by ChatStateSetTask; run has no effect.
 */
final class NoopUiTask implements Runnable {
    
    NoopUiTask(ChatStateSetTask parent) {
        super();
        owner = parent;
    }

    @Override
    public void run() {}

	final ChatStateSetTask owner;

}
