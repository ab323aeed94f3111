/*
 * Collects mime types, a title and a DriveId. It then asks the Drive service of a connected client
 * for an IntentSender built from an OpenFileIntentSenderRequest.
 */
package unnamed;

import android.content.IntentSender;
import android.os.RemoteException;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.OpenFileIntentSenderRequest;

public final class OpenFileIntentSenderBuilder {
    private String[] mimeTypes;
    private String title;
    private DriveId driveId;

    public final IntentSender buildIntentSender(ApiClient client) {
        Preconditions.checkState(client.isConnected(), "Client must be connected");
        // A null mimeTypes is replaced by an empty array and stored, so later calls reuse it.
        // title and driveId are passed as they stand.
        if (this.mimeTypes == null) this.mimeTypes = new String[0];
        try {
            return client.getServiceInfo(ApiConstants.API).getService().openFileIntentSender(new OpenFileIntentSenderRequest(this.title, this.mimeTypes, this.driveId));
        } catch (RemoteException exc) {
            throw new RuntimeException("Unable to connect Drive Play Service", exc);
        }
    }

    public final OpenFileIntentSenderBuilder setMimeTypes(String[] mimeTypes) {
        Preconditions.checkArgument(mimeTypes != null, "mimeTypes may not be null");
        this.mimeTypes = mimeTypes;
        return this;
    }

}
