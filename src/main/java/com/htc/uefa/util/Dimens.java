package com.htc.uefa.util;

import com.htc.uefa.R;
import com.htc.uefa.UefaApplication;

/**
 * Utility class for dimens.
 */
public class Dimens {

  /**
   * Interface for child size providers.
   */
  public interface ChildSizeProvider {

    /**
     * Get the reference height for the in-app UI items.
     *
     * @return the adjusted height for the in-app layout.
     */
    int getReferenceHeight();

    /**
     * Get the reference width for the in-app UI items.
     *
     * @return the adjusted width for the in-app layout.
     */
    int getReferenceWidth();

    /**
     * The number of child items.
     *
     * @return the child item count.
     */
    int getChildNumber();
  }

  
  /**
   * Zero marks a value that has not been read. If the resource itself resolves to 0, it is read
   * again on every call.
   */
  private static int cachedItemWidth = 0;
  private static int cachedItemHeight = 0;
  /**
   * Get the device-specific item width.
   *
   * @return int
   */
  public static int getItemWidth() {
    if(cachedItemWidth==0) {
      // Read from the application context, so the value reflects that context's resources at the
      // first call.
      cachedItemWidth = UefaApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.grid_item_width);
    }
    return cachedItemWidth;
  }

  /**
   * Get the device-specific item height.
   *
   * @return int
   */
  public static int getItemHeight() {
    if(cachedItemHeight==0) {
      cachedItemHeight = UefaApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.grid_item_height);
    }
    return cachedItemHeight;
  }
}
