/*
 * Turns a location message's tag of "latitude,longitude,label" into a Google Maps web URL and
 * opens it, showing a dialog when no app can.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenMapClickListener implements android.view.View.OnClickListener {

    final ChatMessageAdapter owner;

    OpenMapClickListener(ChatMessageAdapter chatMessageAdapter) {
        owner = chatMessageAdapter;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            // For tag "1.5,2.5,Home" the query becomes q=1.5,2.5(Home) followed by the fixed iwloc
            // and hl parameters; the tag needs three parts, and a label containing a comma is cut
            // at it.
            String geoUri = "http://maps.google.com/maps?q=" + v.getTag().toString().split(",")[0]
                    + "," + v.getTag().toString().split(",")[1] + "("
                    + v.getTag().toString().split(",")[2] + ")&iwloc=A&hl=es";
            Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
            try {
                owner.context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                new DialogHelper().showDialog(
                        owner.context,
                        owner.context.getResources().getString(
                                com.mivezo.ui.R.string.no_activity_found_to_open_map_location),
                        true);
            }
        }
    }

}
