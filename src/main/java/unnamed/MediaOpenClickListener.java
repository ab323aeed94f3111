/*
 * Opens the image file whose path is the clicked view's tag in a viewer app, typing the intent by
 * the file's extension. Untagged views are ignored, and a missing app brings up a dialog.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * OnClickListener for Open Images 
 */
final class MediaOpenClickListener implements View.OnClickListener 
{
	final ChatAdapter adapter;
	
	MediaOpenClickListener(final ChatAdapter adapter) 
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(final View v)
	{
		if (v.getTag() != null)
		{
			String path = v.getTag().toString();

			Uri uri = Uri.fromFile(new File(path)); // get File Uri.
			Intent intent = new Intent(Intent.ACTION_VIEW);

			MimeTypeMap mime = MimeTypeMap.getSingleton();
			boolean extenPresent = mime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(
					uri.toString()));

			if (extenPresent) 
				intent.setDataAndType(uri, mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(
						uri.toString())));
			else
				intent.setDataAndType(uri, "*/*");

			try {
				this.adapter.context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				new DialogHelper().showDialog(this.adapter.context,
						this.adapter.context.getResources().getString(com.mivezo.ui.R.string.you_dont_have_app), true);
			}

		}
	}
}
