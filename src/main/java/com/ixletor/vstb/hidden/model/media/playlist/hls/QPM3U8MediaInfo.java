package com.ixletor.vstb.hidden.model.media.playlist.hls;

import com.ixletor.core.config.exposed.CoreManager;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Data container class for storing metadata for a media element
 */
public class QPM3U8MediaInfo
{

    /**
     * Data storage for parsed metadata.
     */
    private Map<String, String> attributes = new HashMap<String, String>();

    /**
     * Raw source of the metadata.
     */
    private String rawText;

    /**
     * Constructor for a media info object with provided metadata
     * 
     * @param aType
     *            Media type
     * @param aGroupId
     *            Output group IDs
     * @param aName
     *            Name of the stream
     */
    public QPM3U8MediaInfo(String aType, String aGroupId, String aName)
    {
        // A null rawText makes toString rebuild the text from attributes instead of returning a
        // source line.
        rawText = null;
        // Each key expression here must stay identical to the one in the matching getter, or the
        // getter looks up a different key and returns null.
        attributes.put((decodeLiteral((byte) scrambledKeyTable[132], (short) -scrambledKeyTable[53], (byte) 52)), aType);
        attributes.put((decodeLiteral((byte) scrambledKeyTable[82], (short) scrambledKeyTable[8], (byte) (scrambledKeyTable[83] - 1))), aGroupId);
        attributes.put((decodeLiteral((byte) scrambledKeyTable[132], (short) (scrambledKeyTable[132] | 0x2e), (byte) ((short) (scrambledKeyTable[132] | 0x2e) - 1))), aName);
    }

    /**
     * Constructor to fill the data storage with metadata
     * 
     * @param aLine
     *            String of key-value metadata pairs
     * @throws ParseException
     */
    public QPM3U8MediaInfo(String aLine) throws ParseException
    {
        // The original line is kept, and toString returns it unchanged even after setURI, setBytes
        // or setDuration modify attributes.
        rawText = aLine;
        // Replaces the empty map with the parser's result; the first argument matches the one
        // toString passes to generateString, so parsing and generating use the same form.
        attributes = QPM3U8UtilityParser.parse((decodeLiteral((byte) scrambledKeyTable[17], (short) (scrambledKeyTable[17] | 0x41), (byte) scrambledKeyTable[32])), aLine);
    }

    /**
     * Getter for the metadata type attribute as a media info type
     * 
     * @return Media info equivalent of the type attribute
     */
    public QPM3U8MediaInfo$QPM3U8MediaInfoType getType()
    {
        // A missing or unmatched type yields QPM3U8StreamInfoTypeUnknown, never null.
        return stringToType(getStringType());
    }

    /**
     * Getter for the metadata type attribute as a string
     * 
     * @return Metadata type attribute
     */
    public String getStringType()
    {
        return attributes.get((decodeLiteral((byte) scrambledKeyTable[132], (short) -scrambledKeyTable[53], (byte) 52)));
    }

    /**
     * Getter for the metadata group id attribute
     * 
     * @return Metadata group id attribute
     */
    public String getGroupId()
    {
        return attributes.get(decodeLiteral((byte) scrambledKeyTable[82], (short) scrambledKeyTable[8], (byte) (scrambledKeyTable[83] - 1)));
    }

    /**
     * Getter for the metadata name attribute
     * 
     * @return Metadata name attribute
     */
    public String getName()
    {
        return attributes.get((decodeLiteral((byte) scrambledKeyTable[132], (short) (scrambledKeyTable[132] | 0x2e), (byte) ((short) (scrambledKeyTable[132] | 0x2e) - 1))));
    }

    /**
     * Getter for the metadata language attribute
     * 
     * @return Metadata language attribute
     */
    public String getLanguage()
    {
        return attributes.get(decodeLiteral((byte) scrambledKeyTable[82], (short) scrambledKeyTable[30], (byte) scrambledKeyTable[85]));
    }

    /**
     * Getter for the metadata associated language attribute
     * 
     * @return Metadata associated language attribute
     */
    public String getAssocLanguage()
    {
        return attributes.get((decodeLiteral((byte) -scrambledKeyTable[53], 126, (byte) -scrambledKeyTable[80])));
    }

    /**
     * Checks if this media info is default or not
     * 
     * @return true is default, false if not
     */
    public boolean isDefault()
    {
        // isDefault, shouldAutoSelect and isForced compare against the same literal, ignoring
        // case; an absent attribute always gives false.
        String theDefault = attributes.get((decodeLiteral((byte) scrambledKeyTable[20], (short) (tableOffset & 0x39f), (byte) scrambledKeyTable[23])));
        if (null != theDefault)
            return theDefault.equalsIgnoreCase(decodeLiteral((byte) scrambledKeyTable[10], (short) (scrambledKeyTable[10] | 0x74), (byte) 89));
        toggleCounter = (opCounter + 87) % 128;
        return false;
    }

    /**
     * Checks whether conditions are met to auto-select this media element
     * 
     * @return true if auto-selection is allowed, false if not
     */
    public boolean shouldAutoSelect()
    {
        String theAutoSelect = attributes.get((decodeLiteral((byte) -scrambledKeyTable[104], (short) -scrambledKeyTable[92], (byte) -scrambledKeyTable[80])));
        if (null != theAutoSelect)
        {
            if (theAutoSelect.equalsIgnoreCase(decodeLiteral((byte) scrambledKeyTable[10], (short) (scrambledKeyTable[10] | 0x74), (byte) 89)))
            {
                opCounter = (toggleCounter + 21) % 128;
                return true;
            }
            return false;
        }
        toggleCounter = (opCounter + 5) % 128;
        return false;
    }

    /**
     * Checks whether given media element should be forced
     * 
     * @return true if force is enabled, false if not
     */
    public boolean isForced()
    {
        String theForce = attributes.get((decodeLiteral((byte) scrambledKeyTable[32], 28, (byte) 38)));
        if (null != theForce)
        {
            if (theForce.equalsIgnoreCase(decodeLiteral((byte) scrambledKeyTable[10], (short) (scrambledKeyTable[10] | 0x74), (byte) 89)))
            {
                toggleCounter = (opCounter + 101) % 128;
                return true;
            }
            return false;
        }
        opCounter = (toggleCounter + 31) % 128;
        return false;
    }

    /**
     * Getter for the URI of the given element
     * 
     * @return String URI of the element
     */
    public String getURI()
    {
        // setURI uses the same key expression, so both must change together.
        return attributes.get((decodeLiteral((byte) scrambledKeyTable[10], (short) (scrambledKeyTable[10] | 107), (byte) ((scrambledKeyTable[10] | 107) >>> 1))));
    }

    /**
     * Setter for the URI of the element
     * 
     * @param aURI
     *            String URI of the element
     */
    public void setURI(String aURI)
    {
        attributes.put((decodeLiteral((byte) scrambledKeyTable[10], (short) (scrambledKeyTable[10] | 107), (byte) ((scrambledKeyTable[10] | 107) >>> 1))), aURI);
    }

    /**
     * Getter for the byte count of the element
     * 
     * @return Integer byte count of the element
     */
    public Integer getBytes()
    {
        // Returns 0 instead of null when the attribute is missing or not a number.
        return getIntAttribute((decodeLiteral((byte) scrambledKeyTable[0], (short) scrambledKeyTable[36], (byte) (scrambledKeyTable[36] & 34))));
    }

    /**
     * Setter for the byte count of the element
     * 
     * @param aBytes
     *            Integer byte count of the element
     */
    public void setBytes(Integer aBytes)
    {
        // String.valueOf(Object) turns a null aBytes into the text "null", which getBytes later
        // reads back as 0 after logging an error.
        attributes.put((decodeLiteral((byte) scrambledKeyTable[0], (short) scrambledKeyTable[36], (byte) (scrambledKeyTable[36] & 34))), String.valueOf(aBytes));
    }

    /**
     * Getter for the duration of the element
     * 
     * @return Integer duration of the element
     */
    public Integer getDuration()
    {
        return getIntAttribute((decodeLiteral((byte) scrambledKeyTable[82], 145, (byte) scrambledKeyTable[23])));
    }

    /**
     * Setter for the duration of the media element
     * 
     * @param aDuration
     *            duration of the element
     */
    public void setDuration(Integer aDuration)
    {
        // A null aDuration is stored as "null" and later read back as 0.
        attributes.put((decodeLiteral((byte) scrambledKeyTable[82], 145, (byte) scrambledKeyTable[23])), String.valueOf(aDuration));
    }

    /**
     * Override of toString
     * 
     * @return String rawText || description of input
     */
    @Override
    public String toString()
    {
        // Once built from a line, the object always returns that line, so changes made by the
        // setters do not appear here.
        if (null != rawText)
        {
            opCounter = (toggleCounter + 65) % 128;
            return rawText;
        }
        return QPM3U8UtilityParser.generateString((decodeLiteral((byte) scrambledKeyTable[17], (short) (scrambledKeyTable[17] | 0x41), (byte) scrambledKeyTable[32])), attributes);
    }

    /**
     * Returns the integer value if valid
     * 
     * @param aName
     *            Name of a parameter that should have an int value
     * @return Integer description of the parameter, 0 if it is missing or not a number
     */
    private Integer getIntAttribute(String aName)
    {
        // 0 remains the result whenever parsing fails.
        Integer theInt = 0;

        try
        {
            // Integer.valueOf throws NumberFormatException for a missing value, non-numeric text,
            // or a number outside the int range such as "3000000000".
            theInt = Integer.valueOf(attributes.get(aName));
            toggleCounter = (opCounter + 41) % 128;
        } catch (Exception theException)
        {
            // The log entry joins the attribute name, its raw value and the exception, so the bad
            // input can be seen.
            CoreManager.aLog().e(decodeLiteral((byte) scrambledKeyTable[13], (short) (scrambledKeyTable[13] | 0x45), (byte) (scrambledKeyTable[23] + 1)) + aName
                    + decodeLiteral((byte) scrambledKeyTable[8], 59, (byte) scrambledKeyTable[10]) + attributes.get(aName)
                    + decodeLiteral((byte) scrambledKeyTable[82], (short) (scrambledKeyTable[82] | 0x68), (byte) scrambledKeyTable[10]) + theException);
        }

        return theInt;
    }

    /**
     * Map from media info type as a String
     * 
     * @param aStringType
     *            Type as string
     * @return Corresponding media info type value
     */
    public static QPM3U8MediaInfo$QPM3U8MediaInfoType stringToType(String aStringType)
    {
        // Unlike the flag checks, matching uses exact, case-sensitive equals; null or any unlisted
        // string maps to QPM3U8StreamInfoTypeUnknown.
        return (null != aStringType) ? (aStringType.equals((decodeLiteral((byte) scrambledKeyTable[0], (short) -scrambledKeyTable[104], (byte) -scrambledKeyTable[80])))
                ? QPM3U8MediaInfo$QPM3U8MediaInfoType.QPM3U8StreamInfoTypeAudio
                : (aStringType.equals((decodeLiteral((byte) scrambledKeyTable[0], (short) scrambledKeyTable[32], (byte) 54)))
                        ? QPM3U8MediaInfo$QPM3U8MediaInfoType.QPM3U8StreamInfoTypeVideo
                        : (aStringType.equals((decodeLiteral((byte) scrambledKeyTable[5], (short) (scrambledKeyTable[5] | 0x70), (byte) 51)))
                                ? QPM3U8MediaInfo$QPM3U8MediaInfoType.QPM3U8StreamInfoTypeSubtitle
                                : (aStringType.equals((decodeLiteral((byte) scrambledKeyTable[18], (short) -scrambledKeyTable[80], (byte) (-scrambledKeyTable[80] + 2))))
                                        ? QPM3U8MediaInfo$QPM3U8MediaInfoType.QPM3U8StreamInfoTypeClosedCaptions
                                        : QPM3U8MediaInfo$QPM3U8MediaInfoType.QPM3U8StreamInfoTypeUnknown))))
                : QPM3U8MediaInfo$QPM3U8MediaInfoType.QPM3U8StreamInfoTypeUnknown;
    }

    /*
     * Scrambling
     */
    private static int tableOffset = 235;
    private static int toggleCounter = 1;
    private static int opCounter = 0;
    private static final byte[] scrambledKeyTable = { 2, -22, 119, 42, -22, 6, 16, -13, 14, 6, 0, -9, -19, 18, -4, -5, -4, 10, 12, -10, 4, -5, 6, 36, -27, 6, 12, -12, 8, -13, 21, -5, 3, -8,
            -2, 16, -1, 2, -8, -2, -3, 15, 2, 24, -21, 3, -14, -3, 12, -5, 2, -4, 14, -11, 9, -19, 2, 6, -3, 15, -6, 8, 3, -16, -83, 6, 80, -72, -4, -5, 16, -1, 3, -12, 83, -69, -11, 4, 3,
            78, -33, -18, 5, 40, -42, 44, -31, 9, 2, -4, 9, 8, -50, 22, -1, -10, -3, 12, -5, 2, 79, -66, -11, 2, -7, 18, -12, -1, 12, -4, 8, 72, 4, 10, -67, -16, 17, 70, -83, 6, 80, 21,
            -13, -1, 20, -17, 12, -10, 9, 8, -13, -17, 1, 5, 13, -27, 20, 12, -12, 8, -13, 21, -5, 3, 0, 0, 6, -19, 10, -7, -16, 4, 18, -18, 12, -5, 2 };

    /**
     * Rebuilds a scrambled literal: the first character comes from startKey, each further
     * character from the previous one and the next entry of the key table after offsetKey.
     */
    private static String decodeLiteral(short lengthKey, int offsetKey, byte startKey)
    {
        byte[] table = scrambledKeyTable;
        int index = offsetKey + 4;
        // The result holds lengthKey + 3 bytes, so lengthKey 5 gives 8 characters; a lengthKey
        // below -3 throws NegativeArraySizeException.
        byte[] result = new byte[lengthKey + 3];
        int last = result.length - 1;
        int value;
        if (table == null)
        {
            value = last - index + 1;
            toggleCounter = (opCounter + 97) % 128;
        } else
        {
            // The first character code is startKey + 32, and each later one is derived from the
            // previous code and the next table entry.
            value = startKey + 32;
        }
        for (int position = 0;; position++)
        {
            // index is incremented before it is read, so the first entry used is offsetKey + 5 and
            // the last is offsetKey + lengthKey + 6, which must lie inside the table.
            index++;
            result[position] = (byte) value;
            if (position == last)
            {
                // Interning returns one shared instance for equal decoded keys; the HashMap
                // lookups still compare by equals.
                return new String(result, 0).intern();
            }
            value = value - table[index] + 1;
            toggleCounter = (opCounter + 35) % 128;
            toggleCounter = (opCounter + 97) % 128;
        }
    }

}
