/*
 * Static theme state. mThemeTyp chooses a Holo variant or None. When the type is not None,
 * ShowTheme applies Holo Light to the given activity and remembers it. GetTheme maps mThemeTyp to
 * a platform style, applies it to the remembered activity and returns the style id. If ShowTheme
 * has not stored an activity, the setTheme call throws inside the try block and is swallowed, but
 * the id is still returned.
 */
package europe.de.ftdevelop.aviation.logbook;

import android.app.Activity;

public class Theme {
    public static enum ThemeTyp {None, Holo, HoloLight, HoloLightDarkActionBar, HoloLightWithOutBar}

    public static ThemeTyp mThemeTyp = ThemeTyp.HoloLight;

    /**
     * Set only by ShowTheme. GetTheme applies its style to this activity.
     */
    private static Activity mActivity = null;

    public static boolean ShowTheme(Activity mainActivity) {

        boolean mReturn = (mThemeTyp != ThemeTyp.None);

        // Theme nachträglich setzen
        if (mReturn) {
            mActivity = mainActivity;
            mainActivity.setTheme(android.R.style.Theme_Holo_Light);
        }

        return mReturn;
    }


    public static int GetTheme() {
        // android.R.style.Theme remains for None. Example: HoloLightWithOutBar maps to
        // Theme_Holo_Light_NoActionBar.
        int mTheme = android.R.style.Theme;
        try {

            if (mThemeTyp == ThemeTyp.Holo)
                mTheme = android.R.style.Theme_Holo;

            if (mThemeTyp == ThemeTyp.HoloLight)
                mTheme = android.R.style.Theme_Holo_Light;

            if (mThemeTyp == ThemeTyp.HoloLightWithOutBar)
                mTheme = android.R.style.Theme_Holo_Light_NoActionBar;

            if (mThemeTyp == ThemeTyp.HoloLightDarkActionBar)
                mTheme = android.R.style.Theme_Holo_Light_DarkActionBar;

            mActivity.setTheme(mTheme);
        } catch (Exception ex) {

        }
        return mTheme;
    }
}
