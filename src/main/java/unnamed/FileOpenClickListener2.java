/*
 * Opens a received file in another app. The tag gives the MIME type and the file name. A missing
 * file shows the "file does not exist" dialog. If the viewer cannot be started, a non-cancelable
 * alert appears, and its OK button, via DialogOkListener, only closes it. Clicks on untagged views
 * are ignored.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mivezo.ui.R;

import java.io.File;

/**
 * OnClickListener for open other files in another apps 
 */
final class FileOpenClickListener2 implements View.OnClickListener
{
	final ChatAdapter adapter;
	
	FileOpenClickListener2(final ChatAdapter adapter) 
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(final View v)
	{
		if (v.getTag() != null)
		{

			// The tag is "mimeType,fileName", e.g. "application/pdf,report.pdf"; the name is
			// resolved under AppConfig.FILE_DIR.
			final File file = new File(AppConfig.FILE_DIR + v.getTag().toString().split(",")[1]);

			if (file.exists())
			{

				try 
				{
					Intent intent;

					intent = new Intent(Intent.ACTION_VIEW);

					if (v.getTag().toString().split(",")[0].equals(null))
						intent.setDataAndType(Uri.fromFile(file), "*/*");
					else
						intent.setDataAndType(Uri.fromFile(file), //media file url
								v.getTag().toString().split(",")[0]);
					
					// The file name is also passed as the "title" extra; like the path, it is the
					// text between the first and second commas.
					intent.putExtra("title",v.getTag().toString().split(",")[1]);

					this.adapter.context.startActivity(intent);

				} catch (Exception err) 
				{
					// Any exception from building or starting the intent lands here, not only a
					// missing viewer app.
					AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
			    	builder.setMessage(this.adapter.context.getResources().getString(R.string.you_dont_have_app))
			    	       .setCancelable(false);
			    	builder.setNegativeButton(this.adapter.context.getResources().getString(R.string.Ok), new DialogOkListener(this));
			    	AlertDialog alert = builder.create();
			    	alert.show();
				}
			} 
			else
			{
				new DialogHelper().showDialog(this.adapter.context,
						this.adapter.context.getResources().getString(R.string.file_does_not_exist), true);
			}
		}

	}
}
