/*
 * Shows a short toast with the given text on the given context.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper
{
 public static void showToast(Context context, String text)
 {
  Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
  toast.show();
 }
}
