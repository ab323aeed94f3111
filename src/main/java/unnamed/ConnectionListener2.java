/*
 * Implementers receive the connection hint Bundle, or an int cause on suspension.
 */
package unnamed;

import android.os.Bundle;

/**
 * Told when an ApiClient has connected, or when its connection is suspended.
 */
public interface ConnectionListener2 {
	void onConnected(Bundle connectionHint);

	void onConnectionSuspended(int cause);
}
