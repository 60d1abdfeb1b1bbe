package com.ixletor.vstb.exposed.player.v4.info.visual;

import android.graphics.Typeface;

import java.util.EnumSet;

/**
 * A <code>VisualTextStyleSelector</code> represents a way to select the different visual attributes of the displayed video rendering. Since this differs
 * largely based on the platform (and certain cases, specifically customizable by the user or application data), the SDK does not enforce most of these
 * conditions. This interface is split up by information retrieval and information setting. To know if the Text Style Selector is supported on the specific
 * device at runtime, see the {@link #isSupported()} method.
 */
public interface VisualTextStyleSelector {

    // Visual Text Style Definitions
    public static final float DEFAULT_SCALE = 1.0f;
    public static final int DEFAULT_FONT_SIZE = 13;
    /**
     * Equal to CaptionOpacity.OPAQUE. The CaptionOpacity values run from 0 (TRANSPARENT) up to
     * this maximum.
     */
    public static final int MAX_OPACITY = 255;

    /**
     * Some capabilities of VTS are not supported by every device. Use this method at runtime to determine whether a VTS class is supported on a particular
     * device.
     * 
     * @return true if VTS is supported on this device; false otherwise.
     */
    public boolean isSupported();

    /**
     * Returns the preferred CE Device's color that is most likely to be used for background of the rendering window.
     * 
     * @return a CaptionColor corresponding to the color, or null if the CE device is not specified.
     */
    public CaptionColor getBackgroundColor();

    /**
     * Returns the preferred CE Device's opacity value that should be applied to the background color of the rendering window.
     * 
     * @return a value as described in {@link CaptionOpacity}.
     */
    public int getBackgroundOpacity();

    /**
     * Returns a reference to the {@link Typeface} corresponding to the bold italic font type for the current character set.
     * 
     * @return a {@link Typeface} reference corresponding to the bold italic font. Returns null if fonts are not supported.
     */
    public Typeface getBoldItalicFont();

    /**
     * Returns a reference to the {@link Typeface} corresponding to the bold font type for the current character set.
     * 
     * @return a {@link Typeface} reference corresponding to the bold font. Returns null if fonts are not supported.
     */
    public Typeface getBoldFont();

    /**
     * Returns the preferred CE Device's color that is most likely to be used for character color.
     * 
     * @return a CaptionColor corresponding to the color, or null if the CE device is not specified.
     */
    public CaptionColor getCharacterColor();

    /**
     * Returns the preferred CE Device Character Edge attribute selected.
     * 
     * @return the preferred character edge attribute selected. See {@link EnumSet}.
     */
    public EnumSet<CharacterEdge> getCharacterEdgeAttributes();

    /**
     * Returns the preferred CE Device's overall opacity value for displayed text.
     * 
     * @return a value as described in {@link CaptionOpacity}.
     */
    public int getCharacterOpacity();

    /**
     * Returns the preferred CE device's character size to best match the range of actual font steps for the primary font. For example "2.0" is twice as large as
     * "1.0", "0.5" is half the size of "1.0".
     * 
     * @return CE Device's preferred character size multiplier.
     */
    public float getCharacterScale();

    /**
     * Returns a reference to the {@link Typeface} corresponding to the italic font type for the current character set.
     * 
     * @return a {@link Typeface} reference corresponding to the italic font. Returns null if fonts are not supported.
     */
    public Typeface getItalicFont();

    /**
     * Returns a reference to the {@link Typeface} corresponding to the normal font type selected for the current character set.
     * 
     * @return a {@link Typeface} reference corresponding to the normal font. Returns null if fonts are not supported.
     */
    public Typeface getNormalFont();

    /**
     * Returns the preferred CE Device's color that is most likely to be used for displayed text window color.
     * 
     * @return a CaptionColor corresponding to the color, or null if the CE device is not specified.
     */
    public CaptionColor getWindowColor();

    /**
     * Returns the CE Device's preferred opacity value to best meet the CE range of actual opacity for the Window.
     * 
     * @return a value as described in {@link CaptionOpacity}.
     */
    public int getWindowOpacity();

    /**
     * Sets the Background color and opacity attributes for this character set.
     * 
     * @param color one of the defined color constants {@link CaptionColor}.
     * @param opacity value defined as constants in {@link CaptionOpacity}.
     * @return true, if setting of the background color and opacity completes successfully. False if one attribute is not supported or any other cause of
     *         failure is encountered.
     */
    public boolean setBackgroundColor(CaptionColor color, int opacity);

    /**
     * Sets the NormalType, BoldType, ItalicType, and BoldItalicType attributes with the desired Font face.
     * 
     * @param normal a {@link Typeface} reference corresponding to the desired normal font. Cannot be null and must be a valid font handle.
     * @param bold a {@link Typeface} reference corresponding to the desired bold font. Can be null to indicate that bold fonts are not used. Otherwise must be
     *            a valid font handle.
     * @param italics a {@link Typeface} reference corresponding to the desired italic font. Can be null to indicate that italic fonts are not used. Otherwise
     *            must be a valid font handle.
     * @param bIType a {@link Typeface} reference corresponding to the desired bold italic font. Can be null to indicate that bold italic fonts are not used.
     *            Otherwise must be a valid font handle.
     * @return true, if the setting of the fonts completes successfully, false otherwise.
     */
    public boolean setFonts(Typeface normal, Typeface bold, Typeface italics, Typeface bIType);

    /**
     * Sets the preferred CE device's character Edge to best match the range of actual edge styles.
     * 
     * @param attributes the desired Preferred character edge attributes selected. Pass in an empty set to disable all edge attributes.
     * @return true, if the setting completes successfully. False if the value of one of the attributes is not supported.
     */
    public boolean setCharacterEdgeAttributes(EnumSet<CharacterEdge> attributes);

    /**
     * Sets the preferred CE device's character size to best match the range of actual font steps for the primary font.
     * 
     * @param scale non-negative number; 1.0 represents "normal size", 2.0 is twice normal.
     * @return true, if the set of the character size completes successfully. False if one attribute is not supported or any other cause for failure is
     *         encountered.
     */
    public boolean setCharacterScale(float scale);

    /**
     * Sets the CE device's colors and opacity of the displayed character for desired range.
     * 
     * @param color one of the defined color constants {@link CaptionColor}.
     * @param opacity value defined as constants in {@link CaptionOpacity}.
     * @return true, if setting of the color and opacity completes successfully. False if one attribute is not supported.
     */
    public boolean setCharacterColor(CaptionColor color, int opacity);

    /**
     * Sets the CE device's colors and opacity of the displayed text window to best match the CE range of window actual colors and opacity.
     * 
     * @param color one of the defined color constants {@link CaptionColor}.
     * @param opacity value defined as constants in {@link CaptionOpacity}.
     * @return true, if setting of the color and opacity completes successfully. False if one attribute is not supported or any other cause for failure is
     *         encountered.
     */
    public boolean setWindowColor(CaptionColor color, int opacity);

    /**
     * A CE color definition holding an ARGB background color and an ARGB foreground color.
     */
    public final static class CaptionColor {
        /**
         * Each constant pairs a dimmer background shade with a full-intensity foreground shade of
         * the same hue. For example, GREEN uses 0x77 in the green channel for the background and
         * 0xFF for the foreground. The top byte is alpha, 0xFF here.
         */
        public static final CaptionColor WHITE = new CaptionColor(0xFFEEEEEE /* White */, 0xFFFFFFFF /* White */);
        public static final CaptionColor GREEN = new CaptionColor(0xFF007700 /* Green */, 0xFF00ff00 /* Green */);
        public static final CaptionColor BLUE = new CaptionColor(0xFF000077 /* Blue */, 0xFF0000ff /* Blue */);
        public static final CaptionColor CYAN = new CaptionColor(0xFF007777 /* Cyan */, 0xFF00ffff /* Cyan */);
        public static final CaptionColor RED = new CaptionColor(0xFF770000 /* Red */, 0xFFFF0000 /* Red */);
        public static final CaptionColor YELLOW = new CaptionColor(0xFF777700 /* Yellow */, 0xFFFFFF00 /* Yellow */);
        public static final CaptionColor MAGENTA = new CaptionColor(0xFF770077 /* Magenta */, 0xFFFF00FF /* Magenta */);
        public static final CaptionColor BLACK = new CaptionColor(0xFF000000 /* Black */, 0xFF000000 /* Black */);
        /**
         * The only constant whose alpha byte is 0 in both colors.
         */
        public static final CaptionColor TRANSPARENT = new CaptionColor(0x00000000 /* Transparent */, 0x00000000 /* Transparent */);

        /**
         * Returns a new array on every call, so a caller may reorder or overwrite it without
         * affecting others. Colors made with the public constructor are not listed.
         */
        public static CaptionColor[] values() {
            return new CaptionColor[] { WHITE, GREEN, BLUE, CYAN, RED, YELLOW, MAGENTA, BLACK, TRANSPARENT };
        }

        private final int bgColor;
        private final int fgColor;

        /**
         * equals is not overridden, so two instances holding the same ints are unequal. Compare
         * through getBGColor and getFgColor, or use the constants by reference.
         */
        public CaptionColor(final int bgColor, final int fgColor) {
            this.bgColor = bgColor;
            this.fgColor = fgColor;
        }

        /**
         * ARGB int as passed in, with alpha in the top byte.
         */
        public final int getBGColor() {
            return bgColor;
        }

        public final int getFgColor() {
            return fgColor;
        }
    }

    public final static class CaptionOpacity {

        public static final int TRANSPARENT = 0; /* Transparent */
        /**
         * 128 is roughly half of OPAQUE (255).
         */
        public static final int SEMI_TRANSPARENT = 128; /* Semi-Transparent */
        public static final int OPAQUE = 255; /* Opaque */

        /**
         * Ordered from most to least opaque, the reverse of the declarations. A new array is
         * returned per call. The elements are boxed, and == is not guaranteed for boxed 128 and
         * 255, so compare them with equals or unbox first.
         */
        public static Integer[] values() {
            return new Integer[] { OPAQUE, SEMI_TRANSPARENT, TRANSPARENT };
        }

        /**
         * Holds only constants and is never instantiated.
         */
        private CaptionOpacity() {
        }
    }

    /**
     * An EnumSet iterates in declaration order, so reordering these changes both iteration order
     * and ordinals.
     */
    public enum CharacterEdge {
        RAISED,
        DEPRESSED,
        UNIFORM,
        SHADOWED,
        BOLD
    }
}
