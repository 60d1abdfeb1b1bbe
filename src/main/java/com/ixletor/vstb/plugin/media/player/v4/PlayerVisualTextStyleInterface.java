/*
 * Lets a player accept caption styling: character edge effects, one font per style, a character
 * scale, and ARGB colors for characters, background and window. Each setter returns a boolean to
 * its caller.
 */
package com.ixletor.vstb.plugin.media.player.v4;

import android.graphics.Typeface;

import com.ixletor.vstb.exposed.player.v4.info.visual.VisualTextStyleSelector.CaptionColor;
import com.ixletor.vstb.exposed.player.v4.info.visual.VisualTextStyleSelector.CharacterEdge;

import java.util.EnumSet;

public interface PlayerVisualTextStyleInterface
{
    public boolean setCharacterEdgeAttributes(EnumSet<CharacterEdge> edges);

    public boolean setFonts(Typeface plain, Typeface bold, Typeface italic, Typeface bold_italic);

    public boolean setCharacterScale(float characterScale);

    /**
     * colorARGB packs alpha, red, green and blue into one int, as android.graphics.Color does.
     */
    public boolean setCharacterColor(CaptionColor characterColor, int colorARGB);

    public boolean setBackgroundColor(CaptionColor backgroundColor, int colorARGB);

    public boolean setWindowColor(CaptionColor captionColor, int colorARGB);
}
