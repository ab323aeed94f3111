package com.lb.action_bar_preference_activity_library;

import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.mivezo.ui.R;

import unnamed.NavigationClickListener;

/**
 * Preference screen hosted under a Toolbar layout; subclasses supply the preference XML through
 * getPreferencesResId.
 */
public abstract class ActionBarPreferenceActivity extends PreferenceActivity {

	private View shadowView;
	public Toolbar toolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or the toolbar and shadow
		// lookups find nothing.
		setContentView(R.layout.action_bar_preference);



		toolbar = (Toolbar) findViewById(R.id.abp_toolbar);

        // From Lollipop on the shadow view is removed from its parent; older versions keep it.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {

			//get the pointer to the shadow under the toolbar
			shadowView= findViewById(R.id.abp_shadow);

			//remove the shadow
			{
				((ViewGroup)shadowView.getParent()).removeView(shadowView);
				shadowView = null;
			}
		}

		addPreferencesFromResource(getPreferencesResId());

		//allow user to click on toolbar
		toolbar.setClickable(true);

		//handle theme: resolve the navigation icon attribute to a resource id
		final int navigationIconAttr = R.attr.homeAsUpIndicator;
		int navigationIconResId;
		if (navigationIconAttr == 0) {
			navigationIconResId = 0;
		} else {
			final TypedValue typedValue = new TypedValue();
			// Passing true follows attribute references to the final resource; if nothing
			// resolves, resourceId keeps its default of zero.
			getTheme().resolveAttribute(navigationIconAttr, typedValue, true);
			navigationIconResId = typedValue.resourceId;
		}
		toolbar.setNavigationIcon(navigationIconResId);

		//handle clicks on the navigation icon
		toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
	}
	
	/**
	 * Called from onCreate once the layout is set; the value is handed to
	 * addPreferencesFromResource.
	 */
	abstract protected int getPreferencesResId();
}
