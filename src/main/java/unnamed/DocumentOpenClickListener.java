package unnamed;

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
			// startActivity is not guarded here, so a type with no handling app throws.
			Uri uri = Uri.fromFile(new File(path)); // get File Uri
			Intent intent = new Intent(Intent.ACTION_VIEW);
			MimeTypeMap mime = MimeTypeMap.getSingleton();

			boolean extenPresent = mime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(
					uri.toString()));

			if (extenPresent)
				intent.setDataAndType(uri, mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(
						uri.toString())));
			else
				intent.setDataAndType(uri, "*/*");

			this.adapter.context.startActivity(intent);

		}
	}
}
