/*
 * A fragment that only inflates one layout resource, chosen through newInstance and carried across
 * recreation in its saved state under "TestFragment:Content".
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ContentFragment extends Fragment {
	private int layoutRes = 0;

	public static ContentFragment newInstance(int layoutRes) {
		ContentFragment f = new ContentFragment();

		f.layoutRes = layoutRes;

		return (f);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A recreated instance is built without newInstance, so layoutRes would otherwise still be
		// 0 when onCreateView inflates.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("TestFragment:Content")) {
			layoutRes = savedInstanceState.getInt("TestFragment:Content");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return (inflater.inflate(layoutRes, container, false));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("TestFragment:Content", layoutRes);
	}
}
