/*
 * Builds ExecutionOptions from its fields, which start as no notification, strategy 0 and a null
 * tag.
 */
package unnamed;

public final class ExecutionOptionsBuilder {

    private boolean notifyOnCompletion;
    private int conflictStrategy = 0;
    private String trackingTag;
    
    public final ExecutionOptions build() {
        // Strategy 1 without notifyOnCompletion is rejected before anything is built. Strategy 0
        // passes either way.
        if (this.conflictStrategy == 1 && !this.notifyOnCompletion)
            throw new IllegalStateException("Cannot use CONFLICT_STRATEGY_KEEP_REMOTE without requesting completion notifications");
        return new ExecutionOptions(this.trackingTag, this.notifyOnCompletion, this.conflictStrategy);
    }

}
