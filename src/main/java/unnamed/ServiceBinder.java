/*
 * Holds a service reference so that whoever receives this Binder can reach that service through
 * getService.
 */
package unnamed;

import android.os.Binder;

import com.mivezo.service.MiveZoService;

public final class ServiceBinder extends Binder {
	final MiveZoService service;

	public ServiceBinder(MiveZoService miveZoService) {
		this.service = miveZoService;
	}

	public final MiveZoService getService() {
		return service;
	}
}
