/*
 * Binds each row of a chat-message cursor to one of fourteen row layouts, chosen by direction
 * (column 2, where 1 means incoming) and media type (column 10). It also wires each row's buttons
 * to listeners that download, upload, play and open media. getItemViewType and newView pick the
 * layout. bindView fills the layout from cursor columns and the stored ChatMessage, and starts
 * auto-downloads and pending uploads. applyBubbleStyle and the day header read the neighbouring
 * row by moving the shared cursor and moving it back. Two static collections outlive each adapter,
 * selection is kept by cursor position, and sendMessage sends through a Smack Chat and broadcasts
 * the change.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import org.acra.ACRA;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.Message;

public class ChatMessageAdapter extends CursorAdapter{
	public static String TAG = ChatMessageAdapter.class.getSimpleName();
	
	String tag = ChatMessageAdapter.class.getSimpleName();
	Context context;
	LayoutInflater inflater;	
	/**
	 * Preferred font size from the default preferences. It only chooses which of the three
	 * text-size sets below is used.
	 */
	int fontSize = 0;
	ChatDataManager store;
	String ownJid;
	private HashMap<String,Integer> displayNames = new HashMap<String, Integer>();
	/**
	 * Text sizes in sp for the notice and meta lines, the time and the message body. They stay 12,
	 * 12 and 16 unless the constructor picks another set.
	 */
	int metaTextSize = 12;
	int timeTextSize = 12;
	int bodyTextSize = 16;
	public AbstractXMPPConnection connection;
	public Chat chat;
	public ChatSession session;	
	String uploadUrl = AppConfig.getUploadUrl();	
	public SharedPreferences prefs;	
	/**
	 * Selected rows keyed by cursor position. Only true entries are stored, so size() is the
	 * number of selected rows.
	 */
	private SparseBooleanArray selectedPositions ;
	/**
	 * Auto-download switches, one per media kind, read in the constructor with a default of true.
	 */
	boolean autoDownloadImages = false;
	boolean autoDownloadVideos = false;
	boolean autoDownloadAudio = false;
	boolean autoDownloadFiles = false;
	Runnable pendingTask;
	/**
	 * Keys (column 3) of the images, videos and voice messages whose auto-download has started. It
	 * outlives each adapter, since a reload builds a new one, so a row bound again does not
	 * download the same media twice.
	 */
	static final HashSet<String> autoDownloadsStarted = new HashSet<String>();
	/**
	 * The running transfer of each audio row, by the tag of its download or upload button. It
	 * outlives each adapter too, so a row bound again hands its cancel button the running task.
	 */
	static final HashMap<Object, AsyncTask> transfers = new HashMap<Object, AsyncTask>();
	Handler handler = new Handler();
	
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	public ChatMessageAdapter(
		Context context, Cursor cursor,
		boolean autoRequery, String ownJid, HashMap<String,Integer> displayNames,
		AbstractXMPPConnection connection, Chat chat, ChatSession session) {
		// The autoRequery argument is not passed on; the base class is always given false.
		super(context, cursor, false);
		this.context = context;
		this.ownJid = ownJid;
		inflater = LayoutInflater.from(context);
		this.displayNames = displayNames;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The font size is stored as a string with "16" as default. A non-numeric value makes
		// parseInt throw, and the constructor fails.
		fontSize = Integer.parseInt(prefs.getString("pref_font_size", "16"));
		// Only 14 and 18 change the sizes: 14 gives 10, 10 and 14 sp, and 18 gives 14, 14 and 18
		// sp. Any other value, 16 included, keeps 12, 12 and 16.
		if(fontSize == 14){
			metaTextSize = 10;
			timeTextSize = 10;
			bodyTextSize = 14;
		}else if(fontSize == 18){
			metaTextSize = 14;
			timeTextSize = 14;
			bodyTextSize = 18;
		}
		autoDownloadImages = prefs.getBoolean("media_auto_download_images", true);
		autoDownloadVideos = prefs.getBoolean("media_auto_download_videos", true);
		autoDownloadAudio = prefs.getBoolean("media_auto_download_audio", true);
		autoDownloadFiles = prefs.getBoolean("media_auto_download_files", true);
		store = MiveZoApplication.getDataManager();		
		selectedPositions = new SparseBooleanArray();
		this.connection = connection;
		this.chat = chat;
		this.session = session;
		
		// Creates the media folders that the paths built in bindView point into. mkdirs does
		// nothing for a folder that already exists.
		new File(AppConfig.IMAGE_DIR).mkdirs();
		new File(AppConfig.VIDEO_DIR).mkdirs();	
		new File(AppConfig.AUDIO_DIR).mkdirs();	
		new File(AppConfig.FILE_DIR).mkdirs();
		
		// Replaces the AppConfig value set at the field with the host and upload path from string
		// resources.
		uploadUrl = context.getString(R.string.webservice_host) + (context.getString(R.string.media_upload_webservice));
		
		// This field reads a named preferences file. The font and auto-download settings above
		// come from the default preferences instead.
		this.prefs = context.getSharedPreferences(MiveZoApplication.getPreferencesName(), Context.MODE_PRIVATE);		
	}
	
	@Override
	public void bindView(View view, Context context, Cursor curs) {
		
		// The background is set on every bind because a recycled view keeps the colour of the row
		// it showed before.
		view.setBackgroundColor(selectedPositions.get(curs.getPosition()) ? this.context.getResources().getColor(R.color.chat_list_selector) : Color.TRANSPARENT);		
		
		// Only rows whose column 1 equals ownJid are filled in below. Any other row keeps the
		// hidden main layout and visible notice line set next.
		String jid = curs.getString(1);
		
		TextView time = (TextView) view.findViewById(R.id.txt_time);
		time.setTextSize(TypedValue.COMPLEX_UNIT_SP, timeTextSize);	
		ImageView avatar = (ImageView) view.findViewById(R.id.img_avatar);
		ImageView status = (ImageView) view.findViewById(R.id.img_status);	
		LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.ll_main);
		// Every row starts with its main layout hidden and its notice line shown; each branch
		// below turns on what it needs.
		mainLayout.setVisibility(View.GONE);
		
		TextView txtStatus = (TextView) view.findViewById(R.id.txt_notice);
		txtStatus.setVisibility(View.VISIBLE);	
		txtStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, metaTextSize);		
		
		if(jid.equals(ownJid)){
			//Self destruct updates are shown on the notice line
			if(curs.getString(10).equals("7")){
				mainLayout.setVisibility(View.GONE);
				txtStatus.setVisibility(View.VISIBLE);
				
			}else{
			mainLayout.setVisibility(View.VISIBLE);			
			txtStatus.setVisibility(View.GONE);
			}
			// Column 2 gives direction: 1 is incoming, and any other value takes the outgoing
			// branch.
			if(curs.getInt(2) ==  1){ //incoming
			
				try {
					// If the lookup throws, the error is reported through ACRA and binding goes on
					// without a timer.
					final ChatMessage msg =  store.getMessage(curs.getString(0));
					// Starts the self-destruct timer of a secret-chat message (chat type 0) that has a
					// self-destruct time, unless the row is itself a self-destruct notice.
					if(msg.chatType == 0 && !msg.mediaType.equals("7") && msg.selfDestructTime != 0) {
						new SelfDestructTimer(this.context).schedule(msg.id+"", msg.selfDestructTime, msg.jid);
					}
				} catch (Exception e) {
					ACRA.getErrorReporter().handleException(e);				
				}
			
			/*
			 * Contact of the sender, used for the avatar
			 */
			Contact contact = new Contact();
			try{ 
				// If the lookup throws, the empty Contact stays, and the avatar step further down
				// sets no bitmap.
				contact = this.store.getContact(curs.getString(1));				
			}catch(Exception e){
				ACRA.getErrorReporter().handleException(e);			
			}
			
			TextView userTag = (TextView) view.findViewById(R.id.username);				
			userTag.setVisibility(View.GONE);
			// Must run while the cursor is on this row. It moves the cursor to the previous row
			// and back before the columns below are read.
			applyBubbleStyle(view, curs);
			
			// Type 0 is plain text. The body in column 6 goes through the emoji converter.
			if (curs.getInt(10) == 0){				
				TextView message = (TextView) view.findViewById(R.id.txt_msg);
				message.setText(new EmojiProvider(this.context).convert(curs.getString(6)));
				message.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);	
			}else if(curs.getString(10).equals("1")){
				final RoundedImageView previewImage = (RoundedImageView) view.findViewById(R.id.image);
				final ImageButton download = (ImageButton) view.findViewById(R.id.btn_download_image);
				
				final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress_download_image);
								
				// The cast needs the adapter to be built with an Activity. The returned height cap
				// also sizes the decoded bitmap below.
				final int targetWidth = fitImageSize(previewImage, ((Activity)this.context).getWindow().getDecorView());
				
				// Joins column 3, column 8 and the sender with commas. The same three values go to
				// the auto-download task.
				String downloadTag = curs.getString(3)+","+curs.getString(8)+","+jid;
				download.setVisibility(View.VISIBLE);
				download.setTag(downloadTag);
				// Column 12 holds the saved file name once the media is on the device, and is null
				// before that.
				if(curs.getString(12) == null){ //File not downloaded
					byte[] thumb  = curs.getBlob(22);
					if(thumb !=null){
						previewImage.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
					}
					if(this.autoDownloadImages){
						// add returns false when the key is already present, so only the first
						// bind of a message starts its download, even after a reload builds a new
						// adapter.
						if(autoDownloadsStarted.add(curs.getString(3))){
							new ImageDownloadTask(this).execute(new String[] {curs.getString(3),curs.getString(8),jid});
						}
					}else{
						// With auto-download off, only the download button made visible above is
						// shown.
						progress.setVisibility(View.GONE);
					}
				}
				else{
					download.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);				
					String mediaPath = AppConfig.IMAGE_DIR+curs.getString(12);
					Bitmap bitmap;
					File file = new File(mediaPath);
					// The database can name a file that is no longer on disk. Then the row falls
					// back to the thumbnail and clears the tag, so a tap finds no path.
					if(file.isFile()){
						// Decodes at 60 px below the height cap in each dimension. With a cap of
						// 810 the bitmap is sampled for about 750 by 750.
						bitmap = BitmapUtils.decodeSampledBitmap(AppConfig.IMAGE_DIR + curs.getString(12), targetWidth - 60, targetWidth - 60);
						previewImage.setImageBitmap(bitmap);					
						previewImage.setTag(AppConfig.IMAGE_DIR+curs.getString(12));
					}
					else{
						byte[] thumb  = curs.getBlob(22);
						if(thumb !=null){
							previewImage.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
						}
						previewImage.setScaleType(ScaleType.FIT_XY);
						previewImage.setTag(null);
					}		
				}
				// Listeners are set on every bind, so a recycled view never keeps the listener of
				// its previous row.
				download.setOnClickListener(new FileDownloadClickListener(this,progress,download));			
				previewImage.setOnClickListener(new OpenFileClickListener(this));
			}
			else if(curs.getString(10).equals("2")){
				final RoundedImageView previewImage = (RoundedImageView) view.findViewById(R.id.video);
				final ImageButton download = (ImageButton) view.findViewById(R.id.btn_download_video);
				final ImageButton play = (ImageButton) view.findViewById(R.id.btn_video_play);
				final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress_download_image);
				TextView duration = (TextView) view.findViewById(R.id.txt_duration);
				TextView fileSize = (TextView) view.findViewById(R.id.txt_size);
				// Column 24 holds the duration that DurationFormatter turns into text.
				duration.setText(DurationFormatter.format(curs.getLong(24)));
				duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, metaTextSize);
				fileSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, metaTextSize);
				DecimalFormat sizeFormat = new DecimalFormat("###.##");
				// Column 11 is the size in bytes, and the first division is an int division that
				// drops the remainder. Example: 3,670,016 bytes gives 3584, then 3.5, shown as
				// "3.5 MB" because the pattern keeps at most two decimals.
				double mbSize = curs.getInt(11)/(1024)/(1024.0);
				fileSize.setText(sizeFormat.format(mbSize)+ " MB");
				
				
				String downloadTag = curs.getString(3)+","+curs.getString(8)+","+jid;
				download.setTag(downloadTag);
								
				final int targetWidth = fitImageSize(previewImage, ((Activity)this.context).getWindow().getDecorView());
				
				if(curs.getString(12) == null){ //File not downloaded
					byte[] thumb  = curs.getBlob(22);
					if(thumb !=null){
						previewImage.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
					}
					// Follows the same once-per-message rule as images. With auto-download off,
					// the download button is shown instead of the progress bar.
					if(this.autoDownloadVideos){ 
						if(autoDownloadsStarted.add(curs.getString(3))){
							new VideoDownloadTask(this).execute(new String[] {curs.getString(3),curs.getString(8),jid});
						}
					}else{
						progress.setVisibility(View.GONE);
						download.setVisibility(View.VISIBLE);
					}
					// Without a saved file there is nothing to play.
					play.setVisibility(View.GONE);					
				}
				else{
					download.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);			
					
					
					String mediaPath = AppConfig.VIDEO_DIR+curs.getString(12);					
					File file = new File(mediaPath);
					play.setTag(AppConfig.VIDEO_DIR+curs.getString(12));
					
					try {
						// A null thumbnail makes decodeByteArray fail. The exception is reported
						// and binding goes on.
						byte[] thumb  = curs.getBlob(22);
						previewImage.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
						previewImage.setScaleType(ScaleType.FIT_XY);
						previewImage.setTag(null);
					} catch (Exception e) {
						ACRA.getErrorReporter().handleException(e);					
					}				
					
					// Play is shown only while the saved file still exists on disk.
					if(file.isFile()){
						play.setVisibility(View.VISIBLE);
					}else{
						play.setVisibility(View.GONE);
					}
				}		
				
				download.setOnClickListener(new VideoDownloadClickListener(this, progress, download));	
				play.setOnClickListener(new PlayVideoClickListener(this));
			}
			else if(curs.getString(10).equals("3")){
				ImageButton play = (ImageButton) view.findViewById(R.id.btn_audio_play);
				final ImageButton download = (ImageButton) view.findViewById(R.id.btn_audio_download);
				ImageButton cancel = (ImageButton) view.findViewById(R.id.btn_audio_cancel_download);
				TextView size = (TextView) view.findViewById(R.id.txt_audio_size);
				ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress_audio);
				SeekBar seek = (SeekBar) view.findViewById(R.id.seek_audio_play);
				TextView duration = (TextView) view.findViewById(R.id.txt_audio_length);
				
				
				size.setTextSize(TypedValue.COMPLEX_UNIT_SP, metaTextSize);
				duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, metaTextSize);
				// Drops the first three characters of the formatted duration for the shorter audio
				// label.
				duration.setText(DurationFormatter.format(curs.getLong(24)).substring(3));
				
				// Non-focusable children leave the list row itself able to receive item clicks.
				play.setFocusable(false);
				download.setFocusable(false);
				cancel.setFocusable(false);
				size.setFocusable(false);
				progress.setFocusable(false);
				seek.setFocusable(false);
				
				seek.setProgress(0);
				// The bar runs from 0 to 100 and is reset on each bind, so a recycled view does
				// not show another row's play position.
				seek.setMax(100);
				String sizeText = BitmapUtils.formatSize(curs.getInt(11),true);
				size.setText(sizeText);
				// A new MediaPlayer is made on each bind. The completion, prepared and play
				// listeners below all share this one instance.
				final MediaPlayer mediaPlayer = new MediaPlayer();
				// While column 12 is null, the path ends in the text "null" until a bind after the
				// download.
				play.setTag(AppConfig.AUDIO_DIR+curs.getString(12));
				// The seek bar carries the row id from column 0.
				seek.setTag(curs.getInt(0));
				download.setTag(curs.getString(3)+","+curs.getString(8)+","+jid);
				// The cancel button holds the running download of this row, so a cancel reaches it.
				cancel.setTag(transfers.get(download.getTag()));
				
				cancel.setOnClickListener(new CancelDownloadClickListener(this, download, progress, play, cancel,seek));
				
				mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this, seek,play));	
				mediaPlayer.setOnPreparedListener(new AudioPreparedListener(this, seek));		
				
				if(curs.getString(12) == null){ //File not downloaded
						// Auto-download starts once a message. A row bound again shows its running
						// download, or the download button once it ended or was cancelled.
						if(this.autoDownloadAudio && autoDownloadsStarted.add(curs.getString(3))){
							// The task returned by execute goes onto the cancel button and into
							// transfers under the download key, where later binds of this row find
							// it.
							cancel.setTag(new AudioDownloadTask(this).execute(new String[] {curs.getString(3),curs.getString(8),jid}));
							transfers.put(download.getTag(), (AsyncTask) cancel.getTag());
						}
						// A non-null tag means a transfer was found in transfers or was just
						// started. In that case progress and cancel replace the download button.
						if(cancel.getTag() != null){
							download.setVisibility(View.GONE);
							cancel.setVisibility(View.VISIBLE);
							progress.setVisibility(View.VISIBLE);
							play.setVisibility(View.GONE);
							seek.setVisibility(View.GONE);
						}else{
							download.setVisibility(View.VISIBLE);
							cancel.setVisibility(View.GONE);
							progress.setVisibility(View.GONE);
							play.setVisibility(View.GONE);
							seek.setVisibility(View.GONE);
						}
				}
				else{
					// A saved audio file shows only play and the seek bar.
					download.setVisibility(View.GONE);
					cancel.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
					play.setVisibility(View.VISIBLE);
					seek.setVisibility(View.VISIBLE);
					
				}
				// The listeners share the same views, so they can switch the row between its
				// download, progress and playback states.
				download.setOnClickListener(new StartAudioDownloadClickListener(this, download, progress, play, cancel,seek));	
				play.setOnClickListener(new AudioToggleClickListener(this, mediaPlayer, download, progress, play, cancel,seek));	
				
			}else if(curs.getString(10).equals("5")){
				ImageView contactAvatar = (ImageView) view.findViewById(R.id.img_contact_avatar);
				Button viewContact = (Button) view.findViewById(R.id.btn_view_contact);				
				// Column 12 is shown as the button text, and column 6 is kept as its tag.
				viewContact.setText(curs.getString(12));
				viewContact.setTag(curs.getString(6));
				viewContact.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
				
				/*
				 * Code for fetching Contact Photo and setting it on the image view
				 */
				try{
					// A null blob throws inside the try, and the avatar view is left as it was.
					byte[] thumb  = curs.getBlob(22);
					contactAvatar.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));					
				}catch(Exception e){
					// No photo available
				}
				
				contactAvatar.setOnClickListener(new NoOpTagClickListener(this));
				viewContact.setOnClickListener(new ContactCardClickListener(this));
			}
			else if(curs.getString(10).equals("4")){
				RoundedImageView mapImage = (RoundedImageView) view.findViewById(R.id.map_image);
				// The tag joins the numeric columns 14 and 15 and the body from column 6 with
				// commas, for the tap listener to read.
				mapImage.setTag(curs.getDouble(14)+","+curs.getDouble(15)+","+curs.getString(6));
								
				// Called here for its side effect of sizing the map view.
				final int targetWidth = fitImageSize(mapImage, ((Activity)this.context).getWindow().getDecorView());
				
				try{
					byte[] thumb  = curs.getBlob(22);
					mapImage.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
					   
				}catch(Exception e){
					
				} 
				
				mapImage.setOnClickListener(new MapLinkClickListener(this));
			}
			else if(curs.getString(10).equals("6")){
				ImageView downloadFile = (ImageView) view.findViewById(R.id.btn_download_file);
				ImageView openFile = (ImageView) view.findViewById(R.id.btn_view_file);
				ProgressBar progress =(ProgressBar) view.findViewById(R.id.progress_file);		
				TextView fileName =  (TextView) view.findViewById(R.id.txt_file_name);
				TextView fileSize = (TextView) view.findViewById(R.id.txt_file_size);
				fileName.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
				fileSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, metaTextSize);
				// The size text comes from BitmapUtils.formatSize, applied to the byte count in
				// column 11.
				String sizeText = BitmapUtils.formatSize(curs.getInt(11),true);
				fileSize.setText(sizeText);
				// Shows only the last path segment of column 12. A null column 12 makes the File
				// constructor throw.
				fileName.setText(new File(curs.getString(12)).getName());
				
				final ChatMessage msg =  store.getMessage(curs.getString(0));
				// Unlike the image and video keys, the file download key starts with column 0.
				downloadFile.setTag(curs.getString(0)+","+curs.getString(8)+","+jid);
				
				// The open tag joins column 9 with the path in column 12.
				openFile.setTag(curs.getString(9)+","+curs.getString(12));
				
				
				// Only an incoming file not yet saved (transfer state not 0) offers or starts a
				// download. Any other file is local and shows the open button.
				if(msg.direction == 1 && msg.uploadStatus != 0){
					if(this.autoDownloadFiles){
						downloadFile.setVisibility(View.GONE);
						openFile.setVisibility(View.GONE);
						progress.setVisibility(View.VISIBLE);
						// The task gets column 0, column 8 and the sender. The progress bar stays
						// visible until a later bind shows another state.
						new MediaDownloadTask(this).execute(new String[] {curs.getString(0), curs.getString(8),jid});
							
						
					}else{
						downloadFile.setVisibility(View.VISIBLE);
						openFile.setVisibility(View.GONE);
						progress.setVisibility(View.GONE);
					}
				}else{
					downloadFile.setVisibility(View.GONE);
					openFile.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
				}
				
				downloadFile.setOnClickListener(new DownloadClickListener(this, downloadFile, openFile, progress));	
				openFile.setOnClickListener(new FileOpenClickListener(this));	
				
				
			}else if(curs.getString(10).equals("7")){
				//Code for setting the message for self destruct
				int selfDestructTime =  curs.getInt(27);
				// Column 27 holds the self-destruct setting. Each listed value picks its notice
				// string, and any other value sets no text on this bind.
				if(selfDestructTime == 0){					
					txtStatus.setText(this.context.getResources().getString(R.string.self_dest_off));
				}else if(selfDestructTime == 2){
					
					txtStatus.setText(this.context.getResources().getString(R.string.self_dest_2));
				}else if(selfDestructTime == 5){
					
					txtStatus.setText(this.context.getResources().getString(R.string.self_dest_5));	
				}else if(selfDestructTime == 60){
					txtStatus.setText(this.context.getResources().getString(R.string.self_dest_1m));
				}else if(selfDestructTime == 3600){
					txtStatus.setText(this.context.getResources().getString(R.string.self_dest_1h));
				}else if(selfDestructTime == 86400){
					txtStatus.setText(this.context.getResources().getString(R.string.self_dest_1d));
				}else if(selfDestructTime == 604800){
					txtStatus.setText(this.context.getResources().getString(R.string.self_dest_1w));
				}
			}
			try {
				// A null avatar leaves the image view as it was, and a decode error is swallowed.
				byte[] avatarBytes = contact.getAvatar();
				if(avatarBytes != null){
					Bitmap bmp = BitmapFactory.decodeByteArray(avatarBytes,0,avatarBytes.length);
					avatar.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bmp, 180f));
				}
			}catch(Exception e){
				// Do Nothing
			}
			
			Date date = new Date();
			date.setTime(curs.getLong(7));
			// Shows the column 7 timestamp in milliseconds as a 24-hour hour and minute.
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			time.setText(format.format(date));
			// The delivery icon appears only on outgoing rows.
			status.setVisibility(View.GONE);
			}else{

			//Outgoing messages
			ChatMessage msg = store.getMessage(""+curs.getInt(0));
			try {
				byte[] avatarBytes = MiveZoApplication.getAvatarBytes();
				if(avatarBytes != null){
					Bitmap bmp = BitmapFactory.decodeByteArray(avatarBytes,0,avatarBytes.length);
					avatar.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bmp, 180f));
				}
			}catch(Exception e){
				// Do Nothing
			}
			
			status.setVisibility(View.VISIBLE);

			// Column 4 picks the delivery icon: 2 or 3 mean unsent, 1 means it reached the server,
			// 0 means it reached the recipient, and 5 means read. Any other value leaves the icon
			// unchanged.
			if(curs.getInt(4) == 3 || curs.getInt(4) == 2){
				status.setImageResource(R.drawable.message_unsent);
			}else if(curs.getInt(4) == 1){
				status.setImageResource(R.drawable.receipt_from_server);
			}else if(curs.getInt(4) == 0){
				status.setImageResource(R.drawable.receipt_from_target);
			}else if(curs.getInt(4) == 5){
				status.setImageResource(R.drawable.read_receipt_from_target);
			}

			Date date = new Date();
			date.setTime(curs.getLong(7));
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			time.setText(format.format(date));
			
			
			applyBubbleStyle(view, curs);
			
				if (curs.getInt(10) == 0){
					TextView message = (TextView) view.findViewById(R.id.txt_msg);
					message.setText(new EmojiProvider(this.context).convert(curs.getString(6)));
					message.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);	
				}else if(curs.getString(10).equals("1")){				
					final RoundedImageView previewImage = (RoundedImageView) view.findViewById(R.id.image);
					ImageButton retry = (ImageButton) view.findViewById(R.id.btn_upload_image);
					ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress_upload_image);
					File file = new File(AppConfig.IMAGE_DIR+ curs.getString(12));				
					
					final int targetWidth = fitImageSize(previewImage, ((Activity)this.context).getWindow().getDecorView());
					
					// The retry key is the row id and the recipient, joined with a comma.
					retry.setTag(curs.getString(0) + "," + jid);		
					retry.setVisibility(View.GONE);
					// Progress is the default. The status checks below change it only when the
					// local image exists.
					progress.setVisibility(View.VISIBLE);
					
					if(file.exists()){
						Bitmap bitmap = BitmapUtils.decodeSampledBitmap(AppConfig.IMAGE_DIR + curs.getString(12), targetWidth-60, targetWidth-60);
						previewImage.setImageBitmap(bitmap);
						previewImage.setTag(AppConfig.IMAGE_DIR+curs.getString(12));									
						// Stored uploadStatus 3 starts a send on this bind, 2 shows the running
						// upload, and 1 offers retry. Any other value counts as sent.
						if(msg.uploadStatus == 3){
							retry.setVisibility(View.GONE);
							progress.setVisibility(View.VISIBLE);
														
							new MediaSendTask(this).execute(new String[] {curs.getString(0),jid});								
						}else if(msg.uploadStatus == 2){
							retry.setVisibility(View.GONE);
							progress.setVisibility(View.VISIBLE);
						}
						else if(msg.uploadStatus == 1){
							retry.setVisibility(View.VISIBLE);
							progress.setVisibility(View.GONE);
						}
						else{											
							retry.setVisibility(View.GONE);							
							progress.setVisibility(View.GONE);							
						}
					}
					else{
						// Without the local file no upload controls appear, and the thumbnail
						// column stands in for the picture.
						retry.setVisibility(View.GONE);
						progress.setVisibility(View.GONE);
						byte[] thumb  = curs.getBlob(22);
						if(thumb !=null){
							previewImage.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
						}
						previewImage.setTag(null);
					}
					previewImage.setOnClickListener(new OpenDocumentClickListener(this));		
					retry.setOnClickListener(new MediaSendRetryClickListener(this, progress, retry));
				}else if(curs.getString(10).equals("2")){	
					final RoundedImageView previewImage = (RoundedImageView) view.findViewById(R.id.video);
					final ImageButton retry = (ImageButton) view.findViewById(R.id.btn_upload_video);
					final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress_upload_image);
					final ImageButton play = (ImageButton) view.findViewById(R.id.btn_video_play);
					final TextView duration = (TextView) view.findViewById(R.id.txt_duration);
					final TextView fileSize = (TextView) view.findViewById(R.id.txt_size);
					duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, metaTextSize);
					fileSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, metaTextSize);
					previewImage.setFocusable(false);
					retry.setFocusable(false);
					progress.setFocusable(false);
					play.setFocusable(false);
					duration.setFocusable(false);
					fileSize.setFocusable(false);
					duration.setText(DurationFormatter.format(curs.getLong(24)));
					DecimalFormat sizeFormat = new DecimalFormat("###.##");
					// Uses the same byte-to-MB conversion as incoming videos.
					double mbSize = curs.getInt(11)/(1024)/(1024.0);
					fileSize.setText(sizeFormat.format(mbSize)+ " MB");
					
					File file = new File(AppConfig.VIDEO_DIR+ curs.getString(12));				
	
					final int targetWidth = fitImageSize(previewImage, ((Activity)this.context).getWindow().getDecorView());
					
					retry.setTag(curs.getString(0)+","+jid);
					
					// Both start hidden, and the status branch below decides which one shows.
					retry.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
					try{
						byte[] thumb  = curs.getBlob(22);
						previewImage.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
						previewImage.setTag(null);						
					}catch(Exception e){
						e.printStackTrace();
					}
					// Uses the same status codes as outgoing images. Play appears only once the
					// upload is done, tagged with the local video path.
					if(msg.uploadStatus == 3){
						retry.setVisibility(View.GONE);
						progress.setVisibility(View.VISIBLE);
						play.setVisibility(View.GONE);
						new VideoSendTask(this).execute(new String[] {curs.getString(0),jid}); 
						
					}else if(msg.uploadStatus == 2){
						retry.setVisibility(View.GONE);
						progress.setVisibility(View.VISIBLE);
						play.setVisibility(View.GONE);						
					}
					else if(msg.uploadStatus == 1){
						retry.setVisibility(View.VISIBLE);
						progress.setVisibility(View.GONE);
						play.setVisibility(View.GONE);						
					}
					else{
						play.setVisibility(View.VISIBLE);	
						play.setTag(AppConfig.VIDEO_DIR + curs.getString(12));					
						retry.setVisibility(View.GONE);	
						progress.setVisibility(View.GONE);						
					}	
					previewImage.setOnClickListener(new MimeViewClickListener(this));
					retry.setOnClickListener(new VideoSendRetryClickListener(this, progress, retry, play));
					play.setOnClickListener(new VideoPlayClickListener(this));
				}else if(curs.getString(10).equals("3")){
					
					
					final ImageButton play = (ImageButton) view.findViewById(R.id.btn_audio_play);
					ImageButton upload = (ImageButton) view.findViewById(R.id.btn_audio_upload);
					ImageButton cancel = (ImageButton) view.findViewById(R.id.btn_audio_cancel_upload);
					TextView size = (TextView) view.findViewById(R.id.txt_audio_size);
					ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress_audio);
					SeekBar seek = (SeekBar) view.findViewById(R.id.seek_audio_play);
					TextView duration = (TextView) view.findViewById(R.id.txt_audio_length);
					
					size.setTextSize(TypedValue.COMPLEX_UNIT_SP, metaTextSize);
					duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, metaTextSize);
					duration.setText(DurationFormatter.format(curs.getLong(24)).substring(3));
					play.setFocusable(false);
					upload.setFocusable(false);
					cancel.setFocusable(false);
					size.setFocusable(false);
					progress.setFocusable(false);
					seek.setFocusable(false);
					String sizeText = BitmapUtils.formatSize(curs.getInt(11),true);
					size.setText(sizeText);
					seek.setProgress(0);
					seek.setMax(100);
					final MediaPlayer mediaPlayer = new MediaPlayer();
					play.setTag(AppConfig.AUDIO_DIR+curs.getString(12));
					// The seek bar carries the row id from column 0.
					seek.setTag(curs.getInt(0));			
					upload.setTag(curs.getString(0)+","+jid);
					// The cancel button holds the running upload of this row, so a cancel reaches it.
					cancel.setTag(transfers.get(upload.getTag()));
					cancel.setOnClickListener(new CancelVideoClickListener(this, upload, progress, play, cancel,seek));
					
					mediaPlayer.setOnCompletionListener(new SentAudioCompletionListener(this, seek,play));	
					mediaPlayer.setOnPreparedListener(new SentAudioPreparedListener(this, seek));			
					
					if(msg.uploadStatus == 3){
						upload.setVisibility(View.GONE);						
						play.setVisibility(View.GONE);	
						cancel.setVisibility(View.VISIBLE);										
						progress.setVisibility(View.VISIBLE);		
						seek.setVisibility(View.GONE);
						// Sets the stored transfer state of column 3 to 0 before the upload
						// starts. The task is kept on the cancel button and in transfers, as in
						// the incoming download branch.
						store.updateTransferState(curs.getString(3), 0);
						cancel.setTag(new MediaUploadTask(this).execute(new String[] {curs.getString(0),jid}));
						transfers.put(upload.getTag(), (AsyncTask) cancel.getTag());
					}else if(msg.uploadStatus == 2){
						upload.setVisibility(View.GONE);		
						play.setVisibility(View.GONE);	
						cancel.setVisibility(View.VISIBLE);										
						progress.setVisibility(View.VISIBLE);	
						seek.setVisibility(View.GONE);	
					}
					else if(msg.uploadStatus == 1){
						upload.setVisibility(View.VISIBLE);
						play.setVisibility(View.GONE);	
						cancel.setVisibility(View.GONE);										
						progress.setVisibility(View.GONE);	
						seek.setVisibility(View.GONE);	
					}
					else{
						upload.setVisibility(View.GONE);		
						cancel.setVisibility(View.GONE);										
						progress.setVisibility(View.GONE);	
						play.setVisibility(View.VISIBLE);
						seek.setVisibility(View.VISIBLE);							
					}
					
					upload.setOnClickListener(new StartAudioUploadClickListener(this, upload, progress, play, cancel,seek));		
					play.setOnClickListener(new SentAudioToggleClickListener(this, mediaPlayer, upload, progress, play, cancel,seek));				
				}
				else if(curs.getString(10).equals("4")){				
					RoundedImageView mapImage = (RoundedImageView) view.findViewById(R.id.map_image);
					ImageButton retry = (ImageButton) view.findViewById(R.id.btn_upload_image);
					ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress_upload_image);
					mapImage.setTag(curs.getDouble(14)+","+curs.getDouble(15)+","+curs.getString(6));
									
					final int targetWidth = fitImageSize(mapImage, ((Activity)this.context).getWindow().getDecorView());
					
					retry.setTag(curs.getString(0)+","+jid);
					retry.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
					try{
						byte[] thumb  = curs.getBlob(22);
						mapImage.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
						   
					}catch(Exception e){
						
					} 
					// Location rows also check readStatus: status 3 with read status 1 shows
					// progress, and status 2 with read status 0 shows retry. Anything else shows
					// neither, and this branch starts no task.
					if(msg.uploadStatus == 3 && msg.readStatus == 1)
					{
						retry.setVisibility(View.GONE);
						progress.setVisibility(View.VISIBLE);					
					}
					else if(msg.uploadStatus == 2 && msg.readStatus == 0){
						retry.setVisibility(View.VISIBLE);
						progress.setVisibility(View.GONE);
					
					}
					else{
						retry.setVisibility(View.GONE);							
						progress.setVisibility(View.GONE);								
					}																
					mapImage.setOnClickListener(new OpenMapClickListener(this));
					retry.setOnClickListener(new ShowProgressClickListener(this, progress, retry));
				}else if(curs.getString(10).equals("5")){
					ImageView contactAvatar = (ImageView) view.findViewById(R.id.img_contact_avatar);
					Button viewContact = (Button) view.findViewById(R.id.btn_view_contact);					
					viewContact.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
					viewContact.setText(curs.getString(12));
					viewContact.setTag(curs.getString(6));
					
					/*
					 * Code for fetching Contact Photo and setting it on the image view
					 */
					
					try{
						byte[] thumb  = curs.getBlob(22);
						contactAvatar.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));					
					}catch(Exception e){
						// No photo available
					}
					
					contactAvatar.setOnClickListener(new TagReadClickListener(this));
					viewContact.setOnClickListener(new OpenContactClickListener(this));
				}else if(curs.getString(10).equals("6")){
					ImageView uploadFile = (ImageView) view.findViewById(R.id.btn_upload_file);
					ImageView openFile = (ImageView) view.findViewById(R.id.btn_view_file);
					ProgressBar progress =(ProgressBar) view.findViewById(R.id.progress_file);				
					TextView fileName =  (TextView) view.findViewById(R.id.txt_file_name);
					TextView fileSize = (TextView) view.findViewById(R.id.txt_file_size);
					fileName.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
					fileSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, metaTextSize);
					
					uploadFile.setFocusable(false);
					openFile.setFocusable(false);
					progress.setFocusable(false);
					fileName.setFocusable(false);
					fileSize.setFocusable(false);
					
					String sizeText = BitmapUtils.formatSize(curs.getInt(11),true);
					fileSize.setText(sizeText);
					fileName.setText(new File(curs.getString(12)).getName());
					
					final ChatMessage fileMsg =  store.getMessage(curs.getString(0));
					uploadFile.setTag(curs.getString(0)+","+jid);
					openFile.setTag(curs.getString(9)+","+curs.getString(12));
					// Checked in order: 3 with read status 1 uploads now, 2 with no media URL
					// shows progress, and 2 with read status 1 offers upload. Otherwise the file
					// can be opened, so the third case only applies once a media URL exists.
					if(fileMsg.uploadStatus == 3 && msg.readStatus == 1){
						uploadFile.setVisibility(View.GONE);
						openFile.setVisibility(View.GONE);
						progress.setVisibility(View.VISIBLE);
						// Stores transfer state 2 for this packet id before the upload task
						// starts.
						store.updateTransferState(msg.packetId, 2);
						new FileUploadTask(this).execute(new String[] {curs.getString(0),jid});
					}else if(msg.mediaUrl == null && msg.uploadStatus == 2){
						uploadFile.setVisibility(View.GONE);
						openFile.setVisibility(View.GONE);
						progress.setVisibility(View.VISIBLE);
					}
					else if(fileMsg.uploadStatus == 2 && msg.readStatus == 1){
						uploadFile.setVisibility(View.VISIBLE);
						openFile.setVisibility(View.GONE);
						progress.setVisibility(View.GONE);
					}
					else{
						uploadFile.setVisibility(View.GONE);
						openFile.setVisibility(View.VISIBLE);
						progress.setVisibility(View.GONE);
					}
					
					uploadFile.setOnClickListener(new FileUploadClickListener(this, uploadFile, openFile, progress));	
					openFile.setOnClickListener(new FileOpenClickListener(this));	
					
				}
				else if(curs.getString(10).equals("7")){
					//Code for setting the message for self destruct
					int selfDestructTime =  curs.getInt(27);
					if(selfDestructTime == 0){					
						txtStatus.setText(this.context.getResources().getString(R.string.self_dest_off));
					}else if(selfDestructTime == 2){
						
						txtStatus.setText(this.context.getResources().getString(R.string.self_dest_2));
					}else if(selfDestructTime == 5){
						
						txtStatus.setText(this.context.getResources().getString(R.string.self_dest_5));	
					}else if(selfDestructTime == 60){
						txtStatus.setText(this.context.getResources().getString(R.string.self_dest_1m));
					}else if(selfDestructTime == 3600){
						txtStatus.setText(this.context.getResources().getString(R.string.self_dest_1h));
					}else if(selfDestructTime == 86400){
						txtStatus.setText(this.context.getResources().getString(R.string.self_dest_1d));
					}else if(selfDestructTime == 604800){
						txtStatus.setText(this.context.getResources().getString(R.string.self_dest_1w));
					}
				}
				else if(curs.getString(10).equals("9")){
					mainLayout.setVisibility(View.GONE);
					txtStatus.setVisibility(View.VISIBLE);
					txtStatus.setText(curs.getString(6));
				}else if(curs.getString(10).equals("10")){
					mainLayout.setVisibility(View.GONE);
					txtStatus.setVisibility(View.VISIBLE);
					txtStatus.setText(curs.getString(6));
				}
			}
			// The day header appears only when this row's day differs from the previous row's, so
			// each day's first message carries it.
			TextView date = (TextView) view.findViewById(R.id.txt_date);
			date.setTextSize(TypedValue.COMPLEX_UNIT_SP, metaTextSize);
			// Nine M letters give the full month name, followed by a two-digit day and a
			// four-digit year.
			SimpleDateFormat dayFormat = new SimpleDateFormat("MMMMMMMMM dd, yyyy");
			long millis = curs.getLong(7);
			Date rowDate = new Date();
			rowDate.setTime(millis);			
			String day = dayFormat.format(rowDate);
			String previousDay = "";
			// Position 0 keeps an empty previousDay, so the first row always gets a header.
			if(curs.getPosition() > 0){
				if(curs.moveToPrevious()){
					long previousMillis = curs.getLong(7);
					// Moves back to this row, because the caller's cursor is shared and is
					// expected to stay on the bound position.
					curs.moveToNext();
					// DateFormat.format accepts a Long and treats it as milliseconds.
					previousDay = dayFormat.format(previousMillis);
				}
			}
		
			if(!day.equals(previousDay)){
				date.setText(day);						
				date.setVisibility(View.VISIBLE);
			}else{					
				date.setVisibility(View.GONE);					
			}
		}
	}
		
		/**
		 * Sizes a media preview from the decor view: width is 82% of the screen width, and height
		 * is capped at 75% of the smaller side, which is returned. Example: for 1080 by 1920 the
		 * cap is 810 and the width is 885 after int division. Before layout the decor reports 0,
		 * so both values come out 0.
		 */
		private static int fitImageSize(RoundedImageView view,View decor){
			int screenWidth = decor.getWidth();
			int screenHeight = decor.getHeight();			
			int min = Math.min(screenWidth, screenHeight);
			int targetWidth = (75*min)/(100);			
			int width = (82 * decor.getWidth())/100;
			view.getLayoutParams().width=width;
			if(view.getLayoutParams().height > targetWidth){
				view.getLayoutParams().height = targetWidth;
			}
			view.setMaxHeight(targetWidth);		
			return targetWidth;
		}
		/**
		 * Adapter functions
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Even types are incoming (left) layouts and odd types outgoing (right), in pairs for
			// text, image, video, audio, location, contact and file. getItemViewType returns only
			// 0 to 13, and each value has a branch, so v is never null.
			View v = null;
			if(getItemViewType(cursor.getPosition()) == 0)
				v = inflater.inflate(R.layout.chat_text_left, parent, false);
			else if(getItemViewType(cursor.getPosition()) == 1)
				v = inflater.inflate(R.layout.chat_text_right, parent, false);
			else if(getItemViewType(cursor.getPosition()) == 2)
				v = inflater.inflate(R.layout.chat_image_left, parent, false);
			else if(getItemViewType(cursor.getPosition()) == 3)
				v = inflater.inflate(R.layout.chat_image_right, parent, false);	
			
			else if(getItemViewType(cursor.getPosition()) == 4)
				v = inflater.inflate(R.layout.chat_video_left, parent, false);
			else if(getItemViewType(cursor.getPosition()) == 5)
				v = inflater.inflate(R.layout.chat_video_right, parent, false);	
			
			else if(getItemViewType(cursor.getPosition()) == 6)
				v = inflater.inflate(R.layout.chat_audio_left, parent, false);
			else if(getItemViewType(cursor.getPosition()) == 7)
				v = inflater.inflate(R.layout.chat_audio_right, parent, false);	
			
			else if(getItemViewType(cursor.getPosition()) == 8)
				v = inflater.inflate(R.layout.chat_location_left, parent, false);
			else if(getItemViewType(cursor.getPosition()) == 9)
				v = inflater.inflate(R.layout.chat_location_right, parent, false);	
			
			else if(getItemViewType(cursor.getPosition()) == 10)
				v = inflater.inflate(R.layout.chat_contact_left, parent, false);
			else if(getItemViewType(cursor.getPosition()) == 11)
				v = inflater.inflate(R.layout.chat_contact_right, parent, false);	
			
			else if(getItemViewType(cursor.getPosition()) == 12)
				v = inflater.inflate(R.layout.chat_file_left, parent, false);
			else if(getItemViewType(cursor.getPosition()) == 13)
				v = inflater.inflate(R.layout.chat_file_right, parent, false);	
			
			return v;
		}
		
		@Override
		public int getViewTypeCount() {
			// Must exceed the largest type getItemViewType returns, 13, because the list keeps one
			// recycle pool per type.
			return 14;
		}
		
		
		/**
		 * Uses the full balloon and 12 px top padding for the first message in a run of one
		 * direction. A message that follows one in the same direction gets no padding and the _ext
		 * balloon.
		 */
		private void applyBubbleStyle(View view,Cursor cursor){
			boolean firstInSequenceSet=true;
			View bubbleBackground = view.findViewById(R.id.ll_txt_msg);
			LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.ll_main);
			
			int position=cursor.getPosition();
			
			//find the sender of the previous message as well as of this one
			if(position !=0){
			// getItem moves the shared cursor. Reading the current position second moves it back
			// to this row, which the lines below and the rest of bindView rely on.
			boolean prevIncoming = ((Cursor)getItem(position-1)).getInt(2)==1;
			boolean currIncoming = ((Cursor)getItem(position)).getInt(2)==1;
			if(!currIncoming && prevIncoming){
				firstInSequenceSet=true;
				
			}
			else if(currIncoming && !prevIncoming){
				firstInSequenceSet=true;
			}
			else{
				firstInSequenceSet=false;
			}
				}
				//A message that continues a sequence gets no top padding
				if(!firstInSequenceSet){
					mainLayout.setPadding(0,0,0,0);
					// Column 2 equal to 0 takes the outgoing balloon; every other value takes the
					// incoming one.
					if(cursor.getInt(2)==0){
						bubbleBackground.setBackgroundResource(R.drawable.balloon_outgoing_normal_ext);
					}
					else{
						bubbleBackground.setBackgroundResource(R.drawable.balloon_incoming_normal_ext);
					}
				}
				else{
					mainLayout.setPadding(0,12,0,0);
					if(cursor.getInt(2)==0){
						bubbleBackground.setBackgroundResource(R.drawable.balloon_outgoing_normal);
					}
					else{
						bubbleBackground.setBackgroundResource(R.drawable.balloon_incoming_normal);
					}
				}
				
				
		}
		
		
		@Override
		public int getItemViewType(int position) {
			// getItem moves the cursor to the given position. newView asks about the cursor's own
			// position, so there the cursor does not move.
			Cursor curs = (Cursor) getItem(position);
		
			// Incoming media types map to the even numbers 2 to 12 and outgoing ones to the odd
			// numbers 3 to 13. Text, notices and unknown types fall to 0 or 1. Example: outgoing
			// type "3" gives 7, which is chat_audio_right.
			if(curs.getInt(2) == 1){ //incoming
				if(curs.getString(10).equals("1")){
					return 2;
				}
				else if(curs.getString(10).equals("2")){
					return 4;
				}
				else if(curs.getString(10).equals("3")){
					return 6;
				}else if(curs.getString(10).equals("4")){
					return 8;
				}else if(curs.getString(10).equals("5")){
					return 10;
				}else if(curs.getString(10).equals("6")){
					return 12;
				}
				else{
					return 0;
				}
			}
			else{
				if(curs.getString(10).equals("1")){
					return 3;
				}
				else if(curs.getString(10).equals("2")){
					return 5;
				}else if(curs.getString(10).equals("3")){
					return 7;
				}else if(curs.getString(10).equals("4")){
					return 9;
				}else if(curs.getString(10).equals("5")){
					return 11;
				}else if(curs.getString(10).equals("6")){
					return 13;
				}
				else{
					return 1;
				}
			}
			
		}

		public final void toggleSelection(int position)
		{
		  // get returns false for an absent position, so the first toggle selects it.
		  boolean selected = !this.selectedPositions.get(position);
		  if(selected)
		  {
			  this.selectedPositions.put(position, selected);
		  }
		  else
		  {
			  // Deleting the entry instead of storing false keeps size() equal to the number of
			  // selected rows.
			  this.selectedPositions.delete(position);
		  }
		  // Rebinds the visible rows so bindView updates the selection background.
		  this.notifyDataSetChanged();
		}
		
		 public final void clearSelection() {
			// Builds a new array, so an array returned earlier by getSelection keeps the old
			// selection.
			this.selectedPositions = new SparseBooleanArray();
			this.notifyDataSetChanged();
		  }
		   
		  public final int getSelectionCount() {
			  return this.selectedPositions.size();
		  }
		   
		  public final SparseBooleanArray getSelection() {
			  return this.selectedPositions;
		  }
		  
		  


		/**
		 * Sends the message on the given chat. Only when ctx is non-null does it then update the
		 * stored status, broadcast and play the send sound. A NotConnectedException skips all of
		 * these steps.
		 */
		public final void sendMessage(Context ctx, Message message, Chat chat) {
	        try {
	        	chat.sendMessage(message);
	        	

	    		if(ctx!=null)
				{
	    			String jid = message.getTo();
					String packetId = message.getPacketID();
					ChatDataManager store = MiveZoApplication.getDataManager();
				
					ChatMessage stored = store.getMessage(packetId);
					// A stored message with non-zero uploadStatus gets message status 1, recorded
					// under the bare jid.
					if(stored.uploadStatus!=0)
					{
						// split("/")[0] drops the resource part, so "user@host/res" becomes
						// "user@host".
						store.updateMessageStatus(jid.split("/")[0], packetId, 1);
					}
					// The broadcast uses the action "chat" and carries the bare jid in the extra
					// "jid".
					Intent intent = new Intent("chat");
		    		intent.putExtra("jid", ""+jid.split("/")[0]);
		    		ctx.sendBroadcast(intent);
		    		MessageEncoder.playSound(ctx, R.raw.send_message);
				}
				
	        } catch (SmackException.NotConnectedException e) {
	        	// Not connected: the message is not sent
	        }
	}
				

						
}
