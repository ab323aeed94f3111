/*
 * Builds a map query from the clicked view's tag and opens it with an ACTION_VIEW intent from the
 * adapter's context; a view without a tag ignores the click.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 *         Opens the location in the clicked view's tag on a map.
 */
final class MapLinkClickListener implements View.OnClickListener {
    final ChatMessageAdapter owner;

    MapLinkClickListener(ChatMessageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {

        if (v.getTag() != null) {
            // The tag needs three comma-separated parts: the first two become the query point and
            // the third its label in parentheses.
            String location = "http://maps.google.com/maps?q=" + v.getTag().toString().split(",")[0] + "," + v.getTag().toString().split(",")[1] + "(" + v.getTag().toString().split(",")[2] + ")&iwloc=A&hl=es";
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
            owner.context.startActivity(i);
        }
    }
}
