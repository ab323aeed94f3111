/*
 * Robolectric tests of MiveZoService startup against the local server. The first signs in a fresh
 * account, starts the service, launches the main screen and waits for the service's connection to
 * authenticate. The second reuses that as a step, then finds the daily repeating alarm Robolectric
 * recorded, fires it and waits for the backup file to be written.
 */
package com.mivezo.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import com.mivezo.TestSupport;
import com.mivezo.ui.LauncherTest;
import com.mivezo.ui.TabsExample;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.BackupManager;

@RunWith(RobolectricTestRunner.class)
public class MiveZoServiceTest {

	@Test
	public void startLogsInAsTheStoredAccount() throws Exception {
		String user = TestSupport.newUserName();
		TestSupport.newAccount(user).disconnect();
		TestSupport.signIn(user);
		TestSupport.startService(MiveZoService.class);
		Activity shown = LauncherTest.launch();
		assertTrue(shown instanceof TabsExample);
		assertTrue(TestSupport.waitFor(() -> MiveZoService.connection != null
				&& MiveZoService.connection.isAuthenticated(), 20000));
	}

	/** The daily alarm the log-in schedules writes the backup when the system fires it. */
	@Test
	public void theDailyAlarmWritesTheBackup() throws Exception {
		// The contact sync that login can start needs a contacts provider, and PhoneBook supplies
		// an empty one.
		PhoneBook.install();
		File backup = BackupManager.getBackupFile();
		// The file is deleted first, so a non-empty file afterwards must have been written by the
		// alarm.
		backup.delete();
		// Reuses the other test's body as a step, so the service is logged in as a fresh account.
		startLogsInAsTheStoredAccount();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE));
		// A one-element array lets the lambda store the alarm it finds.
		ShadowAlarmManager.ScheduledAlarm[] daily = new ShadowAlarmManager.ScheduledAlarm[1];
		// The alarm is picked by its INTERVAL_DAY interval. If several match, the last one listed
		// wins.
		assertTrue(TestSupport.waitFor(() -> {
			for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
				if (a.getIntervalMs() == AlarmManager.INTERVAL_DAY)
					daily[0] = a;
			return daily[0] != null;
		}, 20000));
		alarms.fireAlarm(daily[0]);
		assertTrue(TestSupport.waitFor(() -> backup.length() > 0, 10000));
	}
}
