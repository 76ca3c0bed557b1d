package com.htc.uefa.util;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Formats typefaces.
 */
public class FontManager {

  // Fonts loaded from the assets' fonts folder
  public enum Font {

    /**
     * Each file name must match an asset under fonts/ exactly.
     */
    ROBOTO_CONDENSED("Roboto-Condensed.ttf"),
    ROBOTO_REGULAR("Roboto-Regular.ttf"),
    ROBOTO_CONDENSED_BOLD("Roboto-Condensed-Bold.ttf"),
    ROBOTO_ITALIC("Roboto-Italic.ttf"),
    ROBOTO_LIGHT("Roboto-Light.ttf"),
    ROBOTO_THIN("Roboto-Thin.ttf");

    private String fileName;

    private Font(String fileName) {
      this.fileName = fileName;
    }

    public String getFileName() {
      return fileName;
    }
  }

  private static HashMap<String, Typeface> fontCache = new HashMap<>();

  // The default font
  public static final Font DEFAULT_FONT = Font.ROBOTO_CONDENSED;

  /**
   * Sets a specific font for a TextView and saves it in the font cache.
   * @param textview The TextView for which the font should be set.
   * @param font     The Font of which the typeface needs to be set.
   */
  public static void applyFont(TextView textview, Font font) {
    String alias = font.getFileName();

    // Each file is loaded from assets at most once per process. Later calls reuse the cached
    // Typeface, keyed by file name.
    if (!fontCache.containsKey(alias)) {
      Typeface typeface =
          Typeface.createFromAsset(textview.getContext().getAssets(), "fonts/" + alias);
      fontCache.put(alias, typeface);
    }

    Typeface typeface = fontCache.get(alias);
    // Skips setting the typeface if a null was cached.
    if (typeface != null) {
      textview.setTypeface(typeface);
    }
  }

}
