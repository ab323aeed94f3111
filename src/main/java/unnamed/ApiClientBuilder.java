/*
 * Fluent builder where each setter stores one value and returns this, so calls chain. build passes
 * the context, option and scope to a new ApiClient, and any value never set is passed as null.
 */
package unnamed;

import android.content.Context;

/**
 * Collects the service and scope of a new ApiClient.
 */
public final class ApiClientBuilder {
	private final Context context;
	private ApiOption option;
	private String scope;

	public ApiClientBuilder(Context context) {
		this.context = context;
	}

	public final ApiClientBuilder setOption(ApiOption option) {
		this.option = option;
		return this;
	}

	public final ApiClientBuilder setScope(String scope) {
		this.scope = scope;
		return this;
	}

	public final ApiClient build() {
		return new ApiClient(context, option, scope);
	}
}
