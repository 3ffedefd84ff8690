/*
 * Four fully opaque ARGB color constants for use as int colors.
 */
package hf.widget.recycler;

public class ColorPalette {
    public static final int COLOR_PRIMARY = 0xFF33B5E5;
    public static final int COLOR_SECONDARY = 0xFF99CC00;  
    public static final int COLOR_HIGHLIGHT = 0xFFFF4444;
    public static final int COLOR_WARNING = 0xFFFFBB33;  
}
