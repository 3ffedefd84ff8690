/*
 * Named ARGB color constants packed as ints with alpha in the top byte; every value except one is
 * fully opaque, with alpha 0xFF.
 */
package hz.dodo.util;

public class Colors {

	public static final int PALE_GRAY = 0xFFC2C6C6;
	public static final int ASH_GRAY = 0xFFBEC2C3;
	public static final int DIM_GRAY = 0xFF768082;
	public static final int SKY_BLUE = 0xFF25B6ED;
	/**
	 * Alpha 0xCC is 204 of 255, so this black is about 80% opaque.
	 */
	public static final int TRANSLUCENT_BLACK = 0xCC000000;

	public static final int HOLO_PURPLE = 0xFFAA66CC;
	public static final int HOLO_BLUE_LIGHT = 0xFF33B5E5;
	public static final int HOLO_BLUE_BRIGHT = 0xFF00DDFF;
	public static final int HOLO_BLUE_DARK = 0xFF0099CC;
	public static final int HOLO_GREEN_LIGHT = 0xFF99CC00;
	public static final int HOLO_GREEN_DARK = 0xFF669900;
	public static final int HOLO_RED_LIGHT = 0xFFFF4444;
	public static final int HOLO_RED_DARK = 0xFFCC0000;
	public static final int HOLO_ORANGE_LIGHT = 0xFFFFBB33;
	public static final int HOLO_ORANGE_DARK = 0xFFFF8800;

	/**
	 * SNOW_WHITE and OFF_WHITE sit just below pure WHITE, at 0xFD and 0xF8 per channel.
	 */
	public static final int WHITE = 0xFFFFFFFF;
	public static final int LIGHT_BLUE = 0xFF47B0ED;
	public static final int LIGHT_GRAY = 0xFFF4F4F4;
	public static final int SILVER = 0xFFE3E4E4;
	public static final int OCEAN_BLUE = 0xFF0B8DD9;
	public static final int SNOW_WHITE = 0xFFFDFDFD;
	public static final int OFF_WHITE = 0xFFF8F8F8;
	public static final int AZURE = 0xFF1895DD;

}
