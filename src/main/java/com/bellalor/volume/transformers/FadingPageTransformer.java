package com.bellalor.volume.transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Setup pager transformer. At adapter position 0 the pages slide as usual; at position 1 (the
 * accounts page being dragged toward the blank last page) the leaving page stays in place and
 * fades out instead of sliding.
 */
public class FadingPageTransformer implements ViewPager.PageTransformer {

    private int _currentAdapterPosition;

    public void setCurrentAdapterPosition(int position) {
        _currentAdapterPosition = position;
    }

    @Override
    public void transformPage(View page, float position) {
        // position is the page's offset in page widths: 0 is centred, -1 is one page to the left.
        if (_currentAdapterPosition == 1 && position <= 0.0f && position > -1.0f) {
            // Cancel the slide and fade: fully visible at rest, transparent one page away.
            page.setTranslationX(page.getWidth() * -position);
            page.setAlpha(1.0f + position);
        } else {
            // Every other page is reset, since a page keeps the translation and alpha it was last
            // given.
            page.setTranslationX(0.0f);
            page.setAlpha(1.0f);
        }
    }
}
