package unnamed;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper
{
 public static void showToast(Context context, String text)
 {
  // Duration 0 is Toast.LENGTH_SHORT.
  Toast toast = Toast.makeText(context, text, 0);
  toast.show();
 }
}
