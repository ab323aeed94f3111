package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 *  OnClickListener for Open Document Files in Chat List
 */

final class DocumentOpenClickListener implements View.OnClickListener 
{
	final ChatAdapter adapter;
	
	DocumentOpenClickListener(final ChatAdapter adapter) 
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(final View v) 
	{
		if (v.getTag() != null) 
		{
			String path = v.getTag().toString();

			// The tag holds a file path, and the type is chosen as in MediaOpenClickListener.
			// A type with no handling app shows the "no app" dialog instead.
			Uri uri = Uri.fromFile(new File(path)); // get File Uri
			Intent intent = new Intent(Intent.ACTION_VIEW);
			MimeTypeMap mime = MimeTypeMap.getSingleton();

			boolean extensionKnown = mime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(
					uri.toString()));

			if (extensionKnown)
				intent.setDataAndType(uri, mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(
						uri.toString())));
			else
				intent.setDataAndType(uri, "*/*");

			try
			{
				this.adapter.context.startActivity(intent);
			} catch (ActivityNotFoundException e)
			{
				new DialogHelper().showDialog(this.adapter.context, this.adapter.context.getResources()
						.getString(com.mivezo.ui.R.string.you_dont_have_app), true);
			}

		}
	}
}
