package unnamed;

import com.mivezo.service.MiveZoService;

/**
 * 
 * Starts a new connection thread if the service's online flag is set.
 * 
 */
public final class ConnectionThreadStarter implements Runnable {
	final MiveZoService service;

	public ConnectionThreadStarter(MiveZoService service) {
		this.service = service;
	}

	@Override
	final public void run() {
		// Clearing the flag first means a repeated run starts no further thread until online is
		// set again.
		if (service.online) {
			service.online = false;
			service.worker = new Thread(service.periodicTask, "connection thread");
			service.worker.start();
		}
	}
}
