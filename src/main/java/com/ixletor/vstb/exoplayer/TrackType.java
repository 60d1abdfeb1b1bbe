/*
 * Lists track kinds whose ordinals serve as indices into renderer arrays sized by getTypeCount.
 * The index lookups return "UNDEFINED" or null when the index is out of range.
 */
package com.ixletor.vstb.exoplayer;

public enum TrackType {
	TYPE_VIDEO("VIDEO"),
	TYPE_AUDIO("AUDIO"),
	TYPE_TEXT("TEXT"),
	TYPE_METADATA("METADATA");

	private final String label;

	TrackType ( String label ) {
		this.label = label;
	}

	public static int getTypeCount () {
		return values().length;
	}

	/**
	 * The linear scan matches values()[index] for 0 to 3. An index of -1 or 4 returns "UNDEFINED".
	 */
	public static String getLabelAt ( int index ) {
		int counter = 0;
		for ( TrackType type : values() ) {
			if ( counter++ == index ) {
				return type.label;
			}
		}
		return "UNDEFINED";
	}

	/**
	 * A null type matches nothing and yields "UNDEFINED".
	 */
	public static String getLabel ( TrackType type ) {
		for ( TrackType value : values() ) {
			if ( value == type ) {
				return value.label;
			}
		}
		return "UNDEFINED";
	}

	/**
	 * Returns null for any index outside 0 to 3.
	 */
	public static TrackType getTypeAt ( int index ) {
		int counter = 0;

		for ( TrackType type : values() ) {
			if ( counter++ == index ) {
				return type;
			}
		}

		return null;
	}

	/**
	 * These follow declaration order, so reordering the constants shifts every renderer slot.
	 */
	public static int getVideoIndex () {
		return TYPE_VIDEO.ordinal();
	}

	public static int getAudioIndex () {
		return TYPE_AUDIO.ordinal();
	}

	public static int getTextIndex () {
		return TYPE_TEXT.ordinal();
	}

	public static int getMetadataIndex () {
		return TYPE_METADATA.ordinal();
	}
}
