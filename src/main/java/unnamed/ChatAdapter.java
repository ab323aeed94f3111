/*
 * Fills the rows of a chat list from a message cursor: getItemViewType picks one of 14 layouts
 * from the direction column (2) and the type column (10), newView inflates that layout, and
 * bindView fills it. bindView writes group notices for types above 6, and otherwise received or
 * sent text, image, video, audio, location, contact and file rows with their download, upload and
 * playback controls. It starts background tasks and hands click listeners this adapter.
 * Preferences are read once at construction, two static tables carry transfer state across adapter
 * instances, and a position set drives row highlighting for multi-select.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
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
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Reads every cursor column by index, so the query behind the cursor must keep its column order.
 * The columns used are 0 (id), 1, 2 (direction), 3 (media key), 4 (status), 6 (body or notice
 * target), 7 (timestamp), 10 (type), 11 (size), 12 (local media name), 14 and 15 (latitude and
 * longitude), 17 (participant jid), 22 (thumbnail) and 24 (duration).
 */
public class ChatAdapter extends CursorAdapter {

  /**
   * Raw "pref_font_size" value. Only 14 and 18 change the three text sizes below.
   */
  int fontSizeSetting = 0;
  Context context;
  String localUserJid;
  LayoutInflater inflater;
  /**
   * The empty map is replaced by the constructor's argument, so it only holds until construction
   * ends.
   */
  private HashMap<String, Integer> participantIndex = new HashMap<String, Integer>();
  ChatDataManager dataManager;
  /**
   * Auto-download and auto-play switches. They stay false until the constructor copies them from
   * preferences, and bindView reads them on every bind.
   */
  boolean autoDownloadImages = false;
  boolean autoDownloadVideos = false;
  boolean autoDownloadAudio = false;
  boolean autoDownloadFiles = false;
  boolean autoPlayChannelAudio = false;
  /**
   * The value from AppConfig lasts only until the constructor overwrites it with the two
   * webservice string resources joined together.
   */
  String serverUrl = AppConfig.getUploadUrl();
  Handler handler = new Handler();
  String logTag = ChatAdapter.class.getSimpleName();

  /**
   * Sizes in sp for small labels (dates, times, sizes) and large text (message bodies, names). The
   * defaults fit a font setting of 16.
   */
  int textSizeSmall = 12;
  int textSizeMedium = 12;
  int textSizeLarge = 16;
  public AbstractXMPPConnection connection;
  public MultiUserChat chatRoom;
  public MessageHandler groupInfo;
  String groupJid;

  Runnable refreshTask;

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

  /**
   * Reads preferences and sets up shared state before any bind. The directory creation and the
   * selection set must exist before bindView builds file paths or calls selectedPositions.get.
   */
  public ChatAdapter(
      Context context,
      Cursor c,
      boolean autoRequery,
      String localUserJid,
      HashMap<String, Integer> participantIndex,
      AbstractXMPPConnection connection,
      MultiUserChat chatRoom,
      MessageHandler groupInfo,
      String groupJid) {
    // Passes false to the base class whatever autoRequery holds, so the cursor is not requeried
    // automatically on content changes.
    super(context, c, false);
    this.context = context;
    this.localUserJid = localUserJid;
    inflater = LayoutInflater.from(context);
    this.participantIndex = participantIndex;

    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    // The preference is stored as a string. Its default "16" keeps 12/12/16. For example, "14"
    // gives 10/10/14 and "18" gives 14/14/18, while any other number leaves the defaults.
    fontSizeSetting = Integer.parseInt(preferences.getString("pref_font_size", "16"));
    if (fontSizeSetting == 14) {
      textSizeSmall = 10;
      textSizeMedium = 10;
      textSizeLarge = 14;
    } else if (fontSizeSetting == 18) {
      textSizeSmall = 14;
      textSizeMedium = 14;
      textSizeLarge = 18;
    }

    // The data manager is used during binding for display names, contacts, whole message records
    // and transfer state updates.
    dataManager = MiveZoApplication.getDataManager();
    autoDownloadImages = preferences.getBoolean("media_auto_download_images", false);
    autoDownloadVideos = preferences.getBoolean("media_auto_download_videos", false);
    autoDownloadAudio = preferences.getBoolean("media_auto_download_audio", false);
    autoPlayChannelAudio = preferences.getBoolean("is_auto_play_channels_audio", false);
    autoDownloadFiles = preferences.getBoolean("media_auto_download_files", false);

    this.connection = connection;
    this.chatRoom = chatRoom;
    this.groupInfo = groupInfo;
    this.groupJid = groupJid;

    // Makes the four media directories up front, because bindView joins each directory with a file
    // name from column 12 and tests the result with isFile. mkdirs simply returns false when a
    // directory already exists.
    new File(AppConfig.IMAGE_DIR).mkdirs();
    new File(AppConfig.VIDEO_DIR).mkdirs();
    new File(AppConfig.AUDIO_DIR).mkdirs();
    new File(AppConfig.FILE_DIR).mkdirs();

    // Starts with nothing selected, so every row first binds with a transparent background.
    selectedPositions = new SparseBooleanArray();

    // Concatenates the host and the upload path resources directly, with no separator added
    // between them.
    serverUrl =
        context.getString(R.string.webservice_host)
            + context.getString(R.string.media_upload_webservice);
  }

  /**
   * Adds nothing beyond the base class registration.
   */
  @Override
  public void registerDataSetObserver(DataSetObserver observer) {
    super.registerDataSetObserver(observer);
  }

  /**
   * Runs for every visible row, and again for recycled views, so each branch must set every view
   * state it relies on. It resets visibility, text, tags and listeners from the current cursor
   * row. The cursor is positioned at the row being bound. The date header code at the end moves
   * the cursor one row back and then forward again.
   */
  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    // highlight selected rows
    view.setBackgroundColor(
        selectedPositions.get(cursor.getPosition())
            ? context.getResources().getColor(R.color.chat_list_selector)
            : Color.TRANSPARENT);
    // Column 1. Only rows where it equals localUserJid get message content bound. Other non-notice
    // rows receive only the date header.
    String senderJid = cursor.getString(1);
    TextView txtNotice = (TextView) view.findViewById(R.id.txt_notice);
    TextView txtDate = (TextView) view.findViewById(R.id.txt_date);
    TextView txtTime = (TextView) view.findViewById(R.id.txt_time);
    ImageView imgView = (ImageView) view.findViewById(R.id.img_avatar);
    ImageView imgStatus = (ImageView) view.findViewById(R.id.img_status);
    LinearLayout llMain = (LinearLayout) view.findViewById(R.id.ll_main);
    LinearLayout llTxtMsg = (LinearLayout) view.findViewById(R.id.ll_txt_msg);

    // These three labels exist in every layout, so they are sized before the branch on row type.
    txtNotice.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSmall);
    txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSmall);
    txtTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSmall);

    // True when the participant in column 17 is the current user, built from the application's
    // user name plus its jid suffix. The notice wording below uses it to choose between "you ..."
    // and third-person text.
    Boolean isLocal = false;
    if (cursor.getString(17)
        .equals(MiveZoApplication.getUserName() + MiveZoApplication.getJidSuffix())) {
      isLocal = true;
    } else {
      isLocal = false;
    }

    // types above 6 are group notices
    if (cursor.getInt(10) > 6) {

      // Notice rows show the notice line and hide the date header. The date header code runs only
      // in the else branch, so a notice row never gets one.
      txtDate.setVisibility(View.GONE);
      txtNotice.setVisibility(View.VISIBLE);
      // Falls back to the part of the jid before '@'. For example, a participant "alice@host" with
      // no display name becomes "alice". Only the group-created notice uses this name. The others
      // resolve their names through MessageEncoder.resolveName.
      String name = dataManager.getDisplayName(cursor.getString(17));
      if (name == null) {
        name = cursor.getString(17).split("@")[0];
      }

      // Type 7. Column 17 is the one who added, and column 6 is the one who was added. The "added
      // you" wording applies when column 6 is the current user's jid.
      if (cursor.getInt(10) == 7) // added to group
      {
        if (isLocal) {
          txtNotice.setText(
              String.format(
                  context.getResources().getString(R.string.you_added),
                  MessageEncoder.resolveName(dataManager, cursor.getString(6))));
        } else if (cursor.getString(6).equals(MiveZoApplication.getUserJid())) {
          txtNotice.setText(
              String.format(
                  context.getResources().getString(R.string.added_you),
                  MessageEncoder.resolveName(dataManager, cursor.getString(17))));
        } else {
          txtNotice.setText(
              String.format(
                  context.getResources().getString(R.string.added),
                  MessageEncoder.resolveName(dataManager, cursor.getString(17)),
                  MessageEncoder.resolveName(dataManager, cursor.getString(6))));
        }

      } else if (cursor.getInt(10) == 8) {
        {
          // This test runs first, so the user's own exit always reads as you_left even when the
          // later "column 6 equals column 17" test would also match. The tests after it go from
          // "left by themselves", to "you removed", to "removed you", and finally to a third-party
          // removal.
          if (isLocal && cursor.getString(6).equals(MiveZoApplication.getUserJid())) // self exit
          {
            txtNotice.setText(context.getResources().getString(R.string.you_left));
          } else if (cursor.getString(6).equals(cursor.getString(17))) {

            txtNotice.setText(
                String.format(
                    context.getResources().getString(R.string.abc_left),
                    MessageEncoder.resolveName(dataManager, cursor.getString(17))));
          } else if (isLocal) {
            txtNotice.setText(
                String.format(
                    context.getResources().getString(R.string.you_removed),
                    MessageEncoder.resolveName(dataManager, cursor.getString(6))));
          } else if (cursor.getString(6).equals(MiveZoApplication.getUserJid())) {
            txtNotice.setText(
                String.format(
                    context.getResources().getString(R.string.removed_you),
                    MessageEncoder.resolveName(dataManager, cursor.getString(17))));
          } else {
            txtNotice.setText(
                String.format(
                    context.getResources().getString(R.string.removed),
                    MessageEncoder.resolveName(dataManager, cursor.getString(17)),
                    MessageEncoder.resolveName(dataManager, cursor.getString(6))));
          }
        }
      } else if (cursor.getInt(10) == 10) {
        // Type 10. Column 6 holds the new subject and is passed through resolveName before it goes
        // into the format string.
        if (isLocal) {
          txtNotice.setText(
              String.format(
                  context.getString(R.string.you_changed_grop_subject_to),
                  MessageEncoder.resolveName(dataManager, cursor.getString(6))));
        } else {
          txtNotice.setText(
              String.format(
                  context.getString(R.string.changed_grop_subject),
                  MessageEncoder.resolveName(dataManager, cursor.getString(17)),
                  MessageEncoder.resolveName(dataManager, cursor.getString(6))));
        }
      } else if (cursor.getInt(10) == 11) {
        // Type 11 carries no argument when the current user changed the icon. Otherwise the
        // changer's resolved name fills the format.
        if (isLocal) {
          txtNotice.setText(context.getString(R.string.you_changed_grop_icon));
        } else {
          txtNotice.setText(
              String.format(
                  context.getString(R.string.changed_grop_icon),
                  MessageEncoder.resolveName(dataManager, cursor.getString(17))));
        }
      } else if (cursor.getInt(10) == 9) {
        // Type 9. Column 6 goes into the format unresolved, and the other party's name uses the
        // fallback computed above.
        if (isLocal) {
          txtNotice.setText(
              String.format(
                  context.getResources().getString(R.string.you_created_grou),
                  cursor.getString(6)));
        } else {
          txtNotice.setText(
              String.format(
                  context.getResources().getString(R.string.created_group),
                  name,
                  cursor.getString(6)));
        }
      }

      // Hides the message bubble container, so only the notice line shows in the text layout this
      // row shares with plain messages.
      llMain.setVisibility(View.VISIBLE);
      llTxtMsg.setVisibility(View.GONE);

    } else {
      // A message row may reuse a view last bound as a notice, so the date label is shown and the
      // notice line hidden again here.
      llMain.setVisibility(View.VISIBLE);
      txtDate.setVisibility(View.VISIBLE);
      txtNotice.setVisibility(View.GONE);

      // Rows from other senders skip all content binding below.
      if (senderJid.equals(localUserJid)) {
        imgStatus.setVisibility(View.GONE);
        // Column 2 equal to 1 marks a received message. It also chooses the even-numbered "left"
        // layouts in getItemViewType.
        if (cursor.getInt(2) == 1) {
          // received message
          TextView txtNick = (TextView) view.findViewById(R.id.username);
          txtNick.setVisibility(View.VISIBLE);
          txtNick.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeLarge);
          // Any exception from the contact lookup is reported to ACRA. In that case txtNick keeps
          // whatever text the recycled view held.
          Contact c = new Contact();
          try {
            c = dataManager.getContact(cursor.getString(17));
            if (c == null) {
              String nick = cursor.getString(17).split("@")[0];
              txtNick.setText(nick);
            } else {
              txtNick.setText(c.getName());
            }
          } catch (Exception ex) {
            ACRA.getErrorReporter().handleException(ex);
          }

          // message
          if (cursor.getInt(10) == 0) {
            // A new EmojiProvider is made on each bind. It turns the column 6 body into a
            // CharSequence that may carry spans.
            TextView txtMsg = (TextView) view.findViewById(R.id.txt_msg);
            EmojiProvider ep = new EmojiProvider(context);
            CharSequence span = ep.convert(cursor.getString(6));
            txtMsg.setText(span);
            txtMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeLarge);

          } else if (cursor.getInt(10) == 1) // image
          {
            // A received image shows the thumbnail from column 22 until a local file name appears
            // in column 12. After that it shows the decoded file, sized to the square worked out
            // below.
            RoundedImageView imgMedia = (RoundedImageView) view.findViewById(R.id.image);
            ImageButton imgBtnDownloadMedia =
                (ImageButton) view.findViewById(R.id.btn_download_image);
            ProgressBar progressDownloadImage =
                (ProgressBar) view.findViewById(R.id.progress_download_image);
            // Sizes the media square from the window's decor view. For example, a 1080×1920 window
            // gives min 1080, then 1080*75/100 = 810 px for width, height and maximum height.
            View parentView = ((Activity) context).getWindow().getDecorView();
            int maxDimension = Math.min(parentView.getWidth(), parentView.getHeight());
            maxDimension = (maxDimension * 75) / 100;
            imgMedia.getLayoutParams().width = maxDimension;
            imgMedia.getLayoutParams().height = maxDimension;
            imgMedia.setMaxHeight(maxDimension);
            // Comma-joined "column 3,column 8,sender". The download click listener receives this
            // button and reads the tag, so the field order matters to whatever splits it.
            String downloadTag =
                cursor.getString(3) + "," + cursor.getString(8) + "," + senderJid;
            imgBtnDownloadMedia.setVisibility(View.VISIBLE);
            imgBtnDownloadMedia.setTag(downloadTag);

            // A null column 12 means no local file name has been stored yet.
            if (cursor.getString(12) == null) // not downloaded yet
            {
              byte[] thumb = cursor.getBlob(22);
              if (thumb != null) {
                imgMedia.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
              }

              // The existing comment covers the once-per-message rule. Here the dedup key is the
              // column 3 value alone, so two rows sharing that key would start only one download.
              if (autoDownloadImages) {
                // This runs on every bind while column 12 is still null, so only the first bind of
                // a message starts its download. Scrolling the row back into view starts no other.
                if (autoDownloadsStarted.add(cursor.getString(3))) {
                  new ImageDownloadTask2(ChatAdapter.this)
                      .execute(new String[] {cursor.getString(3), cursor.getString(8), senderJid});
                }

              } else {
                // With auto-download off, the spinner is hidden and only the download button stays
                // visible.
                progressDownloadImage.setVisibility(View.GONE);
              }
            } else {
              // hide download button
              imgBtnDownloadMedia.setVisibility(View.GONE);
              progressDownloadImage.setVisibility(View.GONE);
              // Column 12 is a name relative to IMAGE_DIR. If the row names a file that has been
              // deleted, the else branch falls back to the thumbnail.
              File file = new File(AppConfig.IMAGE_DIR + cursor.getString(12));
              if (file.isFile()) {
                // Decodes at most (maxDimension - 60) on each side. For the 810 example that is
                // 750×750, which keeps memory below the full image size.
                Bitmap img =
                    BitmapUtils.decodeSampledBitmap(
                        AppConfig.IMAGE_DIR + cursor.getString(12),
                        maxDimension - 60,
                        maxDimension - 60);
                Logger.debug(
                    "Image Width",
                    "Image Width::"
                        + maxDimension
                        + " layout::"
                        + parentView.getWidth()
                        + " image view::"
                        + imgMedia.getWidth()
                        + " image view height::"
                        + imgMedia.getHeight()
                        + "bitmap widh::"
                        + img.getWidth());
                imgMedia.setImageBitmap(img);
                // The full path on the image view lets its click listener open the file. A null
                // tag (set below) marks a row with only a thumbnail.
                imgMedia.setTag(AppConfig.IMAGE_DIR + cursor.getString(12));
              } else {
                byte[] thumb = cursor.getBlob(22);
                if (thumb != null) {
                  imgMedia.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
                }
                // FIT_XY stretches the thumbnail to fill the square, whatever its aspect ratio.
                imgMedia.setScaleType(ImageView.ScaleType.FIT_XY);
                imgMedia.setTag(null);
              }
            }

            // Listeners are reattached on every bind, so they hold this row's progress bar and
            // button rather than those of an earlier row that used the same view.
            imgBtnDownloadMedia.setOnClickListener(
                new DownloadClickListener3(ChatAdapter.this, progressDownloadImage, imgBtnDownloadMedia));
            imgMedia.setOnClickListener(new MimeViewHostClickListener(this));

          } else if (cursor.getInt(10) == 2) // video
          {
            // The video row mirrors the image row. The difference is that playback needs the local
            // file: the play button shows only when VIDEO_DIR plus column 12 is an existing file.
            ImageView imgMedia = (ImageView) view.findViewById(R.id.video);
            ImageButton imgBtnDownloadMedia =
                (ImageButton) view.findViewById(R.id.btn_download_video);
            ImageButton imgBtnPlayMedia = (ImageButton) view.findViewById(R.id.btn_video_play);
            ProgressBar progressDownloadImage =
                (ProgressBar) view.findViewById(R.id.progress_download_image);
            TextView txtVideoDuration = (TextView) view.findViewById(R.id.txt_duration);
            TextView txtFileSize = (TextView) view.findViewById(R.id.txt_size);

            txtVideoDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSmall);
            txtFileSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSmall);
            // Drops the first three characters of the formatted duration from column 24. If the
            // formatter returned "00:02:15", the label would read "02:15".
            txtVideoDuration.setText(DurationFormatter.format(cursor.getLong(24)).substring(3));
            DecimalFormat sizeFormat = new DecimalFormat("###.##");
            // Integer division to whole KB comes first, then division by 1024.0. For example,
            // 3,500,000 bytes gives 3417 KB, then 3.3369, shown as "3.34 MB". Exactly 5,242,880
            // bytes gives "5 MB", because "###.##" drops trailing zeros.
            double sizeInMegaBytes = (cursor.getInt(11) / 1024) / 1024.0;
            txtFileSize.setText(sizeFormat.format(sizeInMegaBytes) + " MB");

            imgBtnDownloadMedia.setTag(
                cursor.getString(3) + "," + cursor.getString(8) + "," + senderJid);
            View parentView = ((Activity) context).getWindow().getDecorView();
            int maxDimension = Math.min(parentView.getWidth(), parentView.getHeight());
            maxDimension = (maxDimension * 75) / 100;
            imgMedia.getLayoutParams().width = maxDimension;
            imgMedia.getLayoutParams().height = maxDimension;
            imgMedia.setMaxHeight(maxDimension);

            // With no local file the play button is hidden, whether or not an auto-download
            // starts.
            if (cursor.getString(12) == null) // not downloaded yet
            {
              byte[] thumb = cursor.getBlob(22);
              if (thumb != null) {
                imgMedia.setImageBitmap(
                    BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
              }
              if (autoDownloadVideos) {
                // Uses the same static set as images, so a video whose column 3 key already
                // started downloading is not started again.
                if (autoDownloadsStarted.add(cursor.getString(3))) {
                  new MediaDownloadTask3(ChatAdapter.this)
                      .execute(new String[] {cursor.getString(3), cursor.getString(8), senderJid});
                }

              } else {
                // When auto-download is off, the download button is made visible explicitly. When
                // it is on, the button keeps its earlier state.
                progressDownloadImage.setVisibility(View.GONE);
                imgBtnDownloadMedia.setVisibility(View.VISIBLE);
              }

              imgBtnPlayMedia.setVisibility(View.GONE);

            } else {
              // hide download button
              imgBtnDownloadMedia.setVisibility(View.GONE);
              progressDownloadImage.setVisibility(View.GONE);
              // The play button tag is set before the file check. It holds the full path even when
              // the play button ends up hidden.
              File file = new File(AppConfig.VIDEO_DIR + cursor.getString(12));
              imgBtnPlayMedia.setTag(AppConfig.VIDEO_DIR + cursor.getString(12));
              // A null thumbnail blob throws inside this try. The error is reported to ACRA and
              // the image view keeps its earlier bitmap.
              try {
                byte[] thumb = cursor.getBlob(22);
                imgMedia.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
                imgMedia.setScaleType(ImageView.ScaleType.FIT_XY);
                imgMedia.setTag(null);
              } catch (Exception ex) {
                ACRA.getErrorReporter().handleException(ex);
              }
              if (file.isFile()) {
                imgBtnPlayMedia.setVisibility(View.VISIBLE);

              } else {
                imgBtnPlayMedia.setVisibility(View.GONE);
              }
            }

            // The listener is given the progress bar and button of this row.
            imgBtnDownloadMedia.setOnClickListener(
                new ThreeFieldDownloadClickListener(ChatAdapter.this, progressDownloadImage, imgBtnDownloadMedia));

            imgBtnPlayMedia.setOnClickListener(new VideoPlayHostFallbackListener(this));
          } else if (cursor.getString(10).equals("3")) // audio
          {
            // Received audio switches between three states: download button, a running download
            // with cancel button and progress, or a downloaded file with play button and seek bar.
            ImageButton imgBtnDownloadMedia =
                (ImageButton) view.findViewById(R.id.btn_audio_download);
            ImageButton imgBtnCancelDownloadMedia =
                (ImageButton) view.findViewById(R.id.btn_audio_cancel_download);
            ImageButton btnPlayMusic = (ImageButton) view.findViewById(R.id.btn_audio_play);
            TextView tvFileSize = (TextView) view.findViewById(R.id.txt_audio_size);
            ProgressBar pbAudioProgress = (ProgressBar) view.findViewById(R.id.progress_audio);
            SeekBar mediaPlaySeekbar = (SeekBar) view.findViewById(R.id.seek_audio_play);
            TextView mediaPlayDurationTxt = (TextView) view.findViewById(R.id.txt_audio_length);

            tvFileSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSmall);
            mediaPlayDurationTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSmall);
            // Same three-character trim as the video duration label.
            mediaPlayDurationTxt.setText(
                DurationFormatter.format(cursor.getLong(24)).substring(3));

            // Focusable child views in a list row would take focus and block the row's own click
            // and long-press handling. Clearing focusability keeps the whole row selectable.
            btnPlayMusic.setFocusable(false);
            imgBtnDownloadMedia.setFocusable(false);
            imgBtnCancelDownloadMedia.setFocusable(false);
            tvFileSize.setFocusable(false);
            pbAudioProgress.setFocusable(false);
            mediaPlaySeekbar.setFocusable(false);

            // The seek bar is reset on each bind, so a recycled view does not show the playback
            // position of another message. The range 0–100 makes progress a percentage.
            mediaPlaySeekbar.setProgress(0);
            mediaPlaySeekbar.setMax(100);

            String fileSize = BitmapUtils.formatSize(cursor.getInt(11), true);
            tvFileSize.setText(fileSize);
            // A fresh MediaPlayer is created for each bind and shared only by this row's
            // listeners.
            final MediaPlayer mp = new MediaPlayer();

            // The play button tag is the full audio path and the seek bar tag is the row id. If
            // column 12 is null, the path ends in the text "null".
            btnPlayMusic.setTag(AppConfig.AUDIO_DIR + cursor.getString(12));
            mediaPlaySeekbar.setTag(cursor.getInt(0));
            // The "column 3,column 8,sender" tag is also the key into the static transfers map. A
            // row bound again finds its running download through the same string.
            imgBtnDownloadMedia.setTag(
                cursor.getString(3) + "," + cursor.getString(8) + "," + senderJid);
            // The cancel button holds the running download of this row, so a cancel reaches it.
            imgBtnCancelDownloadMedia.setTag(transfers.get(imgBtnDownloadMedia.getTag()));

            // The cancel listener gets every control of the row, so it can reset them once the
            // task held in its tag is cancelled.
            imgBtnCancelDownloadMedia.setOnClickListener(
                new StopStreamClickListener(ChatAdapter.this, imgBtnDownloadMedia, pbAudioProgress, btnPlayMusic,
                    imgBtnCancelDownloadMedia, mediaPlaySeekbar));

            // The completion and prepared listeners share this row's seek bar. The completion
            // listener also gets the play button.
            mp.setOnCompletionListener(
                new PlaybackCompletionHostListener(ChatAdapter.this, mediaPlaySeekbar, btnPlayMusic));

            mp.setOnPreparedListener(
                new AudioPreparedListener2(ChatAdapter.this, mediaPlaySeekbar));

            // Cancel, progress, play and seek are always set explicitly here, so no state from a
            // recycled view survives.
            if (cursor.getString(12) == null) // not downloaded yet
            {
              // Auto-download starts once a message. A row bound again shows its running
              // download, or the download button once it ended or was cancelled.
              if (this.autoDownloadAudio && autoDownloadsStarted.add(cursor.getString(3))) {
                // AsyncTask.execute returns the task itself. The cancel button therefore holds the
                // running download, and the same task is recorded in transfers under the download
                // tag.
                imgBtnCancelDownloadMedia.setTag(new AudioDownloadTask2(this)
                    .execute(new String[] {cursor.getString(3), cursor.getString(8), senderJid}));
                transfers.put(imgBtnDownloadMedia.getTag(), (AsyncTask) imgBtnCancelDownloadMedia.getTag());
              }
              // The cancel button's tag is non-null either from the transfers lookup or from a
              // download started just above. That tag alone decides between the in-progress
              // controls and the download button.
              if (imgBtnCancelDownloadMedia.getTag() != null) {
                imgBtnDownloadMedia.setVisibility(View.GONE);
                imgBtnCancelDownloadMedia.setVisibility(View.VISIBLE);
                pbAudioProgress.setVisibility(View.VISIBLE);
                btnPlayMusic.setVisibility(View.GONE);
                mediaPlaySeekbar.setVisibility(View.GONE);
              } else {
                imgBtnDownloadMedia.setVisibility(View.VISIBLE);
                imgBtnCancelDownloadMedia.setVisibility(View.GONE);
                pbAudioProgress.setVisibility(View.GONE);
                btnPlayMusic.setVisibility(View.GONE);
                mediaPlaySeekbar.setVisibility(View.GONE);
              }

            } else {
              // A local file exists, so only the play controls show.
              imgBtnDownloadMedia.setVisibility(View.GONE);
              imgBtnCancelDownloadMedia.setVisibility(View.GONE);
              pbAudioProgress.setVisibility(View.GONE);
              btnPlayMusic.setVisibility(View.VISIBLE);
              mediaPlaySeekbar.setVisibility(View.VISIBLE);
            }

            // The download listener is given every control, so it can move the row into the
            // in-progress state itself.
            imgBtnDownloadMedia.setOnClickListener(
                new MediaDownloadClickListener(
                    this,
                    imgBtnDownloadMedia,
                    pbAudioProgress,
                    btnPlayMusic,
                    imgBtnCancelDownloadMedia,
                    mediaPlaySeekbar));

            // The play listener holds this row's MediaPlayer. Each bind replaces it with a
            // listener tied to a new player.
            btnPlayMusic.setOnClickListener(
                new AudioPlayClickListener(
                    this,
                    mp,
                    imgBtnDownloadMedia,
                    pbAudioProgress,
                    btnPlayMusic,
                    imgBtnCancelDownloadMedia,
                    mediaPlaySeekbar));

          } else if (cursor.getString(10).equals("4")) // location
          {
            // The location row shows a stored map thumbnail. The click listener reads the
            // coordinates back from the view's tag.
            ImageView imgMapView = (ImageView) view.findViewById(R.id.map_image);
            Logger.debug("Location", "Lat::" + cursor.getDouble(14) + " Lon::" + cursor.getDouble(15));
            // The tag is "latitude,longitude" as Java prints doubles. For example, 12.5 and 45.25
            // become "12.5,45.25".
            imgMapView.setTag(cursor.getDouble(14) + "," + cursor.getDouble(15));
            View parentView = ((Activity) context).getWindow().getDecorView();
            int maxDimension = Math.min(parentView.getWidth(), parentView.getHeight());
            maxDimension = (maxDimension * 75) / 100;
            imgMapView.getLayoutParams().width = maxDimension;
            imgMapView.getLayoutParams().height = maxDimension;
            imgMapView.setMaxHeight(maxDimension);
            imgMapView.setMaxWidth(maxDimension);

            // A missing thumbnail throws here and is reported to ACRA, so the map view keeps its
            // previous image.
            try {
              byte[] thumb = cursor.getBlob(22);
              imgMapView.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
            } catch (Exception ex) {
              ACRA.getErrorReporter().handleException(ex);
            }

            imgMapView.setOnClickListener(new MapOpenClickListener(this));

          } else if (cursor.getString(10).equals("5")) // contact
          {
            // The contact button shows column 12 as its label and carries column 6 as its tag for
            // its click listener.
            ImageView imgContact = (ImageView) view.findViewById(R.id.img_contact_avatar);
            Button btnView = (Button) view.findViewById(R.id.btn_view_contact);
            btnView.setText(cursor.getString(12));
            btnView.setTag(cursor.getString(6));
            btnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeLarge);

            try {
              byte[] thumb = cursor.getBlob(22);
              imgContact.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
            } catch (Exception ex) {
              ACRA.getErrorReporter().handleException(ex);
            }

            imgContact.setOnClickListener(new NoOpClickListener(this));
            btnView.setOnClickListener(new ContactClickListener(this));
          } else if (cursor.getString(10).equals("6")) // file
          {
            // Received file rows choose their controls from the message record's direction, not
            // from whether a local file exists.
            ImageView imgBtnDownloadFile = (ImageView) view.findViewById(R.id.btn_download_file);
            ImageView imgBtnViewFile = (ImageView) view.findViewById(R.id.btn_view_file);
            ProgressBar progressDownloadFile =
                (ProgressBar) view.findViewById(R.id.progress_file);
            TextView tvFileName = (TextView) view.findViewById(R.id.txt_file_name);
            TextView tvFileSize = (TextView) view.findViewById(R.id.txt_file_size);

            tvFileName.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeLarge);
            tvFileSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSmall);

            imgBtnDownloadFile.setFocusable(false);
            imgBtnViewFile.setFocusable(false);
            progressDownloadFile.setFocusable(false);
            tvFileName.setFocusable(false);
            tvFileSize.setFocusable(false);

            String fileSize = BitmapUtils.formatSize(cursor.getInt(11), true);
            tvFileSize.setText(fileSize);
            // Shows only the last path segment of column 12. For example, "docs/report.pdf" shows
            // "report.pdf".
            tvFileName.setText(new File(cursor.getString(12)).getName());
            // Loads the full message record by its column 0 id. Its direction field decides the
            // state below.
            ChatMessage message = dataManager.getMessage(cursor.getString(0));

            // This download tag uses column 0 (the row id) where the media rows use column 3.
            imgBtnDownloadFile.setTag(
                cursor.getString(0) + "," + cursor.getString(8) + "," + senderJid);
            // The view tag is "column 9,column 12" with no directory prefix. The sent-file branch
            // adds FILE_DIR.
            imgBtnViewFile.setTag(cursor.getString(9) + "," + cursor.getString(12));

            // Direction 1 shows either the download button or, with auto-download on, a spinner.
            // Any other direction shows the view button.
            if (message.direction == 1)
            {
                if (this.autoDownloadFiles) {
                    imgBtnDownloadFile.setVisibility(View.GONE);
                    imgBtnViewFile.setVisibility(View.GONE);
                    progressDownloadFile.setVisibility(View.VISIBLE);
                    // Each bind of such a row with the setting on starts a MediaDownloadTask2 with
                    // column 0, column 8 and the sender. No dedup set is consulted here.
                    new MediaDownloadTask2(this)
                            .execute(
                                    new String[]{
                                            cursor.getString(0), cursor.getString(8), senderJid
                                    });
                } else {
                    imgBtnDownloadFile.setVisibility(View.VISIBLE);
                    imgBtnViewFile.setVisibility(View.GONE);
                    progressDownloadFile.setVisibility(View.GONE);
                }
            }
            else
            {
                imgBtnDownloadFile.setVisibility(View.GONE);
                imgBtnViewFile.setVisibility(View.VISIBLE);
                progressDownloadFile.setVisibility(View.GONE);
            }

            imgBtnDownloadFile.setOnClickListener(
                new ImageDownloadClickListener(
                    this, imgBtnDownloadFile, imgBtnViewFile, progressDownloadFile));

            imgBtnViewFile.setOnClickListener(new FileOpenClickListener2(this));
          }

          // Message time in 24-hour "HH:mm", from the column 7 timestamp in milliseconds, in the
          // device's default time zone.
          Date messageDate = new Date();
          messageDate.setTime(cursor.getLong(7));
          SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
          txtTime.setText(timeFormat.format(messageDate));

        } else {
          // sent message

          ChatMessage message = dataManager.getMessage("" + cursor.getInt(0));

          // The sent branch loads the message record first, because the media branches below read
          // its upload status, read status and media URL.
          Bitmap bm;
          try {
            // Draws the current user's own avatar rounded with radius 180. Failures are ignored,
            // and a null byte array skips drawing, so the view keeps its prior image.
            byte[] b = MiveZoApplication.getAvatarBytes();
            if (b != null) {
              bm = BitmapFactory.decodeByteArray(b, 0, b.length);
              imgView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bm, 180.0F));
            }
          } catch (Exception ex) {

          }

          // Sent rows show a delivery icon chosen from column 4: 2 or 3 show the unsent icon, 0 or
          // 1 show the receipt icon, and 5 shows the read icon.
          imgStatus.setVisibility(View.VISIBLE);
          if (cursor.getInt(4) == 3 || cursor.getInt(4) == 2) {
            imgStatus.setImageResource(R.drawable.message_unsent);
          } else if (cursor.getInt(4) == 1 || cursor.getInt(4) == 0) {
            imgStatus.setImageResource(R.drawable.receipt_from_target);
          } else if (cursor.getInt(4) == 5) {
            imgStatus.setImageResource(R.drawable.read_receipt_from_target);
          }

          Date messageDate = new Date();
          messageDate.setTime(cursor.getLong(7));
          SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
          txtTime.setText(timeFormat.format(messageDate));

          // message
          if (cursor.getInt(10) == 0) {
            // The same emoji conversion and large text size as received text.
            TextView txtMsg = (TextView) view.findViewById(R.id.txt_msg);

            EmojiProvider ep = new EmojiProvider(context);
            CharSequence span = ep.convert(cursor.getString(6));
            txtMsg.setText(span);
            txtMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeLarge);

          } else if (cursor.getInt(10) == 1) // image
          {
            // Sent images show the local file when it exists and drive the upload controls from
            // the message record's uploadStatus and readStatus.
            RoundedImageView imgMedia = (RoundedImageView) view.findViewById(R.id.image);

            ImageButton imgBtnUploadMedia = (ImageButton) view.findViewById(R.id.btn_upload_image);
            ProgressBar progressUploadImage =(ProgressBar) view.findViewById(R.id.progress_upload_image);

            // new File with a string does not touch the disk. The catch here covers only the
            // building of the path.
            File file = null;
            try {
              file = new File(AppConfig.IMAGE_DIR + cursor.getString(12));
            } catch (Exception ex) {
            }

            View parentView = ((Activity) context).getWindow().getDecorView();
            int maxDimension = Math.min(parentView.getWidth(), parentView.getHeight());
            maxDimension = (maxDimension * 75) / 100;
            imgMedia.getLayoutParams().width = maxDimension;
            imgMedia.getLayoutParams().height = maxDimension;
            imgMedia.setMaxHeight(maxDimension);

            // The upload tag is "id,sender", with two fields where download tags have three.
            imgBtnUploadMedia.setTag(cursor.getString(0) + "," + senderJid);

            // Both upload controls start hidden. Only the branches below may show one of them
            // again.
            imgBtnUploadMedia.setVisibility(View.GONE);
            progressUploadImage.setVisibility(View.GONE);
            // When the local file is missing, the thumbnail is shown and no upload control
            // appears, whatever the upload status.
            if (file.isFile()) {
              Bitmap img =
                  BitmapUtils.decodeSampledBitmap(
                      AppConfig.IMAGE_DIR + cursor.getString(12),
                      maxDimension - 60,
                      maxDimension - 60);
              Logger.debug(
                  "Image Width",
                  "Image Width::"
                      + maxDimension
                      + " layout::"
                      + parentView.getWidth()
                      + " image view::"
                      + imgMedia.getWidth()
                      + " image view height::"
                      + imgMedia.getHeight()
                      + "bitmap widh::"
                      + img.getWidth());
              imgMedia.setImageBitmap(img);
              imgMedia.setTag(AppConfig.IMAGE_DIR + cursor.getString(12));
              // uploadStatus 3 with readStatus 1 starts an ImageUploadTask on every bind where the
              // record still holds those values, and shows the spinner.
              if (message.uploadStatus == 3 && message.readStatus == 1) {
                imgBtnUploadMedia.setVisibility(View.GONE);
                progressUploadImage.setVisibility(View.VISIBLE);
                new ImageUploadTask(this)
                    .execute(new String[] {cursor.getString(0), senderJid});
              }
              // needs upload
              else if (message.mediaUrl == null && message.uploadStatus == 2) {
                // uploadStatus 2 with no media URL shows only the spinner. It starts no task.
                imgBtnUploadMedia.setVisibility(View.GONE);
                progressUploadImage.setVisibility(View.VISIBLE);
              } else if (message.uploadStatus == 2 && message.readStatus == 1) {
                // uploadStatus 2 with readStatus 1 offers the manual upload button. This is
                // reached only when mediaUrl is non-null, because the test above takes the null
                // case.
                imgBtnUploadMedia.setVisibility(View.VISIBLE);
                progressUploadImage.setVisibility(View.GONE);
              }

            } else {

              // With no local file the image view tag is null, so its click listener has no path
              // to open.
              imgBtnUploadMedia.setVisibility(View.GONE);
              progressUploadImage.setVisibility(View.GONE);

              byte[] thumb = cursor.getBlob(22);
              if (thumb != null) {
                imgMedia.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
              }
              imgMedia.setTag(null);
            }

            imgMedia.setOnClickListener(new MediaOpenClickListener(this));

            imgBtnUploadMedia.setOnClickListener(new ImageUploadClickListener(this, progressUploadImage, imgBtnUploadMedia));

          } else if (cursor.getInt(10) == 2) // video
          {
            // Sent video follows the sent-image status rules. The extra rule is that the play
            // button shows only in the final else, where no upload state applies.
            ImageView imgMedia = (ImageView) view.findViewById(R.id.video);

            ImageButton imgBtnUploadMedia = (ImageButton) view.findViewById(R.id.btn_upload_video);
            ProgressBar progressUploadImage =
                (ProgressBar) view.findViewById(R.id.progress_upload_image);
            ImageButton imgBtnPlayMedia = (ImageButton) view.findViewById(R.id.btn_video_play);
            TextView txtVideoDuration = (TextView) view.findViewById(R.id.txt_duration);
            TextView txtFileSize = (TextView) view.findViewById(R.id.txt_size);

            txtVideoDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSmall);
            txtFileSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSmall);
            txtVideoDuration.setText(
                DurationFormatter.format(cursor.getLong(24)).substring(3));

            // Same focus rule as the audio rows, so the list row stays clickable.
            imgMedia.setFocusable(false);
            imgBtnUploadMedia.setFocusable(false);
            progressUploadImage.setFocusable(false);
            imgBtnPlayMedia.setFocusable(false);
            txtVideoDuration.setFocusable(false);
            txtFileSize.setFocusable(false);

            DecimalFormat sizeFormat = new DecimalFormat("###.##");
            // Same whole-KB-then-MB arithmetic as the received video label.
            double sizeInMegaBytes = (cursor.getInt(11) / 1024) / 1024.0;
            txtFileSize.setText(sizeFormat.format(sizeInMegaBytes) + " MB");

            // This file object is built here, but the play decision below depends on upload status
            // alone.
            File file = new File(AppConfig.VIDEO_DIR + cursor.getString(12));

            View parentView = ((Activity) context).getWindow().getDecorView();
            int maxDimension = Math.min(parentView.getWidth(), parentView.getHeight());
            maxDimension = (maxDimension * 75) / 100;
            imgMedia.getLayoutParams().width = maxDimension;
            imgMedia.getLayoutParams().height = maxDimension;
            imgMedia.setMaxHeight(maxDimension);

            // Both upload controls are reset to hidden before the status checks, so a recycled
            // view starts clean.
            imgBtnUploadMedia.setTag(cursor.getString(0) + "," + senderJid);
            imgBtnUploadMedia.setVisibility(View.GONE);
            progressUploadImage.setVisibility(View.GONE);

            // Failures are printed rather than reported to ACRA as on the received side. A null
            // thumbnail leaves the previous image.
            try {
              byte[] thumb = cursor.getBlob(22);
              imgMedia.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
              imgMedia.setTag(null);
            } catch (Exception ex) {
              ex.printStackTrace();
            }

            // uploadStatus 3 with readStatus 1 starts a ThumbUploadTask and hides play until that
            // state changes.
            if (message.uploadStatus == 3 && message.readStatus == 1) {
              imgBtnUploadMedia.setVisibility(View.GONE);
              progressUploadImage.setVisibility(View.VISIBLE);
              imgBtnPlayMedia.setVisibility(View.GONE);
              new ThumbUploadTask(this)
                  .execute(new String[] {cursor.getString(0), senderJid});
            }
            // needs upload
            else if (message.mediaUrl == null && message.uploadStatus == 2) {
              // uploadStatus 2 without a media URL shows progress only and starts nothing.
              imgBtnUploadMedia.setVisibility(View.GONE);
              progressUploadImage.setVisibility(View.VISIBLE);
              imgBtnPlayMedia.setVisibility(View.GONE);
            } else if (message.uploadStatus == 2 && message.readStatus == 1) {
              imgBtnUploadMedia.setVisibility(View.VISIBLE);
              progressUploadImage.setVisibility(View.GONE);
              imgBtnPlayMedia.setVisibility(View.GONE);
            } else {
              // Any other state counts as finished. The play button gets the full VIDEO_DIR path,
              // and its tag is set only in this branch.
              imgBtnPlayMedia.setVisibility(View.VISIBLE);
              imgBtnPlayMedia.setTag(AppConfig.VIDEO_DIR + cursor.getString(12));
              imgBtnUploadMedia.setVisibility(View.GONE);
              progressUploadImage.setVisibility(View.GONE);
            }

            // Tapping the video thumbnail goes to a different listener from the play button.
            imgMedia.setOnClickListener(new DocumentOpenClickListener(this));

            imgBtnUploadMedia.setOnClickListener(
                new ProgressDownloadClickListener(this, progressUploadImage, imgBtnUploadMedia, imgBtnPlayMedia));

            imgBtnPlayMedia.setOnClickListener(new VideoPlayHostClickListener(this));
          } else if (cursor.getString(10).equals("3")) // audio
          {
            // Sent audio has four states from uploadStatus: 3 starts an upload, 2 shows one in
            // progress, 1 offers a retry button, and anything else shows playback.
            ImageButton imgBtnPlayMusic = (ImageButton) view.findViewById(R.id.btn_audio_play);
            ImageButton imgBtnUploadMedia = (ImageButton) view.findViewById(R.id.btn_audio_upload);
            ImageButton imgBtnCancelUploadMedia =
                (ImageButton) view.findViewById(R.id.btn_audio_cancel_upload);
            TextView tvFileSize = (TextView) view.findViewById(R.id.txt_audio_size);
            ProgressBar progressUploadImage = (ProgressBar) view.findViewById(R.id.progress_audio);
            SeekBar audioPlayProgress = (SeekBar) view.findViewById(R.id.seek_audio_play);
            TextView messageTime = (TextView) view.findViewById(R.id.txt_audio_length);

            tvFileSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSmall);
            messageTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSmall);
            // Unlike the received audio label, the full formatted duration is shown with no trim.
            messageTime.setText(
                DurationFormatter.format(cursor.getLong(24)));

            imgBtnPlayMusic.setFocusable(false);
            imgBtnUploadMedia.setFocusable(false);
            imgBtnCancelUploadMedia.setFocusable(false);
            tvFileSize.setFocusable(false);
            progressUploadImage.setFocusable(false);
            audioPlayProgress.setFocusable(false);

            String fileSize = BitmapUtils.formatSize(cursor.getInt(11), true);
            tvFileSize.setText(fileSize);
            audioPlayProgress.setProgress(0);
            audioPlayProgress.setMax(100);
            // A fresh player for each bind, shared by this row's completion, prepared and play
            // listeners.
            final MediaPlayer mp = new MediaPlayer();

            // The full audio path is used by the play listener, and the row id sits on the seek
            // bar.
            imgBtnPlayMusic.setTag(AppConfig.AUDIO_DIR + cursor.getString(12));
            audioPlayProgress.setTag(cursor.getInt(0));

            // The "id,sender" tag is the key into the static transfers map for this row's upload.
            imgBtnUploadMedia.setTag(cursor.getString(0) + "," + senderJid);
            // The cancel button holds the running upload of this row, so a cancel reaches it.
            imgBtnCancelUploadMedia.setTag(transfers.get(imgBtnUploadMedia.getTag()));

            // The cancel listener gets all five controls, so it can restore the row after
            // cancelling the task held in its tag.
            imgBtnCancelUploadMedia.setOnClickListener(
                new CancelGroupAudioUploadClickListener(
                    ChatAdapter.this, imgBtnUploadMedia, progressUploadImage, imgBtnPlayMusic, imgBtnCancelUploadMedia, audioPlayProgress));

            mp.setOnCompletionListener(
                new PlaybackCompletionListener(ChatAdapter.this, audioPlayProgress, imgBtnPlayMusic));

            mp.setOnPreparedListener(new PlaybackPreparedListener(ChatAdapter.this, audioPlayProgress));

            // Status 3 shows the in-progress controls, marks the transfer state and starts a fresh
            // AudioUploadTask.
            if (message.uploadStatus == 3) {
              imgBtnUploadMedia.setVisibility(View.GONE);
              imgBtnPlayMusic.setVisibility(View.GONE);
              imgBtnCancelUploadMedia.setVisibility(View.VISIBLE);
              progressUploadImage.setVisibility(View.VISIBLE);
              audioPlayProgress.setVisibility(View.GONE);

              // Calls updateTransferState with the column 3 key and 0 before the task starts.
              dataManager.updateTransferState(cursor.getString(3), 0);

              // execute returns the task, so the cancel button and the transfers map both hold the
              // running upload.
              imgBtnCancelUploadMedia.setTag(
                  new AudioUploadTask(this).execute(new String[] {cursor.getString(0), senderJid}));
              transfers.put(imgBtnUploadMedia.getTag(), (AsyncTask) imgBtnCancelUploadMedia.getTag());
            } else if (message.uploadStatus == 2) {
              // Status 2 shows progress and cancel without starting a task. The cancel tag is
              // whatever transfers held for this row, which may be null.
              imgBtnUploadMedia.setVisibility(View.GONE);
              imgBtnPlayMusic.setVisibility(View.GONE);
              imgBtnCancelUploadMedia.setVisibility(View.VISIBLE);
              progressUploadImage.setVisibility(View.VISIBLE);
              audioPlayProgress.setVisibility(View.GONE);
            } else if (message.uploadStatus == 1) {
              // Status 1 offers only the upload button, with playback hidden.
              imgBtnUploadMedia.setVisibility(View.VISIBLE);
              imgBtnPlayMusic.setVisibility(View.GONE);
              imgBtnCancelUploadMedia.setVisibility(View.GONE);
              progressUploadImage.setVisibility(View.GONE);
              audioPlayProgress.setVisibility(View.GONE);
            } else {
              // Every other status is taken as uploaded, so only playback shows.
              imgBtnUploadMedia.setVisibility(View.GONE);
              imgBtnCancelUploadMedia.setVisibility(View.GONE);
              progressUploadImage.setVisibility(View.GONE);
              imgBtnPlayMusic.setVisibility(View.VISIBLE);
              audioPlayProgress.setVisibility(View.VISIBLE);
            }

            // The upload listener receives every control, so it can switch the row into the
            // in-progress state.
            imgBtnUploadMedia.setOnClickListener(
                new StartGroupAudioUploadClickListener(
                    this,
                    imgBtnUploadMedia,
                    progressUploadImage,
                    imgBtnPlayMusic,
                    imgBtnCancelUploadMedia,
                    audioPlayProgress));

            // The play listener holds this row's own MediaPlayer.
            imgBtnPlayMusic.setOnClickListener(
                new TogglePlaybackClickListener(
                    this,
                    mp,
                    imgBtnUploadMedia,
                    progressUploadImage,
                    imgBtnPlayMusic,
                    imgBtnCancelUploadMedia,
                    audioPlayProgress));

          } else if (cursor.getString(10).equals("4")) // location
          {
            // The sent location reuses the image layout's upload controls. Here they only show
            // state, because no task is started in this branch.
            ImageView imgMapView = (ImageView) view.findViewById(R.id.map_image);
            ImageButton imgBtnUploadMedia = (ImageButton) view.findViewById(R.id.btn_upload_image);
            ProgressBar progressUploadImage =(ProgressBar) view.findViewById(R.id.progress_upload_image);

            Logger.debug("Location", "Lat::" + cursor.getDouble(14) + " Lon::" + cursor.getDouble(15));
            imgMapView.setTag(cursor.getDouble(14) + "," + cursor.getDouble(15));

            View parentView = ((Activity) context).getWindow().getDecorView();
            int maxDimension = Math.min(parentView.getWidth(), parentView.getHeight());
            maxDimension = (maxDimension * 75) / 100;
            imgMapView.getLayoutParams().width = maxDimension;
            imgMapView.getLayoutParams().height = maxDimension;
            imgMapView.setMaxHeight(maxDimension);

            // The "id,sender" tag for the upload listener, in the same format as the other sent
            // rows.
            String ulInfo = cursor.getString(0) + "," + senderJid;
            imgBtnUploadMedia.setTag(ulInfo);

            imgBtnUploadMedia.setVisibility(View.GONE);
            progressUploadImage.setVisibility(View.GONE);

            try {
              byte[] thumb = cursor.getBlob(22);
              imgMapView.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
            } catch (Exception ex) {

            }

            // Status 3 with readStatus 1 shows progress.
            if (message.uploadStatus == 3 && message.readStatus == 1) {
              imgBtnUploadMedia.setVisibility(View.GONE);
              progressUploadImage.setVisibility(View.VISIBLE);
            } else if (message.uploadStatus == 2 && message.readStatus == 0) {
              // Status 2 with readStatus 0 offers the upload button. The sent-image branch uses
              // readStatus 1 for this.
              imgBtnUploadMedia.setVisibility(View.VISIBLE);
              progressUploadImage.setVisibility(View.GONE);
            } else {
              // Every other status hides both upload controls.
              imgBtnUploadMedia.setVisibility(View.GONE);
              progressUploadImage.setVisibility(View.GONE);
            }

            imgMapView.setOnClickListener(new OpenMapClickListener2(this));

            imgBtnUploadMedia.setOnClickListener(
                new ShowProgressClickListener2(this, progressUploadImage, imgBtnUploadMedia));

          } else if (cursor.getString(10).equals("5")) // contact
          {
            // The same label and tag scheme as the received contact, with different listeners.
            ImageView imgContact = (ImageView) view.findViewById(R.id.img_contact_avatar);
            Button btnView = (Button) view.findViewById(R.id.btn_view_contact);
            btnView.setText(cursor.getString(12));
            btnView.setTag(cursor.getString(6));
            btnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeLarge);

            try {
              byte[] thumb = cursor.getBlob(22);
              imgContact.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
            } catch (Exception ex) {

            }
            imgContact.setOnClickListener(new TagReadClickListener2(this));
            btnView.setOnClickListener(new OpenContactClickListener2(this));
          } else if (cursor.getString(10).equals("6")) // file
          {
            // Sent files pick one of four control states from the loaded record's uploadStatus,
            // readStatus and mediaUrl.
            ImageButton imgBtnUploadFile = (ImageButton) view.findViewById(R.id.btn_upload_file);
            ImageButton imgBtnViewFile = (ImageButton) view.findViewById(R.id.btn_view_file);
            ProgressBar progressUploadFile =
                (ProgressBar) view.findViewById(R.id.progress_file);
            TextView tvFileName = (TextView) view.findViewById(R.id.txt_file_name);
            TextView tvFileSize = (TextView) view.findViewById(R.id.txt_file_size);

            tvFileName.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeLarge);
            tvFileSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSmall);

            imgBtnUploadFile.setFocusable(false);
            imgBtnViewFile.setFocusable(false);
            progressUploadFile.setFocusable(false);
            tvFileName.setFocusable(false);
            tvFileSize.setFocusable(false);

            String fileSize = BitmapUtils.formatSize(cursor.getInt(11), true);
            tvFileSize.setText(fileSize);
            tvFileName.setText(new File(cursor.getString(12)).getName());
            // Loaded again by the column 0 id, which is the same id as the outer message record.
            ChatMessage fileMessage = dataManager.getMessage(cursor.getString(0));

            imgBtnUploadFile.setTag(cursor.getString(0) + "," + senderJid);
            // Unlike the received file tag, this view tag puts FILE_DIR before the column 12 name.
            imgBtnViewFile.setTag(cursor.getString(9) + "," + AppConfig.FILE_DIR + cursor.getString(12));

            // Status 3 with readStatus 1 calls updateTransferState with the record's packetId and
            // 2, then starts a MediaUploadTask2.
            if (fileMessage.uploadStatus == 3 && message.readStatus == 1) {
              imgBtnUploadFile.setVisibility(View.GONE);
              imgBtnViewFile.setVisibility(View.GONE);
              progressUploadFile.setVisibility(View.VISIBLE);

              // The transfer state is written before the task is started.
              dataManager.updateTransferState(message.packetId, 2);

              new MediaUploadTask2(this)
                  .execute(new String[] {cursor.getString(0), senderJid});
            } else if (message.mediaUrl == null && message.uploadStatus == 2) {
              // needs upload
              imgBtnUploadFile.setVisibility(View.GONE);
              // The spinner shows with no task started, as for sent images with no media URL.
              imgBtnViewFile.setVisibility(View.GONE);
              progressUploadFile.setVisibility(View.VISIBLE);
            } else if (fileMessage.uploadStatus == 2 && message.readStatus == 1) {
              // The manual upload button shows when status is 2 and readStatus is 1.
              imgBtnUploadFile.setVisibility(View.VISIBLE);
              imgBtnViewFile.setVisibility(View.GONE);
              progressUploadFile.setVisibility(View.GONE);
            } else {
              // already uploaded
              imgBtnUploadFile.setVisibility(View.GONE);
              // With no upload state pending, only the view button shows.
              imgBtnViewFile.setVisibility(View.VISIBLE);
              progressUploadFile.setVisibility(View.GONE);
            }

            // The listener gets both buttons and the spinner, so it can swap the visible control
            // when an upload starts.
            imgBtnUploadFile.setOnClickListener(
                new StartFileUploadClickListener(
                    this, imgBtnUploadFile, imgBtnViewFile, progressUploadFile));

            imgBtnViewFile.setOnClickListener(new OpenFileDialogClickListener(this));
          }
        }
      }

      // create header date view
      SimpleDateFormat dayFormat = new SimpleDateFormat("MMM dd");
      // The header text is the day of the column 7 timestamp in "MMM dd", compared below with the
      // day of the previous row.
      long timestamp = cursor.getLong(7);
      Date rowDate = new Date();
      rowDate.setTime(timestamp);
      String day = dayFormat.format(rowDate);
      String previousDay = "";
      // The first row has no previous row, so previousDay stays "" and its header is always
      // shown. The "MMM dd" pattern has no year, so the same day in different years compares equal
      // and gets no new header.
      if (cursor.getPosition() > 0) {
        // moveToPrevious fails at the first row, but position 0 is already excluded by the check
        // above. moveToNext restores the row being bound, so the caller's cursor position is
        // unchanged.
        if (cursor.moveToPrevious()) {
          long previousTimestamp = cursor.getLong(7);
          cursor.moveToNext();
          // DateFormat.format(Object) accepts a Number as milliseconds, so the long can be passed
          // directly.
          previousDay = dayFormat.format(previousTimestamp);
        }
      }

      // The header shows only where the day changes. For example, rows on "Mar 03", "Mar 03", "Mar
      // 04" show it on the first and third rows.
      if (!day.equals(previousDay)) {
        txtDate.setText(day);
        txtDate.setVisibility(View.VISIBLE);
      } else {
        txtDate.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Inflates the layout matching getItemViewType. The list recycles views only between rows of the
   * same type, so bindView can rely on the expected child views being present.
   */
  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    View view = null;
    // getItemViewType is called again for each comparison. Each call moves the cursor to this same
    // position, so the cursor stays on the row.
    if (getItemViewType(cursor.getPosition()) == 0) {
      view = inflater.inflate(R.layout.chat_text_left, parent, false);
    } else if (getItemViewType(cursor.getPosition()) == 1) {
      view = inflater.inflate(R.layout.chat_text_right, parent, false);
    } else if (getItemViewType(cursor.getPosition()) == 2) {
      view = inflater.inflate(R.layout.chat_image_left, parent, false);
    } else if (getItemViewType(cursor.getPosition()) == 3) {
      view = inflater.inflate(R.layout.chat_image_right_v0, parent, false);
    } else if (getItemViewType(cursor.getPosition()) == 4) {
      view = inflater.inflate(R.layout.chat_video_left, parent, false);
    } else if (getItemViewType(cursor.getPosition()) == 5) {
      view = inflater.inflate(R.layout.chat_video_right, parent, false);
    } else if (getItemViewType(cursor.getPosition()) == 6) {
      view = inflater.inflate(R.layout.chat_audio_left, parent, false);
    } else if (getItemViewType(cursor.getPosition()) == 7) {
      view = inflater.inflate(R.layout.chat_audio_right, parent, false);
    } else if (getItemViewType(cursor.getPosition()) == 8) {
      view = inflater.inflate(R.layout.chat_location_left, parent, false);
    } else if (getItemViewType(cursor.getPosition()) == 9) {
      view = inflater.inflate(R.layout.chat_location_right, parent, false);
    } else if (getItemViewType(cursor.getPosition()) == 10) {
      view = inflater.inflate(R.layout.chat_contact_left, parent, false);
    } else if (getItemViewType(cursor.getPosition()) == 11) {
      view = inflater.inflate(R.layout.chat_contact_right, parent, false);
    } else if (getItemViewType(cursor.getPosition()) == 12) {
      view = inflater.inflate(R.layout.chat_file_left, parent, false);
    } else if (getItemViewType(cursor.getPosition()) == 13) {
      view = inflater.inflate(R.layout.chat_file_right, parent, false);
    }

    // getItemViewType returns only 0 to 13, so one branch above always runs and the view is never
    // null here.
    return view;
  }

  /**
   * Must equal the number of distinct values getItemViewType returns, which is 0 to 13. Adding a
   * layout means raising this count as well.
   */
  @Override
  public int getViewTypeCount() {
    return 14;
  }

  /**
   * Received rows (column 2 = 1) get even types 0–12 and sent rows get odd types 1–13. Within each
   * group, message type "1" to "6" maps in order to image, video, audio, location, contact and
   * file.
   */
  @Override
  public int getItemViewType(int position) {
    // getItem moves the adapter's cursor to the position and returns that cursor. This is why the
    // position read in newView still matches.
    Cursor c = (Cursor) getItem(position);

    // Column 10 is compared as text. For example, a received type 3 gives 6 (chat_audio_left) and
    // a sent type 3 gives 7.
    if (c.getInt(2) == 1) {
      if (c.getString(10).equals("1")) {
        return 2;
      }

      if (c.getString(10).equals("2")) {
        return 4;
      }

      if (c.getString(10).equals("3")) {
        return 6;
      }
      if (c.getString(10).equals("4")) {
        return 8;
      }
      if (c.getString(10).equals("5")) {
        return 10;
      }
      if (c.getString(10).equals("6")) {
        return 12;
      }

      // Text messages and notices (types 0 and 7 and above) share the received text layout.
      return 0; // receive message
    } else {
      if (c.getString(10).equals("1")) {
        return 3;
      }
      if (c.getString(10).equals("2")) {
        return 5;
      }

      if (c.getString(10).equals("3")) {
        return 7;
      }
      if (c.getString(10).equals("4")) {
        return 9;
      }
      if (c.getString(10).equals("5")) {
        return 11;
      }
      if (c.getString(10).equals("6")) {
        return 13;
      }
      // Sent text messages and notices share the sent text layout.
      return 1; // send message
    }
  }

  /**
   * Holds only positions that are selected. An absent key reads as false, so size() equals the
   * number of selected rows.
   */
  private SparseBooleanArray selectedPositions;

  /**
   * Flips one row's selection and rebinds the list, so bindView repaints the background.
   */
  public final void toggleSelection(int position) {
    // For example, the first toggle of position 3 stores 3→true and makes the count 1. A second
    // toggle deletes the key and brings the count back to 0.
    boolean selectState = !selectedPositions.get(position);

    if (selectState) {
      selectedPositions.put(position, selectState);
    } else {
      selectedPositions.delete(position);
    }

    // Without this call the background colour would change only when the row is next rebound.
    notifyDataSetChanged();
  }

  /**
   * Replaces the array rather than emptying it. A reference obtained earlier from getSelectedItems
   * keeps the old selection.
   */
  public final void clearSelection() {
    selectedPositions = new SparseBooleanArray();
    notifyDataSetChanged();
  }

  /**
   * This is the number of selected rows, because deselected positions are deleted rather than
   * stored as false.
   */
  public final int getSelectedCount() {
    return selectedPositions.size();
  }

  /**
   * Returns the live array, so changes made through it also change which rows bindView highlights.
   */
  public final SparseBooleanArray getSelectedItems() {
    return selectedPositions;
  }
}
