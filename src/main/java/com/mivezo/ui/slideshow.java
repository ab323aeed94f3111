/*
 * Runs a paged introduction: a ViewPager with a circle indicator under it, and a button whose
 * listener receives this activity. Choosing any options item stores the is_slideshow flag in the
 * app's private preferences, opens MainActivity and closes this screen.
 */
package com.mivezo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;

import com.mivezo.application.MiveZoApplication;
import com.viewpagerindicator.CirclePageIndicator;

import unnamed.SlideshowFinishListener;
import unnamed.SlideshowPageListener;
import unnamed.SlideshowPagerAdapter;

/**
 * This Activity shows a slideshow.
 */
public class slideshow extends ActionBarActivity {
	
	/** The image view. */
	public ImageView imageView;

	/** The shared preferences. */
	SharedPreferences preferences;
	
	/** The shared preferences editor. */
	SharedPreferences.Editor preferencesEditor;

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Opens the app-wide preferences file by name in private mode. The editor is kept in a
		// field so onOptionsItemSelected can write to it later.
		preferences=getSharedPreferences(
				MiveZoApplication.getPreferencesName(), Context.MODE_PRIVATE);
		preferencesEditor=preferences.edit();

		setContentView(R.layout.slideshow);

		imageView = (ImageView) findViewById(R.id.image);

		final SlideshowPagerAdapter adapter = new SlideshowPagerAdapter(getSupportFragmentManager());
		final ViewPager pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);
		final CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		final Button button=(Button)findViewById(R.id.btn_start_messanging);
		button.setOnClickListener(new SlideshowFinishListener(slideshow.this));
		// The page listener goes on the indicator, not on the pager. setViewPager makes the
		// indicator the pager's own listener, and the indicator forwards page changes. A listener
		// set directly on the pager would replace it, and the dots would stop following.
		indicator.setOnPageChangeListener(new SlideshowPageListener(slideshow.this));
	}

	/* (non-Javadoc)
	 * @see android.support.v7.app.ActionBarActivity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// No menu is inflated here, so the menu this returns true for is empty.
		return true;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Any item, such as the home button, marks the slideshow as seen. commit writes
		// synchronously, so the flag is saved before MainActivity starts.
		preferencesEditor.putBoolean("is_slideshow", true);
		preferencesEditor.commit();
		startActivity(new Intent(slideshow.this, MainActivity.class));
		finish();
		
		return super.onOptionsItemSelected(item);
	}
}
