/*
 * Sets the summary of the network_status preference on the settings screen from the boolean
 * "status" extra of each broadcast received.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivezo.ui.settings;

public final class NetworkStatusReceiver extends BroadcastReceiver
{
 final settings settingsActivity;

 public NetworkStatusReceiver(settings settingsActivity)
 {
  super();
  this.settingsActivity = settingsActivity;
 }

 @Override
 public final void onReceive(Context context, Intent intent)
 {
  // getBoolean gives false when the key is absent, so a broadcast without a status extra shows Not
  // Connected.
  Boolean connected = Boolean.valueOf(intent.getExtras().getBoolean("status"));
  if(connected.booleanValue())
  {
   this.settingsActivity.findPreference("network_status").setSummary("Connected");
  }
  else
  {
   this.settingsActivity.findPreference("network_status").setSummary("Not Connected");
  }
 }
}
