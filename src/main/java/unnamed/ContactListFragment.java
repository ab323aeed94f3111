/*
 * Shows the stored chats from the cursor field and runs the actions on them. onCreateView wires
 * the list and preferences, onResume registers ChatListReceiver and starts a load, and onPause
 * unregisters it. Handlers move the shared cursor to the tapped row and read columns by index: 1
 * name, 2 avatar, 8 jid, 11 is 1 for a regular chat and otherwise secret, 12 the owner flag, and
 * 13 picks the chat screen (1) over the broadcast screen. Lock and secret-chat state lives in the
 * shared preferences under keys made of the jid plus a suffix.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.service.MiveZoService;
import com.mivezo.settings.Status;
import com.mivezo.settings.UserProfile;
import com.mivezo.settings.profile;
import com.mivezo.ui.Broadcast_chat;
import com.mivezo.ui.Broadcast_create;
import com.mivezo.ui.ContactList;
import com.mivezo.ui.MUC_Chat;
import com.mivezo.ui.NewCompany;
import com.mivezo.ui.R;
import com.mivezo.ui.settings;
import com.mivezo.util.Select_Contact_List;

import java.util.Date;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.xevent.MessageEventManager;

/**
 * Chat list screen. It binds MiveZoService while visible, reloads the list on broadcasts and
 * offers per-row profile, delete and lock actions.
 */
public class ContactListFragment extends Fragment{
	public static String TAG = ContactListFragment.class.getSimpleName();
	ListView listView;
	/**
	 * Each handler calls moveToPosition before reading, so every read depends on the latest move.
	 */
	Cursor cursor;
	ChatListAdapter chatListAdapter;
	ChatDataManager chatRepository;	
	MiveZoService service;
	/**
	 * Set as soon as bindService is called and cleared after unbinding, so disconnect unbinds at
	 * most once per bind.
	 */
	boolean isBound;
	public AbstractXMPPConnection connection;
	SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    Resources resources;
	private ChatManager chatManager;
	private Chat chat;
	/**
	 * Request code for the secret-chat contact picker, matched as case 1 in onActivityResult.
	 */
	int requestCode = 1;

	/**
	 * Registers the receiver for the six list-changing actions and marks the user online; onPause
	 * undoes both, so the pair must stay matched or unregisterReceiver throws.
	 */
	@Override
	public void onResume() {
		// onPause unbinds, so binding here as well as in onStart binds the service again after
		// every pause.
		connect();
		IntentFilter filter = new IntentFilter();
		filter.addAction("chat");
		filter.addAction("chat_1");
		filter.addAction("group_list");
		filter.addAction("lastseen_broadcast");
		filter.addAction(AppConfig.ROSTER_CHANGED);
		filter.addAction(AppConfig.PRESENCE_CHANGED);
		getActivity().registerReceiver(chatReceiver,filter);
		// Reloads on each resume so changes made while another screen was on top appear.
		new ChatListLoadTask(this).execute(new String[1]);
		MiveZoService.setPresence(PresenceStatus.ONLINE, SendMode.AUTOMATIC);
		super.onResume();
	}
	@Override
	public void onPause() {
		getActivity().unregisterReceiver(chatReceiver);
		MiveZoService.setPresence(PresenceStatus.AWAY, SendMode.AUTOMATIC);
		disconnect();
		super.onPause();
	}
	@Override
	public void onStart() {	
		connect();
		super.onStart();
	}
	/**
	 * disconnect checks isBound, so it does nothing here if onPause already unbound.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		disconnect();
	}
	/**
	 * Runs before onResume, so the repository, preferences and editor the handlers use are set
	 * first; a load starts here and again in onResume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.contactlist, container, false);	    
		setHasOptionsMenu(true);	
		chatRepository = MiveZoApplication.getDataManager();
		listView = (ListView) rootView.findViewById(R.id.list_experience);
	    View footer = new View(getActivity());
	    listView.addFooterView(footer);
	    // A long press on a row now calls onCreateContextMenu.
	    registerForContextMenu(listView);
		resources = getResources();
		listView.setOnItemClickListener(new ChatItemClickListener(this));		
		preferences = getActivity().getSharedPreferences(MiveZoApplication.getPreferencesName(), Context.MODE_PRIVATE);
		preferencesEditor=preferences.edit();
		new ChatListLoadTask(this).execute(new String[1]);
	    return rootView;
	}
	/**
	 * The fixed items get ids and orders from 10 upward: with a two-item array they are ids 10 and
	 * 11, which onContextItemSelected handles as profile and delete. The lock item uses id 12 with
	 * order 2, so it sorts before them.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {	
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		cursor.moveToPosition(info.position);
		String[] menuItems = getResources().getStringArray(R.array.ar_menu_userchat);	
		for (int i = 0; i < menuItems.length; i++) {
			menu.add(Menu.NONE, i+10, i+10, menuItems[i]);
		}
		// Only regular chats (column 11 not 0) get the lock item.
		if(cursor.getInt(11) != 0){
	        // Lock state is only whether the jid + "_lock" key exists, whatever its value.
	        if(preferences.contains(cursor.getString(8)+"_lock")){ 	        	
	        	menu.add(Menu.NONE, 12, 2 ,resources.getString(R.string.unlock));
	        }else{
	        	menu.add(Menu.NONE, 12, 2 ,resources.getString(R.string.lock));
	        }
		}
	}	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();		
	    int menuItemIndex = item.getItemId();
		cursor.moveToPosition(info.position);		
		// Id 10 opens the profile of the row's jid.
		if (menuItemIndex == 10) {
			Intent i = new Intent(getActivity(), UserProfile.class);
			i.putExtra("jid", cursor.getString(8));
			startActivity(i);
		}else if (menuItemIndex == 11) {
            // For a regular chat, removing it from the repository is all the delete does.
            if(cursor.getInt(11) == 1){
				chatRepository.deleteChat(cursor.getString(8));
            }else{
            	// When the owner flag is 0, the local copy is deleted and a message is sent to the
            	// peer over a new chat. It has an empty body and media_type 8, and goes out only
            	// when the network is available.
            	if(cursor.getInt(12) == 0){
            		chatRepository.deleteSecretChat(cursor.getString(8));
    				String jid = cursor.getString(8);
    				chatManager = ChatManager.getInstanceFor(connection);
    				chat = chatManager.createChat(jid,service.getMessageListener());
    				Message message = new Message();
    				// The packet id is the current time in milliseconds as a decimal string.
    				message.setPacketID(""+new Date().getTime());
    				message.setBody("");
    				JivePropertiesManager.addProperty(message, "media_type", 8);
    				DeliveryReceiptManager.addDeliveryReceiptRequest(message);	   
    				try {
    					if(MiveZoApplication.isNetworkAvailable()){
    						// Event notification requests are added only on the path that actually
    						// sends.
    						MessageEventManager.addNotificationsRequests(message, true, true, true, true);
    						service.sendChatMessage(getActivity(),message,this.chat);	
    					}				
    					// Runs whether or not the network was available, then clears the jid +
    					// "_self_desc_time" key.
    					chatRepository.deleteSecretChat(jid);
    					SharedPreferences preferences = getActivity().getSharedPreferences(MiveZoApplication.getPreferencesName(), Context.MODE_PRIVATE);
    					preferences.edit().remove(jid+"_self_desc_time").commit();
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
            	}else{
                	// With a nonzero owner flag, only local state is cleared: the timing key and
                	// the secret chat.
                	preferencesEditor.remove(cursor.getString(8)+"_self_desc_time");
    				preferencesEditor.commit();       				          				
    				chatRepository.deleteSecretChat(cursor.getString(8));
            	}            	
            }            
            // Every delete clears the jid + "_sec_admin" key; onActivityResult treats an existing
            // key holding 0 or 1 as an already created secret chat, so this lets the contact be
            // picked again.
            preferencesEditor.remove(cursor.getString(8)+"_sec_admin");
            preferencesEditor.commit();
            // Reloads so the deleted row leaves the list.
            new ChatListLoadTask(this).execute(new String[1]);
		}else if(menuItemIndex == 12){
			// The last argument is true when no lock key exists, so the dialog offers to lock;
			// otherwise it offers to unlock.
			showLockDialog(cursor.getString(1),cursor.getString(8),preferences.contains(cursor.getString(8)+"_lock") ? false : true);			
		} 
		return super.onContextItemSelected(item);
	}
	/**
	 * Opens the row at the given position. A regular chat with a lock key does nothing, while a
	 * secret chat ignores the lock. A room jid goes to the room screen. Otherwise column 13 equal
	 * to 1 opens the chat screen, with the secret flag true when column 11 is 0, and any other
	 * value opens the broadcast screen.
	 */
	public final void openChat(int position) {
		MiveZoApplication.pendingCount = 0;
		cursor.moveToPosition(position);
		if(preferences.contains(cursor.getString(8)+"_lock") && cursor.getInt(11) == 1){
			// a locked regular chat is not opened
		}else if(!openRoom(cursor.getString(8), cursor.getString(1), cursor.getBlob(2))){
			if(cursor.getInt(13) == 1){
				Intent i = new Intent(getActivity(), com.mivezo.ui.Chat.class);
				i.putExtra("jid", cursor.getString(8));
				i.putExtra("name", cursor.getString(1));
				i.putExtra("is_owner", cursor.getInt(12)+"");
				i.putExtra("avatar", cursor.getBlob(2));
				if(cursor.getInt(11) == 0)i.putExtra("IS_SECRET_CHAT", true);
				else i.putExtra("IS_SECRET_CHAT", false);
				startActivity(i);
			}else{
				Intent i = new Intent(getActivity(), Broadcast_chat.class);
				i.putExtra("jid", cursor.getString(8));
				i.putExtra("name", cursor.getString(1));
				i.putExtra("avatar", cursor.getBlob(2));
				startActivity(i);
			}
		}
	}	
	/**
	 * Opens the room screen when the jid is a room's (on the conference domain; rooms are stored
	 * with contact type 1 like people); false for any other chat.
	 */
	final boolean openRoom(String jid, String name, byte[] avatar) {
		// Any jid containing "@conference." counts as a room, whatever comes before or after it.
		if (!jid.contains("@conference."))
			return false;
		Intent i = new Intent(getActivity(), MUC_Chat.class);
		i.putExtra("jid", jid);
		i.putExtra("name", name);
		i.putExtra("avatar", avatar);
		startActivity(i);
		return true;
	}
	@Override
	public void onStop() {		
		super.onStop();
	}
	/**
	 * Clearing first drops whatever items are already in the menu before main_menu is inflated.
	 * The search view submits through the activity's searchable configuration and reports typed
	 * text to SearchQueryListener.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
		menu.clear();
		getActivity().getMenuInflater().inflate(R.menu.main_menu, menu);
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
		searchView.setQueryHint(getResources().getString(R.string.search_chats));		
		searchView.setIconified(true);
		// The query field is found by the support library's id so its hint and text can be colored
		// white.
		AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
		searchTextView.setHintTextColor(getResources().getColor(android.R.color.white));
		searchTextView.setTextColor(getResources().getColor(android.R.color.white));
		searchView.setOnQueryTextListener(new SearchQueryListener(this));		
	}	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the secret-chat item expects a result, under requestCode 1; the others just start a
		// screen.
		MiveZoApplication.pendingCount = 0;
		 switch (item.getItemId()) {             
         case R.id.menu_contacts:
             startActivity(new Intent(getActivity(), ContactList.class));
             break;         
         case R.id.menu_sec_chat:
     		startActivityForResult(new Intent(getActivity(),Select_Contact_List.class),requestCode);     		
             break;           
         case R.id.menu_profile:
             startActivity(new Intent(getActivity(), profile.class));
             break;             
         case R.id.menu_status:
               startActivity(new Intent(getActivity(), Status.class));
               break;	         
         case R.id.menu_new_group:
               startActivity(new Intent(getActivity(), NewCompany.class));
               break;
         case R.id.menu_new_broadcast:
               startActivity(new Intent(getActivity(), Broadcast_create.class));
               break;
         case R.id.menu_settings:
              startActivity(new Intent(getActivity(), settings.class));
              break;              
          default:
                break;
        }
		return super.onOptionsItemSelected(item);
	}	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case (1):
			// The picker returns result code 1 with the chosen jid in the "jid" extra.
			if(resultCode == 1){
				String jid = data.getExtras().getString("jid");
				Contact contact = chatRepository.getContact(jid);
				// True only when the key exists and holds 0 or 1. A missing key gives false, and
				// so does a stored 2, which is then overwritten with 0 before a new secret chat
				// opens.
				Boolean isSecAdmin = preferences.contains(jid+"_sec_admin") ? (preferences.getInt(jid+"_sec_admin", 0) == 0) || (preferences.getInt(jid+"_sec_admin", 0) == 1) ?  true : false : false;
				if(isSecAdmin == false){
					// Storing 0 marks the secret chat as created, so picking the same contact
					// again shows the already-created dialog.
					preferencesEditor.putInt(jid+"_sec_admin", 0);
					preferencesEditor.commit();
					Intent intent = new Intent(getActivity(), com.mivezo.ui.Chat.class);
					intent.putExtra("jid", contact.getJid());
					intent.putExtra("name", contact.getName());
					intent.putExtra("avatar", contact.getAvatar());
					intent.putExtra("IS_SECRET_CHAT", true);
					intent.putExtra("is_owner", "0");
					intent.putExtra("is_new_sec", true);
					startActivity(intent);				
				}else new DialogHelper().showDialog(getActivity(), getResources().getString(R.string.secretchat_already_created), true);
			} break;
		}
	}
	/**
	 * Field initializers run once per fragment, so the same connection object is used for every
	 * bind and unbind, as unbindService requires.
	 */
	private ServiceConnection serviceConnection = new MiveZoServiceConnection(this);
	/**
	 * isBound is set right after bindService returns, before the service has connected. The
	 * presence send is best effort: any exception, including one from a null connection, is
	 * swallowed.
	 */
	private void connect() {
		getActivity().bindService(new Intent(getActivity(), MiveZoService.class),serviceConnection, Context.BIND_AUTO_CREATE);
		isBound = true;
		try {
			Presence presence = new Presence(Presence.Type.available);
			presence.setMode(Presence.Mode.available);
			connection.sendPacket(presence);
		} catch (Exception e) {
		}
	}
	private void disconnect() {
		if (isBound) {
			getActivity().unbindService(serviceConnection);
			isBound = false;
		}
	}
	/**
	 * The same instance is registered in onResume and unregistered in onPause, which
	 * unregisterReceiver needs.
	 */
	BroadcastReceiver chatReceiver = new ChatListReceiver(this);
	/**
	 * state true builds a lock dialog and false an unlock one; the positive button hands the
	 * password field, the state and the jid to LockToggleClickListener.
	 */
	private void showLockDialog(final String name, final String jid, final Boolean state) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String title = (state) ? resources.getString(R.string.lock_chat)
				: resources.getString(R.string.unlock_chat);
		String message =  state ? resources.getString(R.string.lock) + " " + name : resources.getString(R.string.unlock)+" "+name;
		String buttonText = state ? resources.getString(R.string.lock)
				: resources.getString(R.string.unlock);

		builder.setTitle(title);
		builder.setMessage(message);
		// Both the password input type and the transformation method are set, so the typed text is
		// masked.
		final EditText et = new EditText(getActivity());
		et.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		et.setHint(getActivity().getResources().getString(R.string.password));
		builder.setView(et);
		builder.setPositiveButton(buttonText, new LockToggleClickListener(this, et, state, jid))
				.setNegativeButton(resources.getString(R.string.cancel),
						new DismissDialogClickListener(this)).show();
	}
	
}
