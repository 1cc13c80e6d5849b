/*
 * Maps the app's stored theme number to backgrounds, text colours, key highlights and ripple
 * effects on views. Every theme-dependent method builds a new AppSettings on the given activity
 * and reads getTheme at call time, so a changed theme shows up on the next call. The background
 * methods choose a drawable with an if-else chain over the numbers 2 to 11 and send any other
 * number to a dark default branch. getKeysColor supplies the accent colour that the span and
 * ripple helpers share, and the private styleButton and applyRipple overloads are reached only
 * through the public methods. Except setPreferenceTitle, which drops its exception, every method
 * catches everything and hands it to Utils.logException rather than rethrowing.
 */
package com.bj.quickfinder.settings;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.Preference;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bj.quickfinder.R;
import com.bj.quickfinder.f.Utils;
import com.balysv.materialripple.MaterialRippleLayout;

/**
 * Class for styling the app w.r.t the various ui themes selected
 *
 */
public class ThemeStyler {

    /**
     * Replaces the layout background according to mini theme
     * To be used to set user selected background for not only colors
     *
     * @param ll : LinearLayout to be styled
     * @param ac : Activity for which to set background
     */
    public static void setLayoutBackground(LinearLayout ll, Activity ac) {
        try {
            AppSettings appData = new AppSettings(ac);
            // Theme numbers map as 2 light, 3 pink, 4 yellow, 5 pink_pyramid, 6 orange, 7 red, 8
            // skyblue, 9 blue, 10 pblack and 11 pwhite; any other value, 1 included, gets the dark
            // background.
            int selectedTheme = appData.getTheme();

            // Each number is tested only once, so the out-of-order tests (7 before 6, 5 last) do
            // not change which branch runs.
            if (selectedTheme == 2) {
                ll.setBackgroundResource(R.drawable.mini_background_light);
            } else if (selectedTheme == 3) {
                ll.setBackgroundResource(R.drawable.mini_background_pink);
            } else if (selectedTheme == 4) {
                ll.setBackgroundResource(R.drawable.mini_background_yellow);
            } else if (selectedTheme == 7) {
                ll.setBackgroundResource(R.drawable.mini_background_red);
            } else if (selectedTheme == 6) {
                ll.setBackgroundResource(R.drawable.mini_background_orange);
            } else if (selectedTheme == 8) {
                ll.setBackgroundResource(R.drawable.mini_background_skyblue);
            } else if (selectedTheme == 9) {
                ll.setBackgroundResource(R.drawable.mini_background_blue);
            } else if (selectedTheme == 10) {
                ll.setBackgroundResource(R.drawable.mini_background_pblack);
            } else if (selectedTheme == 11) {
                ll.setBackgroundResource(R.drawable.mini_background_pwhite);
            } else if (selectedTheme == 5) {
                ll.setBackgroundResource(R.drawable.pink_pyramid);
            } else {
                ll.setBackgroundResource(R.drawable.mini_background_dark);
            }
        } catch (Exception e) {
            // On any failure the layout falls back to the dark background if there is a view to
            // set it on, and the error is then logged.
            if (ll != null) {
                ll.setBackgroundResource(R.drawable.mini_background_dark);
            }
            Utils.logException(e, true);
        }

    }

    /**
     * Replaces the FrameLayout background according to mini theme
     * To be used to set user selected background for not only colors
     *
     * @param fl : FrameLayout to be styled
     * @param ac : Activity for which to set background
     */
    public static void setFrameBackground(FrameLayout fl, Activity ac) {
        try {
            AppSettings appData = new AppSettings(ac);
            // Mirrors the setLayoutBackground mapping branch for branch; only the view type
            // differs.
            int selectedTheme = appData.getTheme();

            if (selectedTheme == 2) {
                fl.setBackgroundResource(R.drawable.mini_background_light);
            } else if (selectedTheme == 3) {
                fl.setBackgroundResource(R.drawable.mini_background_pink);
            } else if (selectedTheme == 4) {
                fl.setBackgroundResource(R.drawable.mini_background_yellow);
            } else if (selectedTheme == 7) {
                fl.setBackgroundResource(R.drawable.mini_background_red);
            } else if (selectedTheme == 6) {
                fl.setBackgroundResource(R.drawable.mini_background_orange);
            } else if (selectedTheme == 8) {
                fl.setBackgroundResource(R.drawable.mini_background_skyblue);
            } else if (selectedTheme == 9) {
                fl.setBackgroundResource(R.drawable.mini_background_blue);
            } else if (selectedTheme == 10) {
                fl.setBackgroundResource(R.drawable.mini_background_pblack);
            } else if (selectedTheme == 11) {
                fl.setBackgroundResource(R.drawable.mini_background_pwhite);
            } else if (selectedTheme == 5) {
                fl.setBackgroundResource(R.drawable.pink_pyramid);
            } else {
                fl.setBackgroundResource(R.drawable.mini_background_dark);
            }
        } catch (Exception e) {
            // The null check keeps the fallback from failing a second time when no view was
            // passed.
            if (fl != null) {
                fl.setBackgroundResource(R.drawable.mini_background_dark);
            }
            Utils.logException(e, true);
        }

    }

    /**
     * Replaces the framelayout background with theme effect for more info
     * To be used to set user selected background for not only colors
     *
     * @param fl : FrameLayout to be styled
     * @param ac : Activity for which to set background
     */
    public static void setMoreInfoBackground(FrameLayout fl, Activity ac) {
        try {
            AppSettings appData = new AppSettings(ac);
            // Uses the background_more_info drawable family instead of the mini ones, except for
            // theme 5, which shares pink_pyramid with the other background methods; unknown
            // numbers and failures both end on background_more_info_dark.
            int selectedTheme = appData.getTheme();

            if (selectedTheme == 2) {
                fl.setBackgroundResource(R.drawable.background_more_info_light);
            } else if (selectedTheme == 3) {
                fl.setBackgroundResource(R.drawable.background_more_info_pink);
            } else if (selectedTheme == 4) {
                fl.setBackgroundResource(R.drawable.background_more_info_yellow);
            } else if (selectedTheme == 7) {
                fl.setBackgroundResource(R.drawable.background_more_info_red);
            } else if (selectedTheme == 6) {
                fl.setBackgroundResource(R.drawable.background_more_info_orange);
            } else if (selectedTheme == 8) {
                fl.setBackgroundResource(R.drawable.background_more_info_skyblue);
            } else if (selectedTheme == 9) {
                fl.setBackgroundResource(R.drawable.background_more_info_blue);
            } else if (selectedTheme == 10) {
                fl.setBackgroundResource(R.drawable.background_more_info_pblack);
            } else if (selectedTheme == 11) {
                fl.setBackgroundResource(R.drawable.background_more_info_pwhite);
            } else if (selectedTheme == 5) {
                fl.setBackgroundResource(R.drawable.pink_pyramid);
            } else {
                fl.setBackgroundResource(R.drawable.background_more_info_dark);
            }
        } catch (Exception e) {
            if (fl != null) {
                fl.setBackgroundResource(R.drawable.background_more_info_dark);
            }
            Utils.logException(e, true);
        }

    }

    /**
     * Replaces the button background according to mini theme
     * To be used to set user selected background for not only colors
     *
     * @param button : Button to be styled
     * @param ac     : Activity for which to set button background
     */
    private static void styleButton(Button button, Activity ac) {
        try {
            AppSettings appData = new AppSettings(ac);
            int selectedTheme = appData.getTheme();

            // Text starts black and turns white only for themes 6, 7, 9, 10 and the default branch
            // (any number outside 2 to 11), so theme 8 keeps black text on the skyblue background.
            int textColor = R.color.colorBlack;

            if (selectedTheme == 2) {
                button.setBackgroundResource(R.drawable.mini_background_light);
            } else if (selectedTheme == 3) {
                button.setBackgroundResource(R.drawable.mini_background_pink);
            } else if (selectedTheme == 4) {
                button.setBackgroundResource(R.drawable.mini_background_yellow);
            } else if (selectedTheme == 7) {
                button.setBackgroundResource(R.drawable.mini_background_red);
                textColor = R.color.colorWhite;
            } else if (selectedTheme == 6) {
                button.setBackgroundResource(R.drawable.mini_background_orange);
                textColor = R.color.colorWhite;
            } else if (selectedTheme == 9) {
                button.setBackgroundResource(R.drawable.mini_background_blue);
                textColor = R.color.colorWhite;
            } else if (selectedTheme == 8) {
                button.setBackgroundResource(R.drawable.mini_background_skyblue);
            } else if (selectedTheme == 10) {
                button.setBackgroundResource(R.drawable.mini_background_pblack);
                textColor = R.color.colorWhite;
            } else if (selectedTheme == 11) {
                button.setBackgroundResource(R.drawable.mini_background_pwhite);
            } else if (selectedTheme == 5) {
                button.setBackgroundResource(R.drawable.pink_pyramid);
            } else {
                button.setBackgroundResource(R.drawable.mini_background_dark);
                textColor = R.color.colorWhite;
            }

            // Caps are turned off and the text colour is applied once, after whichever branch set
            // the background.
            button.setAllCaps(false);
            button.setTextColor(ContextCompat.getColor(ac, textColor));
        } catch (Exception e) {
            // No fallback background is set here: on failure the button keeps what it had and the
            // error is only logged.
            Utils.logException(e, true);
        }
    }

    /**
     * To set text color for the different color themes
     *
     * @param textView : TextView whose color to set
     * @param ac       : Activity for which this has to be done
     */
    public static void setTextColorForTheme(TextView textView, Activity ac) {
        try {
            AppSettings settings = new AppSettings(ac);
            int selectedTheme = settings.getTheme();

            // White text for themes 1, 6, 7, 9 and 10 and black for all others; a number outside 1
            // to 11 therefore gets black here but white from styleButton and styleTextView, whose
            // default branch turns the text white.
            if (selectedTheme == 1
                    || selectedTheme == 6
                    || selectedTheme == 7
                    || selectedTheme == 10
                    || selectedTheme == 9) {
                textView.setTextColor(ContextCompat.getColor(ac, R.color.colorWhite));
            } else {
                textView.setTextColor(ContextCompat.getColor(ac, R.color.colorBlack));
            }
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    /**
     * To get the key color for the different color themes
     *
     * @param ac : Activity for which this has to be done
     * @return keysColor
     */
    public static int getKeysColor(Activity ac) {
        // Starts at R.color.keysColor, so a failure reading the theme still returns a usable
        // resource id; only theme 9 switches to keysColorAlt, and callers resolve the id with
        // ContextCompat.getColor.
        int returnColor = R.color.keysColor;
        try {
            AppSettings settings = new AppSettings(ac);
            int selectedTheme = settings.getTheme();

            if (selectedTheme == 9) {
                returnColor = R.color.keysColorAlt;
            }
        } catch (Exception e) {
            Utils.logException(e, true);
        }
        return returnColor;
    }


    /**
     * Highlights the given range of the label with the keys color and bolds its first letter
     */
    public static void highlightText(TextView textView, Activity ac, int startIndex,
                                     int endIndex, String buttonLabel) {
        try {
            // The theme text colour is set first, so the highlight sits over white or black text
            // even if a later span call fails.
            ThemeStyler.setTextColorForTheme(textView, ac);
            int keysColor = ThemeStyler.getKeysColor(ac);
            Spannable spn = new SpannableString(buttonLabel);
            // The background span covers startIndex up to but not including endIndex: label
            // "Search" with 0 and 3 highlights "Sea". Indices outside the label make setSpan
            // throw, which lands in the catch and leaves the text unchanged.
            spn.setSpan(new BackgroundColorSpan(ContextCompat.getColor(ac, keysColor)),
                    startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The first letter is made bold whatever range was highlighted; an empty label fails
            // at this 0-to-1 span.
            spn.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, 0);
            textView.setText(spn);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    /**
     * Sets the preference title with its first three characters in red italics
     */
    public static void setPreferenceTitle(Preference preference, Activity ac, String title) {
        try {
            Spannable spn = new SpannableString(title);

            // The first three characters, e.g. "Sto" of "Storage", turn red and italic; a title
            // shorter than three characters makes setSpan throw.
            spn.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ac, R.color.colorRed)), 0, 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spn.setSpan(new StyleSpan(Typeface.ITALIC), 0, 3, 0);

            preference.setTitle(spn);
        } catch (Exception e) {
            // The exception's message is read and thrown away, so a failure leaves the previous
            // title and writes no log entry.
            e.getMessage();
        }
    }

    /**
     * This selects the text color according to theme
     *
     * @param textView : TextView to be styled
     * @param ac       : Activity for which this has to be done
     */
    public static void applyTextTheme(TextView textView, Activity ac) {
        try {
            // Delegates to setTextColorForTheme, which already catches its own errors; only the
            // colour changes, not the background.
            setTextColorForTheme(textView, ac);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    /**
     * @param button : Button for which this has to be done
     * @param ac     : Activity for which this has to be done
     */
    public static void setButtonLabelHighlight(Button button, Activity ac) {
        try {
            // styleButton sets the background and base text colour first, so the spans below are
            // laid over already themed text.
            styleButton(button, ac);

            int keysColor = getKeysColor(ac);

            // Blank labels are skipped because the spans below need at least one character.
            if (!Utils.isBlank(button.getText().toString())) {
                Spannable spn = new SpannableString(button.getText());
                // The first letter gets the keys colour and bold, e.g. "Open" shows a coloured
                // bold "O", while the rest keeps the colour styleButton chose.
                spn.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ac, keysColor)), 0, 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spn.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, 0);
                button.setText(spn);
            }
            // The argument's static type is Button, so Java picks the Button overload of
            // applyRipple as the most specific match.
            applyRipple(button, ac);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    /**
     * @param textView : TextView for which this has to be done
     * @param ac       : Activity for which this has to be done
     */
    public static void styleTextView(TextView textView, Activity ac) {
        try {
            AppSettings appData = new AppSettings(ac);
            int selectedTheme = appData.getTheme();

            // Same mapping and text-colour rules as styleButton, applied to a TextView, with a
            // ripple added once the colours are set.
            int textColor = R.color.colorBlack;

            if (selectedTheme == 2) {
                textView.setBackgroundResource(R.drawable.mini_background_light);
            } else if (selectedTheme == 3) {
                textView.setBackgroundResource(R.drawable.mini_background_pink);
            } else if (selectedTheme == 4) {
                textView.setBackgroundResource(R.drawable.mini_background_yellow);
            } else if (selectedTheme == 7) {
                textView.setBackgroundResource(R.drawable.mini_background_red);
                textColor = R.color.colorWhite;
            } else if (selectedTheme == 6) {
                textView.setBackgroundResource(R.drawable.mini_background_orange);
                textColor = R.color.colorWhite;
            } else if (selectedTheme == 9) {
                textView.setBackgroundResource(R.drawable.mini_background_blue);
                textColor = R.color.colorWhite;
            } else if (selectedTheme == 8) {
                textView.setBackgroundResource(R.drawable.mini_background_skyblue);
            } else if (selectedTheme == 10) {
                textView.setBackgroundResource(R.drawable.mini_background_pblack);
                textColor = R.color.colorWhite;
            } else if (selectedTheme == 11) {
                textView.setBackgroundResource(R.drawable.mini_background_pwhite);
            } else if (selectedTheme == 5) {
                textView.setBackgroundResource(R.drawable.pink_pyramid);
            } else {
                textView.setBackgroundResource(R.drawable.mini_background_dark);
                textColor = R.color.colorWhite;
            }

            textView.setAllCaps(false);
            textView.setTextColor(ContextCompat.getColor(ac, textColor));

            // The TextView overload of applyRipple is chosen here by the parameter's static type.
            applyRipple(textView, ac);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    /**
     * @param imageView : ImageView of the icon whose color to set
     * @param ac        Activity for which this has to be done
     */
    public static void setKeyIcon(final ImageView imageView, Activity ac, boolean clear) {
        try {
            AppSettings appData = new AppSettings(ac);
            int selectedTheme = appData.getTheme();

            // Backgrounds follow the mini mapping. Only theme 10 and the default branch also swap
            // the image, to image_clear2 when clear is true and image_backspace2 otherwise; other
            // themes, e.g. 3, change only the background and keep the current image.
            if (selectedTheme == 2) {
                imageView.setBackgroundResource(R.drawable.mini_background_light);
            } else if (selectedTheme == 3) {
                imageView.setBackgroundResource(R.drawable.mini_background_pink);
            } else if (selectedTheme == 4) {
                imageView.setBackgroundResource(R.drawable.mini_background_yellow);
            } else if (selectedTheme == 7) {
                imageView.setBackgroundResource(R.drawable.mini_background_red);
            } else if (selectedTheme == 6) {
                imageView.setBackgroundResource(R.drawable.mini_background_orange);
            } else if (selectedTheme == 9) {
                imageView.setBackgroundResource(R.drawable.mini_background_blue);
            } else if (selectedTheme == 8) {
                imageView.setBackgroundResource(R.drawable.mini_background_skyblue);
            } else if (selectedTheme == 10) {
                if (clear) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(ac, R.drawable.image_clear2));
                } else {
                    imageView.setImageDrawable(ContextCompat.getDrawable(ac, R.drawable.image_backspace2));
                }
                imageView.setBackgroundResource(R.drawable.mini_background_pblack);
            } else if (selectedTheme == 11) {
                imageView.setBackgroundResource(R.drawable.mini_background_pwhite);
            } else if (selectedTheme == 5) {
                imageView.setBackgroundResource(R.drawable.pink_pyramid);
            } else {
                if (clear) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(ac, R.drawable.image_clear2));
                } else {
                    imageView.setImageDrawable(ContextCompat.getDrawable(ac, R.drawable.image_backspace2));
                }
                imageView.setBackgroundResource(R.drawable.mini_background_dark);
            }

            // The ripple is added only after the background and image are in place.
            applyRipple(imageView, ac);
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }


    /**
     * Ripple effect to buttons
     *
     * @param button : Button to be styled
     * @param ac     : Activity for which to set button background
     */
    private static void applyRipple(Button button, Activity ac) {
        try {
            int keysColor = getKeysColor(ac);
            // The ripple uses the keys colour at alpha 0.2 with hover on; its duration is 150
            // below Android 6.0 (API 23, M) and 10 from that version on.
            int duration = 150;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                duration = 10;
            }

            MaterialRippleLayout.on(button)
                    .rippleAlpha(0.2f)
                    .rippleColor(ContextCompat.getColor(ac, keysColor))
                    .rippleHover(true)
                    .rippleDuration(duration)
                    .create();
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    /**
     * To add a ripple effect to the view
     *
     * @param textView : TextView to be styled
     * @param ac       : Activity for which to set button background
     */
    private static void applyRipple(TextView textView, Activity ac) {
        try {
            // Identical to the Button overload apart from the parameter type.
            int keysColor = getKeysColor(ac);
            int duration = 150;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                duration = 10;
            }

            MaterialRippleLayout.on(textView)
                    .rippleAlpha(0.2f)
                    .rippleColor(ContextCompat.getColor(ac, keysColor))
                    .rippleHover(true)
                    .rippleDuration(duration)
                    .create();
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }

    private static void applyRipple(ImageView imageView, Activity ac) {
        try {
            // Same ripple settings as the other overloads; used by setKeyIcon.
            int keysColor = getKeysColor(ac);
            int duration = 150;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                duration = 10;
            }

            MaterialRippleLayout.on(imageView)
                    .rippleAlpha(0.2f)
                    .rippleColor(ContextCompat.getColor(ac, keysColor))
                    .rippleHover(true)
                    .rippleDuration(duration)
                    .create();
        } catch (Exception e) {
            Utils.logException(e, true);
        }
    }


}
