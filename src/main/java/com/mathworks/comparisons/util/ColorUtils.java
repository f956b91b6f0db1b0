/*
 * Defines the comparison colour palette and converts colours between a faded form, as seen blended
 * over white at a given alpha, and an un-faded rich form. The apply and unapply helpers invert
 * each other per channel. State colours are looked up by property name in a colour profile, by
 * default the current one from the colour manager.
 */
package com.mathworks.comparisons.util;

import com.mathworks.comparisons.difference.two.TwoSourceDifferenceState;
import com.mathworks.comparisons.prefs.ColorProfile;

import java.awt.Color;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class ColorUtils
{
  public static final double RICH_FADE_ALPHA = 0.2;
  public static final double CONTENT_FADE_ALPHA = 0.4;

  public static final Color UNMODIFIED_COLOR = Color.WHITE;

  public static final Color THEIRS_COLOR = new Color(229, 213, 232);
  /**
   * Rich colours invert the 0.2 fade: THEIRS red 229 gives (229 - 204) / 0.2 = 125, so RICH_THEIRS
   * is (125, 45, 140).
   */
  public static final Color RICH_THEIRS = getAlphaUnScaledColor(THEIRS_COLOR);

  public static final Color BASE_COLOR   = new Color(243, 233, 209);
  public static final Color RICH_BASE   = getAlphaUnScaledColor(BASE_COLOR);

  public static final Color MINE_COLOR   = new Color(219, 242, 252);
  public static final Color RICH_MINE   = getAlphaUnScaledColor(MINE_COLOR);

  public static final Color RESOLVED_UN_MERGEABLE_COLOR   = new Color(234, 234, 234);
  public static final Color RICH_RESOLVED_UNMERGEABLE   = getAlphaUnScaledColor(RESOLVED_UN_MERGEABLE_COLOR);

  public static final Color RICH_CONFLICT = new Color(226, 61, 45);
  /**
   * Goes the other way from the RICH constants: red 226 blended at 0.2 gives 226 * 0.2 + 204 =
   * 249.2, rounded to 249, so CONFLICT_COLOR is (249, 216, 213).
   */
  public static final Color CONFLICT_COLOR       = getAlphaScaledColor(RICH_CONFLICT, RICH_FADE_ALPHA);

  public static final Color MODIFIED_COLOR   = THEIRS_COLOR;
  /**
   * Uses the weaker 0.4 fade, so red 229 becomes (229 - 153) / 0.4 = 190 rather than 125.
   */
  public static final Color MODIFIED_CONTENT_COLOR   = getAlphaUnScaledColor(MODIFIED_COLOR, CONTENT_FADE_ALPHA);

  public static final Color RICH_TARGET = new Color(119, 172, 48);

  private static final Map<TwoSourceDifferenceState, String> STATE_COLOR_NAME_MAP = getStateColorNameMap();

  private ColorUtils() {}
  
  public static Color getColor(String property)
  {
    return SerializingColorManager.getInstance().getCurrentProfile().getColor(property);
  }
  
  public static Color getColor(TwoSourceDifferenceState state)
  {
    return getColor(state, SerializingColorManager.getInstance().getCurrentProfile());
  }

  public static Color getRichColor(Color color)
  {
    return getAlphaUnScaledColor(color);
  }
  
  /**
   * Drops any alpha and prints lowercase hex, so RICH_TARGET gives #77ac30.
   */
  public static String colorToHTMLString(Color color) {
    return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
  }

  public static Color getColor(TwoSourceDifferenceState state, ColorProfile profile)
  {
    // SAME has no entry in the name map, so it is answered with white without consulting the
    // profile.
    if (state == TwoSourceDifferenceState.SAME)
     {
      return UNMODIFIED_COLOR;
    }

    return profile.getColor(STATE_COLOR_NAME_MAP.get(state));
  }
  
  public static Color getAlphaUnScaledColor(Color color)
  {
    return getAlphaUnScaledColor(color, RICH_FADE_ALPHA);
  }
  
  public static Color getAlphaUnScaledColor(Color color, double alpha)
  {
    return new Color(
        unapplyAlphaOverWhite(color.getRed(), alpha),
        unapplyAlphaOverWhite(color.getGreen(), alpha),
        unapplyAlphaOverWhite(color.getBlue(), alpha));
  }

  public static Color getAlphaScaledColor(Color color, double alpha)
  {
    return new Color(
        applyAlphaOverWhite(color.getRed(), alpha),
        applyAlphaOverWhite(color.getGreen(), alpha),
        applyAlphaOverWhite(color.getBlue(), alpha));
  }

  private static int applyAlphaOverWhite(int color, double alpha)
  {
    return (int) Math.round(color * alpha + 0xFF * (1 - alpha));
  }

  private static int unapplyAlphaOverWhite(int color, double alpha)
  {
    // Solves applyAlphaOverWhite for the original channel; channels darker than the white share
    // 255 * (1 - alpha) would go negative and are clamped to 0, while an input of 255 always maps
    // back to 255.
    return (int) Math.round(Math.max((color - 0xFF * (1 - alpha)) / alpha, 0));
  }

  private static Map<TwoSourceDifferenceState, String> getStateColorNameMap()
  {
    Map<TwoSourceDifferenceState, String> map = new EnumMap<>(TwoSourceDifferenceState.class);

    map.put(TwoSourceDifferenceState.DELETED, "LeftDifferenceColor");
    map.put(TwoSourceDifferenceState.INSERTED, "RightDifferenceColor");
    map.put(TwoSourceDifferenceState.MODIFIED, "ModifiedLineColor");

    return Collections.unmodifiableMap(map);
  }
}
