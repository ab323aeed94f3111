package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Class to handle implicit intent
 */
final class MimeViewHostClickListener implements View.OnClickListener {
	/** Enclosing adapter, its context is used to start activities */
	final ChatAdapter parent;
	
	/**
	 * Registers the parent (containing) class
	 */
	MimeViewHostClickListener(ChatAdapter parent) {
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Check if the click came with a tag that we can use
		if (v.getTag() != null) {
			// The whole tag is the file path, not comma-separated fields.
			String file = v.getTag().toString();
			Uri uri = Uri.fromFile(new File(file));
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			MimeTypeMap mimetype= MimeTypeMap.getSingleton();
			String type="";
			if(mimetype.hasExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())))
				type = mimetype.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
			else
				type="*/*";
			intent.setDataAndType(uri, type);
			try {
				parent.context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				new DialogHelper().showDialog(parent.context,
						parent.context.getResources().getString(com.mivezo.ui.R.string.you_dont_have_app), true);
			}
			}
		
	}
}
