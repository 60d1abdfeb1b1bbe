/*
 * Holds caption text style settings (colours with opacities, edge effects, a scale and four
 * typefaces) and forwards each change to an attached player interface. Each setter records its
 * value in a field first and then forwards it, and attaching a player replays every stored value,
 * so setters may run before or after a player exists. During construction, when the platform level
 * allows, the fields are seeded from the user's system caption preferences through
 * CaptioningManager. On API 21 that path honours which options the user actually set. Getters
 * return the stored fields, not anything read back from the player.
 */
package com.ixletor.vstb.hidden.player.v4.system;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager.CaptionStyle;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.util.AndroidApiLevelUtils;
import com.ixletor.core.config.exposed.util.SystemServiceUtils;
import com.ixletor.vstb.exposed.player.v4.info.visual.VisualTextStyleSelector;
import com.ixletor.vstb.plugin.media.player.v4.PlayerVisualTextStyleInterface;

import java.util.EnumSet;

public class DefaultVisualTextStyleSelector implements VisualTextStyleSelector {

    /**
     * Table of per-character deltas consumed only by decodeString.
     */
    private static final byte[] encodedBytes = {
        (byte) 86,
        (byte) -93,
        (byte) -6,
        (byte) -32,
        (byte) 30,
        (byte) 13,
        (byte) 0,
        (byte) 1,
        (byte) 5,
        (byte) -84,
        (byte) 73,
        (byte) 5,
        (byte) -5,
        (byte) 11,
        (byte) -11,
        (byte) -8,
        (byte) 11,
        (byte) -3,
        (byte) 17,
        (byte) -21,
        (byte) -69,
        (byte) 36,
        (byte) 33,
        (byte) 1,
        (byte) -5,
        (byte) 20,
        (byte) -9,
        (byte) 8,
        (byte) -1,
        (byte) -83,
        (byte) 79,
        (byte) -9,
        (byte) -70,
        (byte) 35,
        (byte) 41,
        (byte) 3,
        (byte) 4,
        (byte) -14,
        (byte) -1,
        (byte) -68,
        (byte) 35,
        (byte) 30,
        (byte) 15,
        (byte) 4,
        (byte) -11,
        (byte) 6,
        (byte) -1,
        (byte) 5,
        (byte) -83,
        (byte) 68,
        (byte) 17,
        (byte) -16,
        (byte) -69,
        (byte) 84,
        (byte) -5,
        (byte) -53,
        (byte) -48
    };
    private static int seed = 203;

    /**
     * Builds a string of 54 - 3*seedA characters. The first byte is 67 - 3*seedC, and each
     * following byte is the previous one plus the table entry at the current index, which starts
     * at 4 - 3*seedB and moves up by one. Sums wrap to 8 bits, and String(bytes, 0) turns each
     * byte into the char with code byte & 0xFF. A length below 1, or reads that run past the
     * table, throw ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(byte seedA, byte seedB, short seedC) {
        byte[] encoded = encodedBytes;

        int key = 67 - (seedC * 3);

        int currentIndex = 4 - (seedB * 3);
        int previousKey = 54 - (seedA * 3);

        //initialize array to receive the decoded data.
        byte[] dataBytes = new byte[previousKey];

        int i = 0;
        if (encoded == null) {
            key = currentIndex + previousKey;
            currentIndex++;
        }

        do {
            dataBytes[i++] = (byte) key;
            if (i == previousKey) {
                return new String(dataBytes, 0);
            }

            key = key + encoded[currentIndex];
            currentIndex++;
        } while (true);
    }

    /**
     * Used only to look up the CaptioningManager through SystemServiceUtils when system defaults
     * are read.
     */
    protected final Context mContext;

    // Defaults, replaced by the system caption style on API 19 and above via initializeDefaultsV19().

    private VisualTextStyleSelector.CaptionColor characterColor = VisualTextStyleSelector.CaptionColor.WHITE;
    private VisualTextStyleSelector.CaptionColor backgroundColor = VisualTextStyleSelector.CaptionColor.BLACK;
    private VisualTextStyleSelector.CaptionColor windowColor = VisualTextStyleSelector.CaptionColor.TRANSPARENT;
    /**
     * Opacities hold the 0–255 alpha channel paired with each colour, as produced by Color.alpha
     * when system values are loaded.
     */
    private int characterOpacity = 255;
    private int backgroundOpacity = 255;
    private int windowOpacity = 255;
    /**
     * Multiplier forwarded to the player; replaced by CaptioningManager.getFontScale() when system
     * defaults load.
     */
    private float characterScale = 1f;

    private Typeface normalFont = Typeface.DEFAULT;
    private Typeface boldFont = Typeface.DEFAULT_BOLD;
    private Typeface italicFont = Typeface.defaultFromStyle(Typeface.ITALIC);
    private Typeface boldItalicFont = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);

    /**
     * Starts empty, and the system style loaders add to it without clearing it.
     * setCharacterEdgeAttributes stores the caller's set itself, not a copy, so the caller, this
     * object and the player all share that one instance afterwards.
     */
    private EnumSet<VisualTextStyleSelector.CharacterEdge> characterEdges = EnumSet.noneOf(VisualTextStyleSelector.CharacterEdge.class);

    /**
     * Null until setVisualTextStylePlayerInterface attaches a player. While it is null every
     * setter only records its value and returns false, and isSupported reports false.
     */
    private PlayerVisualTextStyleInterface playerInterface;

    /**
     * The field defaults are overwritten from system settings only when
     * AndroidApiLevelUtils.isApi19() is true. Any exception from that lookup is logged as a
     * warning with its stack trace and swallowed, so construction does not fail on it. Fields
     * assigned before the failure keep their new values and the rest keep their defaults.
     */
    public DefaultVisualTextStyleSelector(Context context) {
        this.mContext = context;

        if (AndroidApiLevelUtils.isApi19()) {
            try {
                this.initializeDefaultsV19();
            } catch (Exception e) {
                // The warning prefix comes from decodeString, with a single table entry used for
                // all three seeds.
                byte seedValue = encodedBytes[6];
                CoreManager.aLog().w(decodeString(seedValue, seedValue, (short) seedValue).intern() + android.util.Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public boolean setCharacterColor(VisualTextStyleSelector.CaptionColor color, int alpha) {
        // The value is recorded even with no player, so setVisualTextStylePlayerInterface can
        // replay it later. The result is true only if a player is attached and reports success;
        // setBackgroundColor, setWindowColor, setCharacterScale and setCharacterEdgeAttributes
        // follow the same pattern.
        this.characterColor = color;
        this.characterOpacity = alpha;

        return null != this.playerInterface && this.playerInterface.setCharacterColor(color, alpha);
    }

    @Override
    public boolean setBackgroundColor(VisualTextStyleSelector.CaptionColor color, int alpha) {
        this.backgroundColor = color;
        this.backgroundOpacity = alpha;

        return null != this.playerInterface && this.playerInterface.setBackgroundColor(color, alpha);
    }

    @Override
    public boolean setWindowColor(VisualTextStyleSelector.CaptionColor color, int alpha) {
        this.windowColor = color;
        this.windowOpacity = alpha;

        return null != this.playerInterface && this.playerInterface.setWindowColor(color, alpha);
    }

    /**
     * Returns true only when a player is attached and accepted the change.
     */
    @Override
    public boolean setFonts(Typeface normalFont, Typeface boldFont, Typeface italicFont, Typeface boldItalicFont) {
        this.normalFont = normalFont;
        this.boldFont = boldFont;
        this.italicFont = italicFont;
        this.boldItalicFont = boldItalicFont;

        if (null != this.playerInterface) {
            return this.playerInterface.setFonts(normalFont, boldFont, italicFont, boldItalicFont);
        }

        return false;
    }

    @Override
    public boolean setCharacterScale(float scale) {
        this.characterScale = scale;

        return null != this.playerInterface && this.playerInterface.setCharacterScale(scale);
    }

    @Override
    public boolean setCharacterEdgeAttributes(EnumSet<VisualTextStyleSelector.CharacterEdge> edgeTypes) {
        // The player receives this same set instance that the field now holds.
        this.characterEdges = edgeTypes;

        return null != this.playerInterface && this.playerInterface.setCharacterEdgeAttributes(this.characterEdges);
    }

    @Override
    public VisualTextStyleSelector.CaptionColor getCharacterColor() {
        return this.characterColor;
    }

    @Override
    public VisualTextStyleSelector.CaptionColor getBackgroundColor() {
        return this.backgroundColor;
    }

    @Override
    public VisualTextStyleSelector.CaptionColor getWindowColor() {
        return this.windowColor;
    }

    @Override
    public int getCharacterOpacity() {
        return this.characterOpacity;
    }

    @Override
    public int getBackgroundOpacity() {
        return this.backgroundOpacity;
    }

    @Override
    public int getWindowOpacity() {
        return this.windowOpacity;
    }

    @Override
    public Typeface getNormalFont() {
        return this.normalFont;
    }

    @Override
    public Typeface getBoldFont() {
        return this.boldFont;
    }

    @Override
    public Typeface getItalicFont() {
        return this.italicFont;
    }

    @Override
    public Typeface getBoldItalicFont() {
        return this.boldItalicFont;
    }

    @Override
    public float getCharacterScale() {
        return this.characterScale;
    }

    @Override
    public EnumSet<VisualTextStyleSelector.CharacterEdge> getCharacterEdgeAttributes() {
        // Returns the live set, so changes made by a caller alter this object's state directly.
        return this.characterEdges;
    }

    @Override
    public boolean isSupported() {
        // Support here means only that a player interface is currently attached.
        return null != this.playerInterface;
    }

    /**
     * Set a new PlayerVisualTextStyleInterface to communicate to the player.
     *
     * @param playerInterface to use
     */
    public void setVisualTextStylePlayerInterface(PlayerVisualTextStyleInterface playerInterface) {
        // The player is stored first so that isSupported and the setters see it at once. A
        // non-null player then receives every stored value in the order colours, edges, scale,
        // fonts, so values set before attachment still reach it, and the results of these calls
        // are ignored. Passing null detaches the player.
        this.playerInterface = playerInterface;

        if (null != this.playerInterface) {
            this.playerInterface.setCharacterColor(this.getCharacterColor(), this.getCharacterOpacity());
            this.playerInterface.setBackgroundColor(this.getBackgroundColor(), this.getBackgroundOpacity());
            this.playerInterface.setWindowColor(this.getWindowColor(), this.getWindowOpacity());
            this.playerInterface.setCharacterEdgeAttributes(this.getCharacterEdgeAttributes());
            this.playerInterface.setCharacterScale(this.getCharacterScale());
            this.playerInterface.setFonts(this.getNormalFont(), this.getBoldFont(), this.getItalicFont(), this.getBoldItalicFont());
        }
    }

    /**
     * This method initializes this instance's caption style values from the system CaptioningManager's user style
     * and font scale, using the API 21 variant when available.
     */
    public void initializeDefaultsV19() {
        // Each helper fetches the CaptioningManager separately. The scale is assigned before the
        // style is applied, so if applying throws, the scale has already been updated.
        CaptionStyle captionStyle = this.getDefaultCaptionStyleV19();
        this.characterScale = this.getDefaultCaptionScaleV19();

        // The API 21 variant checks the has* flags so that options the user never set keep their
        // current values. The older variant copies foreground, background, edge and typeface
        // without any check.
        if (AndroidApiLevelUtils.isApi21()) {
            this.applyCaptionStyleV20(captionStyle);
        } else {
            this.applyCaptionStyleV19(captionStyle);
        }
    }

    /**
     * This method applies the provided CaptionStyle to this instance's caption style values.
     *
     * @param style to apply
     */
    @TargetApi(19)
    public void applyCaptionStyleV19(CaptionStyle style) {
        // Each colour is stored twice: as a CaptionColor built from the packed ARGB int, and as
        // its alpha channel alone. For example, 0x80FFFFFF gives an opacity of 128.
        this.characterColor = new CaptionColor(style.foregroundColor, style.foregroundColor);
        this.characterOpacity = Color.alpha(style.foregroundColor);

        this.backgroundColor = new CaptionColor(style.backgroundColor, style.backgroundColor);
        this.backgroundOpacity = Color.alpha(style.backgroundColor);

        // No window color.

        switch (style.edgeType) {
            // Each system edge type maps to one CharacterEdge, which is added to the current set.
            // EDGE_TYPE_NONE and any unknown value add nothing.
            case CaptionStyle.EDGE_TYPE_DEPRESSED:
                this.characterEdges.add(CharacterEdge.DEPRESSED);
                break;
            case CaptionStyle.EDGE_TYPE_RAISED:
                this.characterEdges.add(CharacterEdge.RAISED);
                break;
            case CaptionStyle.EDGE_TYPE_DROP_SHADOW:
                this.characterEdges.add(CharacterEdge.SHADOWED);
                break;
            case CaptionStyle.EDGE_TYPE_OUTLINE:
                this.characterEdges.add(CharacterEdge.UNIFORM);
                break;
            default: // Do nothing EDGE_TYPE_NONE
                break;
        }

        // The user's typeface becomes the normal font, and the other three faces are derived from
        // it with Typeface.create.
        this.normalFont = style.getTypeface();
        // Assuming all styles of normal font exists.
        this.boldFont = Typeface.create(this.normalFont, Typeface.BOLD);
        this.italicFont = Typeface.create(this.normalFont, Typeface.ITALIC);
        this.boldItalicFont = Typeface.create(this.normalFont, Typeface.BOLD_ITALIC);
    }

    /**
     * This method applies the provided CaptionStyle to this instance's caption style values, taking only the
     * optional values the style actually defines.
     *
     * @param style to apply
     */
    @TargetApi(21)
    public void applyCaptionStyleV20(CaptionStyle style) {
        // Handle optional values.
        if (style.hasForegroundColor()) {
            // Only a foreground colour the user actually set replaces the current value.
            this.characterColor = new CaptionColor(style.foregroundColor, style.foregroundColor);
            this.characterOpacity = Color.alpha(style.foregroundColor);
        }

        if (style.hasBackgroundColor()) {
            this.backgroundColor = new CaptionColor(style.backgroundColor, style.backgroundColor);
            this.backgroundOpacity = Color.alpha(style.backgroundColor);
        }

        // Unlike the API 19 variant, this one also reads the window colour and its opacity.
        if (style.hasWindowColor()) {
            this.windowColor = new CaptionColor(style.windowColor, style.windowColor);
            this.windowOpacity = Color.alpha(style.windowColor);
        }

        // The edge mapping here is the same as in the API 19 variant, but it applies only when an
        // edge type is set.
        if (style.hasEdgeType()) {
            switch (style.edgeType) {
                case CaptionStyle.EDGE_TYPE_DEPRESSED:
                    this.characterEdges.add(CharacterEdge.DEPRESSED);
                    break;
                case CaptionStyle.EDGE_TYPE_RAISED:
                    this.characterEdges.add(CharacterEdge.RAISED);
                    break;
                case CaptionStyle.EDGE_TYPE_DROP_SHADOW:
                    this.characterEdges.add(CharacterEdge.SHADOWED);
                    break;
                case CaptionStyle.EDGE_TYPE_OUTLINE:
                    this.characterEdges.add(CharacterEdge.UNIFORM);
                    break;
                default: // Do nothing EDGE_TYPE_NONE
                    break;
            }
        }

        // The typeface is applied without a has* check, exactly as in the API 19 variant.
        this.normalFont = style.getTypeface();
        // Assuming all styles of normal font exists.
        this.boldFont = Typeface.create(this.normalFont, Typeface.BOLD);
        this.italicFont = Typeface.create(this.normalFont, Typeface.ITALIC);
        this.boldItalicFont = Typeface.create(this.normalFont, Typeface.BOLD_ITALIC);
    }

    /**
     * This method returns the font scale from the system's CaptioningManager.
     *
     * @return the default font scale
     */
    @TargetApi(19)
    public float getDefaultCaptionScaleV19() {
        // Fetches the CaptioningManager again on each call; initializeDefaultsV19 calls it before
        // the style is applied.
        return SystemServiceUtils.getCaptioningManager(this.mContext).getFontScale();
    }

    /**
     * This method returns the user's CaptionStyle from the system's CaptioningManager.
     *
     * @return the user's CaptionStyle
     */
    @TargetApi(19)
    public CaptionStyle getDefaultCaptionStyleV19() {
        return SystemServiceUtils.getCaptioningManager(this.mContext).getUserStyle();
    }
}
