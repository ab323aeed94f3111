/*
 * Turns the chat list cursor into row views. newView inflates a row and stores a ChatViewHolder in
 * its tag, and bindView fills that holder from the cursor's current row. Each bind reads fixed
 * column indexes (8 jid, 1 name, 2 avatar bytes, 3 message text, 4 last time, 5 delivery status, 7
 * unread count, 9 audio flag, 10 media kind, 11 secret flag). It combines them with the roster
 * presence, the repository's mute flag and the fragment's shared preferences. The constructor must
 * run before any bind, because it creates the preferences that bindView and the lock and PIN
 * listeners read.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;

/**
 * A {@link android.support.v4.widget.CursorAdapter} showing the rows of the chat list.
 */
public final class ChatListAdapter extends CursorAdapter {

    /**
     * Supplies the connection, repository, resources and preferences that each bind reads.
     */
    final ContactListFragment chatFragment;
    /**
     * Used for inflating rows, colors and emoji conversion in place of the context the framework
     * passes to newView and bindView.
     */
    Context context;
    private HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();
    /**
     * Replaced on each click of a row's more button by MoreButtonClickListener.
     */
    PopupMenuWrapper popupMenu;

    int selectedPosition = 0;

    /**
     * The autoRequery argument is not used; the superclass always gets false. The fragment must
     * already be attached, since getActivity() supplies the preferences.
     */
    public ChatListAdapter(ContactListFragment chatFragment, Context context, Cursor c, boolean autoRequery, HashMap emojiMap) {
        super(context, c, false);
        this.chatFragment = chatFragment;
        this.context = context;

        // The fragment's preferences and editor are created here in private mode; the lock and
        // PIN listeners use them afterwards.
        chatFragment.preferences = chatFragment.getActivity().getSharedPreferences(MiveZoApplication.getPreferencesName(), Context.MODE_PRIVATE);
        chatFragment.preferencesEditor = chatFragment.preferences.edit();

        this.emojiMap = emojiMap;
    }

    @Override
    public final void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);

    }

    /**
     * Follows the framework's CursorAdapter order: check the cursor, move it to the requested row,
     * reuse or inflate the view, then bind.
     */
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        // mDataValid is false when the adapter holds no usable cursor, so there would be no row to
        // read.
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        View view;
        // A null convertView means the list has no row to recycle, so a new one is inflated
        // together with its holder.
        if (convertView == null) {
            view = newView(mContext, mCursor, parent);

        } else {
            view = convertView;
        }
        bindView(view, mContext, mCursor);
        return view;

    }

    @Override
    public final void bindView(View v, Context context,
            Cursor c) {
        // The holder was stored as the tag by newView, so bindView works only on views that
        // newView created.
        final ChatViewHolder holder = (ChatViewHolder) v.getTag();
        final String jid = c.getString(8);

        Presence presence = null;

        MessageEncoder.initRoster(chatFragment.connection, chatFragment.chatRepository);

        // Without a connection the presence stays null and is still passed to toPresenceStatus.
        if (chatFragment.connection != null) {
            presence = Roster.getInstanceFor(chatFragment.connection).getPresence(jid);
        }

        // The mute flag changes only the online case: 0 shows the online icon, any other value
        // shows the do-not-disturb icon although the contact is online.
        int muteFlag = chatFragment.chatRepository.getMuteFlag(jid);

        PresenceStatus presenceStatus = MessageEncoder.toPresenceStatus(presence);

        if (presenceStatus != null) {
            if (presenceStatus.equals(PresenceStatus.ONLINE)) {

                if (muteFlag == 0) {
                    holder.userStatusIcon.setImageResource(R.drawable.user_status_online);
                } else {
                    holder.userStatusIcon.setImageResource(R.drawable.user_status_no_disturb);
                }

            } else if (presenceStatus.equals(PresenceStatus.DONT_DISTURB)) {
                holder.userStatusIcon.setImageResource(R.drawable.user_status_no_disturb);
            } else if (presenceStatus.equals(PresenceStatus.AWAY)) {
                holder.userStatusIcon.setImageResource(R.drawable.user_status_away);
            } else if (presenceStatus.equals(PresenceStatus.OFFLINE)) {
                holder.userStatusIcon.setImageResource(R.drawable.user_status_offline);
            } else if (presenceStatus.equals(PresenceStatus.UNKNOWN)) {
                holder.userStatusIcon.setImageResource(R.drawable.user_status_unknown);
            }
        }

        // Column 2 holds encoded image bytes that BitmapFactory decodes into the avatar.
        byte[] icon = c.getBlob(2);

        try {
            if (icon != null) {
                Bitmap bmp = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                holder.avatarImage.setImageBitmap(bmp);
            } else {

                // A preference key equal to the bare jid, with no suffix, selects the broadcast
                // icon. This is a different key from the jid plus "_lock" that is used for
                // locking.
                if (chatFragment.preferences.contains(c.getString(8))) {
                    holder.avatarImage.setImageDrawable(chatFragment.getActivity().getResources().getDrawable(R.drawable.ic_broadcast));
                } else {
                    holder.avatarImage.setImageDrawable(chatFragment.getActivity().getResources().getDrawable(R.drawable.avtar));
                }

            }
        } catch (Exception e) {
        }

        holder.nameText.setText(c.getString(1));

        // Column 10 decides the preview. The values "1" to "7" pick a localized label for the
        // media kind, while "9" and every other value show column 3 with emoji converted.
        String chatMessageText = c.getString(10);

        int unreadCount = c.getInt(7);
        int status = c.getInt(5);

        if (chatMessageText.equals("1")) {
            holder.statusText.setText(chatFragment.resources.getString(R.string.image));
        } else if (chatMessageText.equals("2")) {
            holder.statusText.setText(chatFragment.resources.getString(R.string.video));
        } else if (chatMessageText.equals("3")) {
            holder.statusText.setText(chatFragment.resources.getString(R.string.audio));
        } else if (chatMessageText.equals("4")) {
            holder.statusText.setText(chatFragment.resources.getString(R.string.location));
        } else if (chatMessageText.equals("5")) {
            holder.statusText.setText(chatFragment.resources.getString(R.string.contact));
        } else if (chatMessageText.equals("6")) {
            holder.statusText.setText(chatFragment.resources.getString(R.string.file));
        } else if (chatMessageText.equals("7")) {
            holder.statusText.setText(chatFragment.resources.getString(R.string.self_des_time));
        } else if (chatMessageText.equals("9")) {
            holder.statusText.setText(new EmojiProvider(this.context).convert(c.getString(3)));
        } else {
            holder.statusText.setText(new EmojiProvider(this.context).convert(c.getString(3)));
        }

        // Unread rows show the badge with the count, for example 3 shows "3", and paint badge,
        // preview and date blue. Read rows hide the badge and show a delivery icon instead.
        if (unreadCount > 0) {
            holder.unreadBadge.setVisibility(View.VISIBLE);
            holder.unreadBadge.setText("" + unreadCount);
            holder.unreadBadge.setBackgroundColor(this.context.getResources().getColor(R.color.app_color_blue));
            holder.statusText.setTextColor(this.context.getResources().getColor(R.color.app_color_blue));
            holder.dateText.setTextColor(this.context.getResources().getColor(R.color.app_color_blue));
            holder.statusIcon.setImageResource(R.drawable.ic_action_av_play_app_color_blue);
        } else {
            holder.unreadBadge.setVisibility(View.GONE);
            // Column 9 equal to 1 shows the play icon instead of a delivery icon.
            int isAudio = c.getInt(9);

            if (isAudio == 1) {
                holder.statusIcon.setImageResource(R.drawable.ic_action_av_play);
            } else {
                // Column 5 maps to a drawable: 2 and 3 share message_unsent, 1 uses
                // receipt_from_server, 0 receipt_from_target and 5 read_receipt_from_target.
                if (status == 3 || status == 2) {
                    holder.statusIcon.setImageResource(R.drawable.message_unsent);
                } else if (status == 1) {
                    holder.statusIcon.setImageResource(R.drawable.receipt_from_server);
                } else if (status == 0) {
                    holder.statusIcon.setImageResource(R.drawable.receipt_from_target);
                } else if (status == 5) {
                    holder.statusIcon.setImageResource(R.drawable.read_receipt_from_target);
                }
            }

            // Resets the preview color that an unread bind may have set on a recycled view.
            holder.statusText.setTextColor(chatFragment.resources.getColor(R.color.app_color_dark_gray));

        }

        // The next check hides the lock icon again whenever column 11 is not 1. So the icon shows
        // only for rows that ChatItemClickListener would also guard with the PIN dialog.
        if (chatFragment.preferences.contains(c.getString(8) + "_lock")) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        if (c.getInt(11) == 1) {
            holder.secureIcon.setVisibility(View.GONE);
        } else {
            holder.secureIcon.setVisibility(View.VISIBLE);
            holder.lockIcon.setVisibility(View.GONE);
        }

        long lastCommunicateTime = c.getLong(4);

        // 1000 * 60 * 60 * 24 is 86,400,000 ms, which fits in an int before it is widened to long.
        final long yesterdayTimeMillis = System.currentTimeMillis() - 1000 * 60 * 60 * 24;

        Date yesterdayDate = new Date(yesterdayTimeMillis);

        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm");

        String yesterdaystring = dateformat.format(yesterdayDate);

        String todayDate = dateformat.format(new Date());

        // Comparing dd/MM/yyyy strings compares calendar days in the default time zone. The same
        // day as now shows HH:mm, the same day as 24 hours ago shows the yesterday string, and
        // anything else shows the date.
        String datesortFormat = dateformat.format(new Date(lastCommunicateTime));

        if (todayDate.equals(datesortFormat)) {
            holder.dateText.setText(timeformat.format(new Date(lastCommunicateTime)));
        } else if (datesortFormat.equals(yesterdaystring)) {
            holder.dateText.setText(chatFragment.getResources().getString(R.string.yesterday));
        } else {
            holder.dateText.setText(datesortFormat);
        }

        holder.moreButton.setVisibility(View.GONE);// HIDE THREE DOT BUTTON FROM CHAT LIST.

        // MoreButtonClickListener reads this cursor position back as an Integer, and the tag is
        // set even while the button is hidden.
        holder.moreButton.setTag(c.getPosition());
        holder.moreButton.setOnClickListener(new MoreButtonClickListener(this));

    }

    @Override
    public final View newView(Context context, Cursor cursor,
            ViewGroup parent) {
        // Inflates with attachToRoot false so the ListView adds the row itself; the holder then
        // caches each child view once.
        final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View view = inflater.inflate(R.layout.item_chats, parent, false);
        final ChatViewHolder holder = new ChatViewHolder(this);

        holder.statusText = ((TextView) view.findViewById(R.id.status));
        holder.unreadBadge = ((TextView) view
                .findViewById(R.id.txt_unread_msg));
        holder.avatarImage = ((CircularImageView) view
                .findViewById(R.id.avtarimg));
        holder.secureIcon = ((ImageView) view
                .findViewById(R.id.img_is_sec));
        holder.lockIcon = ((ImageView) view
                .findViewById(R.id.img_is_lock));
        holder.nameText = ((TextView) view
                .findViewById(R.id.name));
        holder.statusIcon = ((ImageView) view
                .findViewById(R.id.img_status));
        holder.dateText = ((TextView) view
                .findViewById(R.id.txt_date));

        holder.moreButton = ((ImageButton) view
                .findViewById(R.id.btn_more));

        holder.userStatusIcon = ((ImageView) view.findViewById(R.id.user_status));

        // bindView casts this tag back to ChatViewHolder.
        view.setTag(holder);
        return view;
    }

}
