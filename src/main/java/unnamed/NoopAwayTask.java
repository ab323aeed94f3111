/*
 * Posted by ConnectTask2 for an away contact whose last-seen text is empty; its run has no effect.
 */
package unnamed;

final class NoopAwayTask implements Runnable {
    
    NoopAwayTask(ConnectTask2 parent) {
        super();
        owner = parent;
    }

    @Override
    public void run() {}

	final ConnectTask2 owner;

}
