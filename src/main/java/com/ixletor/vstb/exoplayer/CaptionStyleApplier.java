/*
 * Holds caption style settings (three colors with their alphas, a text scale, a typeface and an
 * edge type) and pushes them as one combined `a_2` object onto a subtitle view of type `f`. Each
 * setter stores its values and then calls `applyStyle`, which rebuilds the whole style from every
 * stored field. Until a view is set, `applyStyle` does nothing and returns false. Setting the view
 * applies whatever was stored before, so the setters may be called in any order.
 */
package com.ixletor.vstb.exoplayer;

import android.graphics.Color;
import android.graphics.Typeface;

import com.google.android.exoplayer.i.a_2;
import com.google.android.exoplayer.i.f;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.player.v4.info.visual.VisualTextStyleSelector;
import com.ixletor.vstb.plugin.media.player.v4.PlayerVisualTextStyleInterface;

import java.util.EnumSet;

public final class CaptionStyleApplier implements PlayerVisualTextStyleInterface {

	private f subtitleView;

	/**
	 * Each alpha starts at 255, so colors are fully opaque until a setter supplies another value.
	 */
	private int characterAlpha = 255;
	private int backgroundAlpha = 255;
	private int windowAlpha = 255;
	private float characterScale = 1.0f;
	private Typeface typeface = null;
	private EnumSet<VisualTextStyleSelector.CharacterEdge> characterEdges;
	private VisualTextStyleSelector.CaptionColor characterColor;
	private VisualTextStyleSelector.CaptionColor backgroundColor;
	private VisualTextStyleSelector.CaptionColor windowColor;

	private CaptionStyleApplier()
	{
		characterEdges = EnumSet.noneOf(VisualTextStyleSelector.CharacterEdge.class);

		// Each color starts from a field of `a_2.a`, used as both its foreground and background
		// value.
		a_2 default_style = a_2.a;

		characterColor = new VisualTextStyleSelector.CaptionColor(default_style.b, default_style.b);
		backgroundColor = new VisualTextStyleSelector.CaptionColor(default_style.c, default_style.c);
		windowColor = new VisualTextStyleSelector.CaptionColor(default_style.d, default_style.d);
	}

	public static CaptionStyleApplier create()
	{
		return new CaptionStyleApplier();
	}

	public final void setSubtitleView(f subtitleView)
	{
		this.subtitleView = subtitleView;
		// The boolean result is dropped here, but because the view is now non-null the stored
		// settings reach it at once.
		applyStyle();
	}

	@Override
	public final boolean setCharacterColor(VisualTextStyleSelector.CaptionColor captionColor, int alpha)
	{
		this.characterColor = captionColor;
		this.characterAlpha = alpha;

		return applyStyle();
	}

	@Override
	public final boolean setBackgroundColor(VisualTextStyleSelector.CaptionColor captionColor, int alpha)
	{
		this.backgroundColor = captionColor;
		this.backgroundAlpha = alpha;

		return applyStyle();
	}

	@Override
	public final boolean setWindowColor(VisualTextStyleSelector.CaptionColor captionColor, int alpha)
	{
		this.windowColor = captionColor;
		this.windowAlpha = alpha;

		return applyStyle();
	}

	@Override
	public final boolean setFonts(Typeface defaultTypeface, Typeface defaultBoldTypeface, Typeface defaultBoldItalicTypeface, Typeface defaultItalicTypeface)
	{
		// Only the first typeface argument is stored; the bold, bold italic and italic ones are
		// ignored.
		this.typeface = defaultTypeface;

		return applyStyle();
	}


	@Override
	public final boolean setCharacterScale(float characterScale)
	{
		// A zero or negative scale is replaced by 1, so -2 is stored as 1.0.
		if (characterScale <= 0)
		{
			characterScale = 1;
			CoreManager.aLog().w("Scale: " + characterScale + ", adjust to:1.0");
		}

		this.characterScale = characterScale;
		return applyStyle();
	}

	@Override
	public final boolean setCharacterEdgeAttributes(EnumSet<VisualTextStyleSelector.CharacterEdge> characterEdgeAttributes)
	{
		this.characterEdges = characterEdgeAttributes;

		return applyStyle();
	}

	private boolean applyStyle()
	{
		if (this.subtitleView == null)
		{
			return false;
		}

		// Only the foreground value of each color supplies RGB; its own alpha is replaced, e.g.
		// red 0xFFFF0000 with alpha 128 gives 0x80FF0000.
		int fColor = Color.argb(characterAlpha, Color.red(characterColor.getFgColor()), Color.green(characterColor.getFgColor()), Color.blue(characterColor.getFgColor()));
		int bColor = Color.argb(backgroundAlpha, Color.red(backgroundColor.getFgColor()), Color.green(backgroundColor.getFgColor()), Color.blue(backgroundColor.getFgColor()));
		int wColor = Color.argb(windowAlpha, Color.red(windowColor.getFgColor()), Color.green(windowColor.getFgColor()), Color.blue(windowColor.getFgColor()));

		a_2 style = new a_2(fColor,
								bColor,
								wColor,
								encodeEdges(characterEdges), // edge
								characterColor.getBGColor(),
								typeface);
		// The value passed is 13 times the scale, so a scale of 1.5 passes 19.5.
		this.subtitleView.a(2, 13 * characterScale);
		this.subtitleView.setStyle(style);

		return true;
	}

	// Only the first edge attribute in the set is taken into account.
	private static final int encodeEdges(EnumSet<VisualTextStyleSelector.CharacterEdge> characterEdges)
	{
		int edgeInt = 0;

		// `EnumSet` iterates in declaration order, so "first" means the earliest declared constant
		// in the set; an empty set returns 0, the same value as `UNIFORM`.
		for(VisualTextStyleSelector.CharacterEdge edge: characterEdges)
		{
			switch(edge)
			{
				case UNIFORM:
					edgeInt = 0;
					break;
				case DEPRESSED:
					edgeInt = 4;
					break;
				case RAISED:
					edgeInt = 3;
					break;
				case BOLD:
					edgeInt = 1;
					break;
				case SHADOWED:
					edgeInt = 2;
					break;
			}
			break;
		}

		return edgeInt;
	}
}
