/*
 * Click handler on the slideshow screen that opens the I_agree activity and finishes the
 * slideshow, so Back does not return to it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.mivezo.signup.I_agree;
import com.mivezo.ui.slideshow;

public final class SlideshowFinishListener implements View.OnClickListener {

  final slideshow slideshowActivity;

  public SlideshowFinishListener(slideshow slideshowActivity) {
    this.slideshowActivity = slideshowActivity;
  }

  @Override
  public final void onClick(View view) {
    Intent intent = new Intent(this.slideshowActivity, I_agree.class);
    this.slideshowActivity.startActivity(intent);
    this.slideshowActivity.finish();
  }
}
