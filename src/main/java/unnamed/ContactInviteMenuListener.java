/*
 * Acts on the invite popup menu for one contact row, whose index into the adapter's contacts list
 * is captured when the menu opens. Each item builds an invitation from the user's first name, a
 * space and the invitation_msg string, then hands it to another app. SMS opens a messaging screen
 * for the contact's number, email opens a chooser for mail apps, and more opens a generic text
 * share chooser. Every branch returns false.
 */
package unnamed;

import android.content.Intent;
import android.text.Html;
import android.view.MenuItem;

import com.mivezo.application.MiveZoApplication;
import com.mivezo.ui.R;

import org.acra.ACRA;

final class ContactInviteMenuListener implements
		PopupMenuItemListener {
	final ContactMoreClickListener parent;
	private final int position;

	ContactInviteMenuListener(
			ContactMoreClickListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_sms:
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			// The mms-sms type together with the address and sms_body extras opens a compose
			// screen prefilled with the contact's number and the invitation.
			sendIntent.setType("vnd.android-dir/mms-sms");
			sendIntent.putExtra("address", ""
					+ this.parent.adapter.contacts.get(this.position).getPhoneNumber());
			sendIntent.putExtra("sms_body", new StringBuilder().append(
					MiveZoApplication.getFirstName()).append(" ")
					.append(this.parent.adapter.fragment.getResources().getString(R.string.invitation_msg))
					.toString());
			try {
				// A startActivity failure, such as no app handling the intent, is reported through
				// ACRA instead of crashing the list.
				this.parent.adapter.fragment.startActivity(sendIntent);
			} catch (Exception e) {
				ACRA.getErrorReporter().handleException(e);
			}
			return false;

		case R.id.menu_email: {
			Intent i = new Intent(Intent.ACTION_SEND);
			// A single empty recipient leaves the To field for the user to fill.
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
			i.putExtra(
					Intent.EXTRA_SUBJECT,
					this.parent.adapter.fragment
							.getResources()
							.getString(R.string.niftychat_invitation));
			i.putExtra(
					Intent.EXTRA_TEXT,
					new StringBuilder(String.valueOf(MiveZoApplication
							.getFirstName())).append(" ").append(this.parent.adapter.fragment.getResources()
							.getString(R.string.invitation_msg))
							.toString());
			// The message/rfc822 type narrows the chooser to apps that handle email.
			i.setType("message/rfc822");
			try {

				this.parent.adapter.fragment.startActivity(Intent.createChooser(
						i,
						this.parent.adapter.fragment.getResources().getString(R.string.send_invitation_mail)));
			} catch (Exception e) {
				ACRA.getErrorReporter().handleException(e);

			}					break;
		}

		case R.id.menu_more:
			try {

				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_EMAIL, "");
				i.putExtra(Intent.EXTRA_SUBJECT, "MiveZo");
				// Html.fromHtml turns the text into styled text, so any markup in invitation_msg
				// is rendered rather than sent literally.
				i.putExtra(
						Intent.EXTRA_TEXT,
						Html.fromHtml(new StringBuilder(String
								.valueOf(MiveZoApplication.getFirstName()))
								.append(" ")
								.append(this.parent.adapter.fragment.getResources()
										.getString(R.string.invitation_msg))
								.toString()));
				i.putExtra(
						"sms_body",
						this.parent.adapter.fragment.getResources().getString(R.string.checkout_niftychat));
				this.parent.adapter.fragment.startActivity(Intent.createChooser(
						i, "Send email..."));

			} catch (Exception e) {
				ACRA.getErrorReporter().handleException(e);
			}

			break;
		default:
			break;
		}
		return false;
	}
}
