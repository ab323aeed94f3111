/*
 * Returning true marks each message as handled, so the Handler's own handleMessage is never
 * called; no message changes any state.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.mivezo.service.MiveZoService;

/**
 * 
 * Handler callback of the service; consumes every message.
 * 
 */
public final class ServiceHandlerCallback implements Handler.Callback {
	final MiveZoService service;

	public ServiceHandlerCallback(MiveZoService service) {
		this.service = service;
	}

	@Override
	final public boolean handleMessage(Message msg) {
		

		return true;
	}
}
