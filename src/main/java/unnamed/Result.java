package unnamed;

import com.google.android.gms.common.api.Status;

/**
 * The outcome of a Drive call; its status says whether the call succeeded.
 */
public interface Result {
	Status getStatus();
}
