package unnamed;

/**
 * Posted to the UI thread by ChatStateClearTask; run has no effect.
 */
final class NoopClearUiTask implements Runnable {
    
    NoopClearUiTask(ChatStateClearTask parent) {
        super();
        owner = parent;
    }

    @Override
    public void run() {}

	final ChatStateClearTask owner;

}
