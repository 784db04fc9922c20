/*
 * Swaps the two page indicator images of MainNewActivity whenever the ViewPager settles on a page.
 * It reads the activity's indicatorLeft, indicatorRight, appContext and isSmallScreen fields
 * directly on each call, so those must already be set when the listener is attached to the pager.
 */
package com.dalralia.itc.paperless.activity;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import com.Meeting.itc.paperless.R;

final class MainPageIndicatorListener implements ViewPager.OnPageChangeListener {
   /**
    * Owning activity whose views and flags are read on every page change.
    */
   final MainNewActivity activity;

   /**
    * Implements ViewPager.OnPageChangeListener and keeps only the indicator pair in sync with the selected page.
    */
   MainPageIndicatorListener(MainNewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onPageSelected(int position) {
      // Page 0 shows icon_xz on the left and icon_wx on the right. Every other page swaps the two.
      // isSmallScreen picks the plain drawable, otherwise the "_m" variant.
      if(position == 0) {
         // Each selection loads the drawables again rather than toggling the current ones, so
         // selecting the same page twice gives the same images and no earlier state carries over.
         this.activity.indicatorLeft.setImageDrawable(ContextCompat.getDrawable(this.activity.appContext,
               this.activity.isSmallScreen ? R.drawable.icon_xz_n : R.drawable.icon_xz_n_m));
         this.activity.indicatorRight.setImageDrawable(ContextCompat.getDrawable(this.activity.appContext,
               this.activity.isSmallScreen ? R.drawable.icon_wx_n : R.drawable.icon_wx_n_m));
      } else {
         this.activity.indicatorLeft.setImageDrawable(ContextCompat.getDrawable(this.activity.appContext,
               this.activity.isSmallScreen ? R.drawable.icon_wx_n : R.drawable.icon_wx_n_m));
         this.activity.indicatorRight.setImageDrawable(ContextCompat.getDrawable(this.activity.appContext,
               this.activity.isSmallScreen ? R.drawable.icon_xz_n : R.drawable.icon_xz_n_m));
      }
   }

   /**
    * Both remaining callbacks are left empty, so only the page index affects the indicators.
    */
   @Override
   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public final void onPageScrollStateChanged(int state) {
   }
}
