/*
 * Immutable value holding a tracking tag, a completion-notification flag and a conflict strategy.
 * It has value equality over all three fields and a check that a client can deliver completion
 * notifications.
 */
package unnamed;

import java.util.Arrays;

public final class ExecutionOptions {

    /**
     * Throws only when notifications are requested and the service info for ApiConstants.API
     * reports not exported. With notifyOnCompletion false, the service info is fetched but never
     * consulted.
     */
    public static void validate(ApiClient client, ExecutionOptions executionOptions) {
        DriveServiceInfo driveServiceInfo = client.getServiceInfo(ApiConstants.API);
        if (executionOptions.notifyOnCompletion && !driveServiceInfo.isExported())
            throw new IllegalStateException("Application must define an exported DriveEventService subclass in AndroidManifest.xml to be notified on completion");
    }

    public final String trackingTag;
    public final boolean notifyOnCompletion;
    public final int conflictStrategy;

    public ExecutionOptions(String trackingTag, boolean notifyOnCompletion, int conflictStrategy) {
        this.trackingTag = trackingTag;
        this.notifyOnCompletion = notifyOnCompletion;
        this.conflictStrategy = conflictStrategy;
    }

    public final boolean equals(Object obj) {
        boolean result = false;
        // Null and objects of another class are unequal. The trackingTag comparison is null-safe
        // through Objects.equals, and hashCode uses the same three fields.
        if (obj == null || obj.getClass() != this.getClass()) return result;
        if (obj == this) return true;
        ExecutionOptions options = (ExecutionOptions) obj;
        return java.util.Objects.equals(this.trackingTag, options.trackingTag) &&
                this.conflictStrategy == options.conflictStrategy &&
                this.notifyOnCompletion == options.notifyOnCompletion;
    }

    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.trackingTag, this.conflictStrategy, this.notifyOnCompletion});
    }
}
