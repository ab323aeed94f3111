/*
 * Page-change listener for the slideshow's pager that swaps the activity's image to match the
 * selected page; scrolling and scroll-state events are ignored.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;

import com.mivezo.ui.slideshow;

public final class SlideshowPageListener implements ViewPager.OnPageChangeListener {

   final slideshow slideshowActivity;

   public SlideshowPageListener(slideshow slideshowActivity) {
      this.slideshowActivity = slideshowActivity;
   }

   @Override
   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

   @Override
   public final void onPageScrollStateChanged(int state) {}

   @Override
   public final void onPageSelected(int position) {
      // Pages 0 to 5 map to ic_launcher_big and then slide_im_2 through slide_im_6, so page 3
      // shows slide_im_4; any other position leaves the current image in place.
      if(position == 0) {
         Drawable drawable = this.slideshowActivity.getResources().getDrawable(com.mivezo.ui.R.drawable.ic_launcher_big);
         // Each branch writes to the activity's imageView field, which must already be set before
         // the first page change.
         this.slideshowActivity.imageView.setImageDrawable(drawable);
      } else if(position == 1) {
         Drawable drawable = this.slideshowActivity.getResources().getDrawable(com.mivezo.ui.R.drawable.slide_im_2);
         this.slideshowActivity.imageView.setImageDrawable(drawable);
      } else if(position == 2) {
         Drawable drawable = this.slideshowActivity.getResources().getDrawable(com.mivezo.ui.R.drawable.slide_im_3);
         this.slideshowActivity.imageView.setImageDrawable(drawable);
      } else if(position == 3) {
         Drawable drawable = this.slideshowActivity.getResources().getDrawable(com.mivezo.ui.R.drawable.slide_im_4);
         this.slideshowActivity.imageView.setImageDrawable(drawable);
      } else if(position == 4) {
         Drawable drawable = this.slideshowActivity.getResources().getDrawable(com.mivezo.ui.R.drawable.slide_im_5);
         this.slideshowActivity.imageView.setImageDrawable(drawable);
      } else if(position == 5) {
         Drawable drawable = this.slideshowActivity.getResources().getDrawable(com.mivezo.ui.R.drawable.slide_im_6);
         this.slideshowActivity.imageView.setImageDrawable(drawable);
      }

   }
}
