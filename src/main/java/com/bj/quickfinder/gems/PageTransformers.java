/*
 * Animates ViewPager page swipes with one of several effects, chosen by the transition code stored
 * in AppSettings. ViewPager calls transformPage for each attached page on every scroll frame,
 * passing position 0 for the centred page, -1 for one page to the left and 1 for one to the right.
 * Each effect derives alpha, scale, translation, rotation or scroll from that value. Settings are
 * re-read on every call, so a new choice takes effect on the next frame, and a code that matches
 * no branch leaves pages untouched.
 */
package com.bj.quickfinder.gems;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bj.quickfinder.settings.AppSettings;
import com.bj.quickfinder.f.Utils;

public class PageTransformers {


    public static class EffectPageTransformer implements ViewPager.PageTransformer {

        private Activity activity;

        public EffectPageTransformer(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void transformPage(View page, float position) {
            try {
                int transitionEffect = new AppSettings(activity).getTransition();

                if (transitionEffect == 32) {
                    // Rotation grows with distance, so at position 0.5 the page turns -15 degrees
                    // about its vertical axis.
                    page.setRotationY(position * -30);

                } else if (transitionEffect == 33) {
                    // Defaults are written back for pages outside the range, so a reused page does
                    // not keep a shrunken or faded state from an earlier swipe.
                    float scaleFactor = 1f;
                    float alpaFactor = 1f;
                    float translateFactor = 0.0f;
                    if (position < 0 && position > -1) {    // this page is left
                        // Scale falls from 1 at the centre towards 0.85; at position -0.5 it is
                        // 0.85 + 0.15 * 0.5 = 0.925, and alpha is max(0.35, 0.5) = 0.5.
                        scaleFactor = 0.85f + (1 - 0.85f) * Math.abs(Math.abs(position) - 1);
                        alpaFactor = Math.max(0.35f, 1 - Math.abs(position));

                        int pageWidth = page.getWidth();
                        // Shifting right by the width times the offset cancels the normal slide:
                        // at -0.5 the page moves half a width back, so the leaving page stays in
                        // place while it shrinks and fades.
                        translateFactor = -pageWidth * position;  //Let it always stay left
                        if (!(translateFactor > -pageWidth)) {
                            translateFactor = 0;
                        }
                    }
                    page.setAlpha(alpaFactor);
                    page.setTranslationX(translateFactor);
                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);
                } else if (transitionEffect == 34) {
                    float translateFactor = 0.0f;
                    float scaleFactor = 1f;
                    float alpaFactor = 1f;

                    if (position > 0 && position < 1) {
                        // Only the page coming in from the right is changed here: at position 0.5,
                        // scale is 0.75 + 0.25 * 0.5 = 0.875, alpha is 0.5, and a translation of
                        // -0.5 width holds it in place behind the current page.
                        scaleFactor = 0.75f + 0.25f * (1 - Math.abs(position));
                        alpaFactor = 1 - position;
                        translateFactor = -page.getWidth() * position;
                    } else {
                        alpaFactor = 1;
                    }
                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);
                    page.setAlpha(alpaFactor);
                    page.setTranslationX(translateFactor);
                } else if (transitionEffect == 35){
                    float scaleFactor = 1f;
                    float translateFactor = 0.0f;
                    float alpaFactor = 1;

                    if (position < -1 || position > 1){
                        alpaFactor = 1f;
                    }else{
                        // Scale bottoms out at 0.85 once the page is 0.15 or more from the centre,
                        // and alpha maps scale 0.85..1 onto 0.5..1; position 0.1 gives scale 0.9
                        // and alpha 0.5 + (0.05 / 0.15) * 0.5 ≈ 0.67.
                        scaleFactor = Math.max(0.85f, 1 - Math.abs(position));
                        float vMargin = page.getHeight() * (1 - scaleFactor) / 2;
                        float hMargin = page.getWidth() * (1 - scaleFactor) / 2;
                        if (position < 0){
                            // The offset pulls the shrunken page back towards the centre by its
                            // horizontal margin, less half the vertical margin.
                            translateFactor = hMargin - vMargin / 2;
                        }else{
                            translateFactor = -hMargin + vMargin / 2;
                        }

                        alpaFactor = 0.5f + (scaleFactor - 0.85f) / (1 - 0.85f) * 0.5f;
                    }
                    page.setAlpha(alpaFactor);
                    page.setTranslationX(translateFactor);
                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);
                }else if (transitionEffect == 31){
                    // Alpha falls linearly from 1 at the centre to 0 one page away.
                    page.setAlpha(1 - Math.abs(position));

                    if (position < 0) {
                        page.setScrollX((int) (page.getWidth() * position));
                    } else if (position > 0) {
                        // Both sides come out the same: the width times the position, truncated
                        // toward zero, so the page content scrolls by the same fraction the page
                        // itself moves.
                        page.setScrollX(-(int) (page.getWidth() * -position));
                    } else {
                        page.setScrollX(0);
                    }
                }
            } catch (Exception e) {
                Utils.logException(e, true);
            }
        }
    }
}
