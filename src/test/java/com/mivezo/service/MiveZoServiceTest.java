package com.mivezo.service;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mivezo.TestSupport;
import com.mivezo.ui.LauncherTest;
import com.mivezo.ui.TabsExample;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
