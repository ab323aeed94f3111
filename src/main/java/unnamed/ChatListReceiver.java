package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.jivesoftware.smack.packet.Presence;

/**
 * Receiver registered by ContactListFragment. Every handled action ends in a chat-list reload.
 */
final   class ChatListReceiver extends BroadcastReceiver {
	final ContactListFragment fragment;
    
    ChatListReceiver (ContactListFragment fragment) {
		this.fragment = fragment;
	}

    private static int[] switchTable = null;
    /**
     * Lazily built, statically cached map from PresenceStatus ordinal to 1–6. A constant missing at
     * runtime raises NoSuchFieldError, which is caught so its slot stays 0.
     */
    private static int[] presenceSwitchTable()
    {
    	int ai[] = switchTable;
        if(ai != null)
        {
        	return ai;
        }
        ai = new int[PresenceStatus.values().length];
        try{
        	ai[PresenceStatus.AWAY.ordinal()] = 3;
        }catch(NoSuchFieldError nosuchfielderror2) {
        }
        try{
        	ai[PresenceStatus.DONT_DISTURB.ordinal()] = 5;
        }catch(NoSuchFieldError nosuchfielderror1) { }
        try {
			ai[PresenceStatus.EXTENDED_AWAY.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
        try {
			ai[PresenceStatus.OFFLINE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
        try {
			ai[PresenceStatus.ONLINE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
        try {
			ai[PresenceStatus.UNKNOWN.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}        
        switchTable = ai;
        return ai;
    }

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("chat")
				|| intent.getAction().equals(AppConfig.ROSTER_CHANGED) || intent.getAction().equals("chat_1")
				|| intent.getAction().equals("group_list")) {
    		new ChatListLoadTask(fragment).execute(new String[1]);
		} else if (intent.getAction()
				.equals(AppConfig.PRESENCE_CHANGED)) {
			String availability = intent.getStringExtra("newAvalability");
			// A presence change reloads the whole list: the availability is no search keyword.
			new ChatListLoadTask(fragment).execute(new String[1]);
		}else if (intent.getAction()
				.equals("lastseen_broadcast")) {
			String from = intent.getStringExtra("from");
			String type = intent.getStringExtra("type");
			Presence.Mode mode = Presence.Mode.fromString(intent.getStringExtra("mode"));
			Boolean isOnline = intent.getBooleanExtra("isOnline", false);
			PresenceStatus presence_status =  MessageEncoder.toPresenceStatus(mode, isOnline);	
			
			switch (presenceSwitchTable()[presence_status.ordinal()]) {
			default:
				break;
			}
    		
			new ChatListLoadTask(fragment).execute(new String[1]);
		}
	}
}
