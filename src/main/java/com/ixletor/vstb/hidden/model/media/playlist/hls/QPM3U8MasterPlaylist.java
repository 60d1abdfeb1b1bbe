package com.ixletor.vstb.hidden.model.media.playlist.hls;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;

import java.net.URI;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class represents a M3U8 Master playlist. It inherits from the class {@link QPM3U8Playlist}.
 * To create an instance of this class, pass the playlist content and its URI to the constructor. <br/>
 * To add or delete a MediaInfo object, use {@link #addMediaInfo(QPM3U8MediaInfo)}, {@link #removeMediaInfo(QPM3U8MediaInfo)}
 * Similarly to add or delete a StreamInfo object, use {@link #addStreamInfo(QPM3U8StreamInfo)}, {@link #removeStreamInfo(QPM3U8StreamInfo)}<br/>
 * To update the content of the Master Playlist, make the changes in the MediaInfo or StreamInfo objects and then call {@link #toString()}
 */
public class QPM3U8MasterPlaylist extends QPM3U8Playlist {

    /**
     * Read only through decryptString: each string is stored as a start value plus one delta byte
     * per further character, so changing any byte changes every string that spans it.
     */
    private static final byte[] encryptedBytes = {29, 106, -34, 4, 40, 5, -8, -11, -69, 64, -66, 48, -2, -49, 82, 0, -3, -14, -5, 11, -78, 64, 18, -1, -3, -10, -8, 18, -2, -16, 13, -58, -27, 22, -6, -16, 13, 45, -2, -12, 18, -5, -40, 37, 0, -3, -14, -5, 11, -33, 27, 4, -9, -13, 40, 5, -8, -11, -69, 64, -66, 40, -4, 43, -18, 11, -9, -70, 82, 0, -3, -14, -5, 11, -78, 64, 18, -1, -3, -10, -8, 18, -2, -16, 13, -58, -27, 19, -4, -70, 79, -5, -12, 23, -14, -4, 9, 0, -85, 67, 10, -11, 13, -84, 77, 0, 4, -85, 82, 0, -20, 16, 1, -85, 86, -15, 10, -13, -70, 33, 18, -5, -8, -27, 33, 18, 13, -5, -4, 9, -14, 4, -8, -72, 48, -2, -49, 50, 32, -3, -14, -5, 11, -78, 64, 18, -1, -3, -10, -8, 18, -2, -16, 13, 4, -10, -12, 10, -4, 5, -6, -36, 27, -6, -79, -4, 82, -51, -4, 4, -10, -56, 68, -15, 10, -16, 16, -18, 18, -6, 2, 33, 18, -5, -40, 42, -44, 37, 0, -3, -14, -5, 11, -33, 27, 4, -9, -13, 45, -2, -12, 18, -5, -40, 42, -44, 31, -9, -2, 4, -9, -8, 33, 18, -5, -40, 42, -44, 31, -9, -2, 4, -9, -8, -4, -10, 40, 5, -8, -11, -69, 64, -66, 76, -9, -2, 4, -9, -66, 64, 18, -1, -3, -10, -8, 18, -2, -16, 13, -58, -27, 33, 18, -5, -8, -27, 33, 50, -22, 1, 10, 3, -12, 5, -2, -79, 66, 4, -4, -3, 7, -3, 4, -8, -72, 72, -4, -71, 76, -13, 17, 0, -16, 12, -83, 79, -5, -12, 23, -14, -4, 9, 0, -85, 86, -23, 17, -84, 85, -22, 10, -4, -6, -69, 67, 16, -17, -70, 83, -6, -80, 40, 5, -8, -11, -69, 64, -66, 84, -8, -10, 18, -9, -12, -3, 16, -16, -2, -69, 76, -9, -2, 4, -9, -66, 64, 18, -1, -3, -10, -8, 18, -2, -16, 13, -58, -27, 40, 5, -8, -11, -69, 64, -66, 48, -2, -49, 76, -9, -2, 4, -9, -66, 64, 18, -1, -3, -10, -8, 18, -2, -16, 13, -58, -27, 19, -4, -70, 79, -5, -12, 23, -14, -4, 9, 0, -85, 66, 11, -2, 5, -16, 8, 5, -85, 72, 9, -84, 68, 7, 2, 3, 4, 33, 18, -5, -40, 42, -44, 27, -29, 24, 11, -18, 11, -9, -25, 37, 0, -3, -14, -5, 11, -33, 27, 4, -9, -13, 40, 5, -8, -11, -69, 64, -66, 82, 0, -3, -14, -5, 11, -78, 64, 18, -1, -3, -10, -8, 18, -2, -16, 13, -58, -27, 18, 13, -5, -4, 9, -14, 4, -8, -72, 48, -2, -49, 44, 23, -2, 4, -9, -66, 64, 18, -1, -3, -10, -8, 18, -2, -16, 13, -2, 12, -11, 18, -15, -6, 15, -13, 16, -4, -18, 18, -12, 5, -2};
    private static int keySeed = 220;

    private List<QPM3U8StreamInfo> streamInfos;
    private List<QPM3U8MediaInfo> mediaInfos;
    private ILogger log;

    public QPM3U8MasterPlaylist() {
        this.streamInfos = new ArrayList<QPM3U8StreamInfo>();
        this.mediaInfos = new ArrayList<QPM3U8MediaInfo>();
        log = CoreManager.aLog();
        // No content is parsed here, so uri and content stay null and both lists start empty.
        this.uri = null;
        this.content = null;
    }

    /**
     * Constructor
     *
     * @param content masterplaylist file content
     * @param url     masterplaylist url
     * @throws ParseException
     */
    public QPM3U8MasterPlaylist(String content, URI url) throws ParseException {
        this.streamInfos = new ArrayList<QPM3U8StreamInfo>();
        this.mediaInfos = new ArrayList<QPM3U8MediaInfo>();
        log = CoreManager.aLog();
        this.uri = url;
        this.content = content;
        // Runs after the lists are created, because parsing fills them through addStreamInfo and
        // addMediaInfo.
        parseLines(content);
    }

    /**
     * Checks whether the given content is a master playlist.
     *
     * @param masterPlaylistContent the playlist content
     * @return true if the content is a master playlist, false otherwise or on error
     */
    public static boolean isValidMasterPlaylist(String masterPlaylistContent) {

        boolean valid;

        try {
            // Content counts as a master playlist only if it has the header token that parseLines
            // requires on the first line, plus at least one of the two line prefixes that
            // parseLines treats as stream entries. Null content throws inside the try, so it
            // returns false.
            valid = masterPlaylistContent.contains(decryptString((byte) encryptedBytes[3], (short) (encryptedBytes[3] | 0xf2), (byte) encryptedBytes[15]))
                    && (masterPlaylistContent.contains(decryptString((byte) encryptedBytes[93], 398, (byte) encryptedBytes[15]))
                    || masterPlaylistContent.contains(decryptString((byte) encryptedBytes[488], 176, (byte) encryptedBytes[15])));
        } catch (Exception e) {
            valid = false;
            // Any failure is logged with the exception text and reported as not valid rather than
            // thrown.
            CoreManager.aLog().e(decryptString((byte) 52, 252, (byte) -encryptedBytes[2]) + e);
        }

        return valid;
    }

    /**
     * Add a StreamInfo object to the list of StreamInfo present in the MasterPlaylist.
     * To update the MasterPlaylist content after adding a StreamInfo object, call {@link #toString()}.
     */
    public void addStreamInfo(QPM3U8StreamInfo info) {
        streamInfos.add(info);
    }

    /**
     * Remove a StreamInfo object from the list of StreamInfo present in the MasterPlaylist.
     * To update the MasterPlaylist content after removing a StreamInfo object, call {@link #toString()}.
     */
    public void removeStreamInfo(QPM3U8StreamInfo info) {
        streamInfos.remove(info);
    }

    /**
     * Remove the StreamInfo object with the given bandwidth from the list of StreamInfo present in the MasterPlaylist.
     * To update the MasterPlaylist content after removing a StreamInfo object, call {@link #toString()}.
     */
    public void removeStreamInfo(Integer key) {
        // Only the first entry with this bandwidth is removed. A null key matches nothing, because
        // Integer.equals(null) is false.
        QPM3U8StreamInfo streamInfo = null;
        for (QPM3U8StreamInfo aStreamInfo : streamInfos) {
            if (aStreamInfo.getBandwidth().equals(key)) {
                streamInfo = aStreamInfo;
                break;
            }
        }
        if (streamInfo != null) removeStreamInfo(streamInfo);
    }

    /**
     * Returns the StreamInfo objects
     *
     * @return an unmodifiable list of StreamInfo objects.
     */
    public List<QPM3U8StreamInfo> getStreamInfoVariants() {
        // The copy means later add/remove calls do not show in the returned list. The StreamInfo
        // objects are still shared, so edits to them appear in toString.
        return Collections.unmodifiableList(new ArrayList<QPM3U8StreamInfo>(streamInfos));
    }

    /**
     * Returns the StreamInfo object from the bandwidth
     *
     * @return the StreamInfo object otherwise null
     */
    public QPM3U8StreamInfo getStreamInfo(Integer bandwidth) {
        for (QPM3U8StreamInfo aStreamInfo : streamInfos) {
            if (aStreamInfo.getBandwidth().equals(bandwidth)) {
                return aStreamInfo;
            }
        }

        return null;
    }

    /**
     * Add a MediaInfo object to the list of MediaInfo present in the MasterPlaylist.
     * To update the MasterPlaylist content after adding a MediaInfo object, call {@link #toString()}.
     */
    public void addMediaInfo(QPM3U8MediaInfo info) {
        mediaInfos.add(info);
    }

    /**
     * Remove a MediaInfo object from the list of MediaInfo present in the MasterPlaylist.
     * To update the MasterPlaylist content after removing a MediaInfo object, call {@link #toString()}.
     */
    public void removeMediaInfo(QPM3U8MediaInfo info) {
        mediaInfos.remove(info);
    }

    /**
     * Get all the MediaInfo objects
     *
     * @return an unmodifiable list containing MediaInfo objects.
     */
    public List<QPM3U8MediaInfo> getMediaInfoObjects() {
        // Same as getStreamInfoVariants: the list is a snapshot, but its elements are the live
        // objects.
        return Collections.unmodifiableList(new ArrayList<QPM3U8MediaInfo>(mediaInfos));
    }

    /**
     * Get all the MediaInfo objects for a type
     *
     * @param typeName the media type
     * @return an unmodifiable list containing MediaInfo objects.
     */
    public List<QPM3U8MediaInfo> getMediaInfoObjects(QPM3U8MediaInfo$QPM3U8MediaInfoType typeName) {
        return getMediaInfoObjects(typeName, null);
    }

    /**
     * Get all the MediaInfo objects for a type and groupId
     *
     * @param typeName the media type
     * @param groupId Nullable
     * @return an unmodifiable list containing MediaInfo objects.
     */
    public List<QPM3U8MediaInfo> getMediaInfoObjects(QPM3U8MediaInfo$QPM3U8MediaInfoType typeName, String groupId) {
        List<QPM3U8MediaInfo> result = new ArrayList<QPM3U8MediaInfo>();
        for (QPM3U8MediaInfo info : mediaInfos) {
            // Type is compared by identity. With a non-null groupId, entries with no group are
            // never returned.
            if (info.getType() == typeName && (groupId == null || (info.getGroupId() != null && groupId.equals(info.getGroupId())))) {
                result.add(info);
            }
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Get the MediaInfo object for the 3-tuple
     *
     * @param typeName the media type
     * @param groupId String
     * @param name String
     * @return the MediaInfo object otherwise null
     */
    public QPM3U8MediaInfo getMediaInfoObject(QPM3U8MediaInfo$QPM3U8MediaInfoType typeName, String groupId, String name) {
        // Returns the first match in insertion order, which is parse order for parsed content.
        for (QPM3U8MediaInfo info : getMediaInfoObjects(typeName, groupId)) {
            if (info.getName().equals(name)) return info;
        }

        return null;
    }

    /**
     * Rebuild a master playlist file with your modification
     *
     * @return string content
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Layout is: header, two separators, each media entry plus a separator, one more
        // separator, then each stream entry plus a separator. Entries are written in list order.
        sb.append(decryptString((byte) encryptedBytes[3], (short) (encryptedBytes[3] | 0xf2), (byte) encryptedBytes[15]));
        sb.append(System.getProperty(decryptString((byte) encryptedBytes[19], 163, (byte) (encryptedBytes[275] + 1))));
        sb.append(System.getProperty(decryptString((byte) encryptedBytes[19], 163, (byte) (encryptedBytes[275] + 1))));

        for (QPM3U8MediaInfo mediaInfo : mediaInfos) {
            sb.append(mediaInfo.toString());
            sb.append(System.getProperty(decryptString((byte) encryptedBytes[19], 163, (byte) (encryptedBytes[275] + 1))));
        }

        sb.append(System.getProperty(decryptString((byte) encryptedBytes[19], 163, (byte) (encryptedBytes[275] + 1))));

        for (QPM3U8StreamInfo streamInfo : streamInfos) {
            sb.append(streamInfo.toString());
            sb.append(System.getProperty(decryptString((byte) encryptedBytes[19], 163, (byte) (encryptedBytes[275] + 1))));
        }

        return sb.toString();
    }

    /**
     * Parses the MasterPlaylist file line by line into StreamInfo and MediaInfo objects,
     * then applies the collected byte range attributes to them.
     */
    private void parseLines(String content) throws ParseException {
        // String.split drops trailing empty strings, so content made only of separators gives zero
        // lines. Null content throws NullPointerException here, not ParseException.
        String[] lines = content.split(decryptString((byte) encryptedBytes[180], (short) (encryptedBytes[180] | 0x9d), (byte) -encryptedBytes[171]));
        if (lines.length <= 0) {
            throw new ParseException(decryptString((byte) (encryptedBytes[50] - 1), 370, (byte) -encryptedBytes[13]), 0);
        }
        // The first line must start with the same token that toString writes first, so a rebuilt
        // playlist parses again.
        if (!lines[0].startsWith(decryptString((byte) encryptedBytes[3], (short) (encryptedBytes[3] | 0xf2), (byte) encryptedBytes[15]))) {
            throw new ParseException(decryptString((byte) -encryptedBytes[161], (short) encryptedBytes[14], (byte) -encryptedBytes[13]), 0);
        }

        // Byte range lines are collected first and applied after the loop, so they match entries
        // that appear later in the file as well as earlier ones.
        ArrayList<Map<String, String>> streamInfoByteRanges = new ArrayList<Map<String, String>>();
        ArrayList<Map<String, String>> mediaInfoByteRanges = new ArrayList<Map<String, String>>();

        for (int currentLine = 1; currentLine < lines.length; ++currentLine) {
            String line = lines[currentLine];
            if (line.startsWith(decryptString((byte) encryptedBytes[488], 176, (byte) encryptedBytes[15]))) {
                decryptString((byte) encryptedBytes[411], 423, (short) 35);
                // the following line belongs to this entry
                String nextLine = currentLine + 1 < lines.length ? lines[currentLine + 1] : null;
                if (nextLine != null) {
                    // Uses the same system property as the separator that toString writes between
                    // entries.
                    line = line + System.getProperty(decryptString((byte) encryptedBytes[19], 163, (byte) (encryptedBytes[275] + 1))) + nextLine;
                    ++currentLine;
                }

                this.addStreamInfo(new QPM3U8StreamInfo(line));
            } else if (line.startsWith(decryptString((byte) encryptedBytes[93], 398, (byte) encryptedBytes[15]))) {
                decryptString((byte) encryptedBytes[206], (short) -encryptedBytes[13], (short) 35);
                // This kind of stream entry is taken from a single line; the next line is parsed
                // on its own.
                this.addStreamInfo(new QPM3U8StreamInfo(line));
            } else if (line.startsWith(decryptString((byte) encryptedBytes[100], (short) (encryptedBytes[100] | 0xc5), (byte) encryptedBytes[15]))) {
                decryptString((byte) encryptedBytes[93], (short) (keySeed + 1), (short) 35);
                this.addMediaInfo(new QPM3U8MediaInfo(line));
            } else if (line.startsWith(decryptString((byte) encryptedBytes[488], (short) encryptedBytes[138], (byte) encryptedBytes[15]))) {
                decryptString((byte) encryptedBytes[50], (short) encryptedBytes[23], (byte) ((short) encryptedBytes[23] & 0x23));
                streamInfoByteRanges.add(QPM3U8UtilityParser.parse(decryptString((byte) encryptedBytes[488], (short) encryptedBytes[138], (byte) encryptedBytes[15]), line));
            } else if (line.startsWith(decryptString((byte) encryptedBytes[283], 193, (byte) encryptedBytes[15]))) {
                decryptString((byte) (encryptedBytes[50] - 1), 342, (short) 35);
                mediaInfoByteRanges.add(QPM3U8UtilityParser.parse(decryptString((byte) encryptedBytes[488], (short) encryptedBytes[138], (byte) encryptedBytes[15]), line));
            } else {
                decryptString((byte) -encryptedBytes[2], (short) ((byte) -encryptedBytes[2] | 0x110), (short) 35);
            }
        }

        decryptString((byte) encryptedBytes[50], 120, (byte) (encryptedBytes[11] - 1));
        // Must run after the loop, because matching needs every StreamInfo and MediaInfo already
        // in the lists.
        this.applyStreamByteRanges(streamInfoByteRanges);
        decryptString((byte) (encryptedBytes[50] - 1), 449, (byte) (encryptedBytes[11] - 1));
        this.applyMediaByteRanges(mediaInfoByteRanges);
    }

    /**
     * Apply bytes and duration to the first QPM3U8StreamInfo object having the same bandwidth.
     */
    private void applyStreamByteRanges(ArrayList<Map<String, String>> byteRanges) {
        for (Map<String, String> rangeInfo : byteRanges) {
            int bandwidth = 0;
            String bandwidthString = rangeInfo.get(decryptString((byte) -encryptedBytes[34], (short) (keySeed | 0x101), (byte) encryptedBytes[206]));
            if (bandwidthString != null) {
                // A missing bandwidth stays 0, so it can match only entries whose bandwidth is 0.
                // A malformed number throws NumberFormatException out of the constructor instead
                // of ParseException.
                bandwidth = Integer.parseInt(bandwidthString);
            }

            int bytes = 0;
            String bytesString = rangeInfo.get(decryptString((byte) encryptedBytes[180], (short) (keySeed & 0x3f), (byte) encryptedBytes[206]));
            if (bytesString != null) bytes = Integer.parseInt(bytesString);

            int duration = 0;
            String durationString = rangeInfo.get(decryptString((byte) encryptedBytes[5], (short) (encryptedBytes[5] | 0x1e0), (byte) encryptedBytes[119]));
            if (durationString != null) {
                duration = Integer.parseInt(durationString);
            }

            // Only the first entry with this bandwidth is updated; later duplicates keep their own
            // values.
            for (QPM3U8StreamInfo streamInfo : streamInfos) {
                if (streamInfo.getBandwidth().intValue() == bandwidth) {
                    streamInfo.setBytes(bytes);
                    streamInfo.setDuration(duration);
                    break;
                }
            }
        }
    }

    /**
     * Apply bytes and duration to the first QPM3U8MediaInfo object having the same type, group id and uri.
     */
    private void applyMediaByteRanges(ArrayList<Map<String, String>> byteRanges) {
        for (Map<String, String> rangeInfo : byteRanges) {
            String typeString = rangeInfo.get(decryptString((byte) encryptedBytes[112], (short) (encryptedBytes[112] | 0x94), (byte) -encryptedBytes[13]));
            String groupId = rangeInfo.get(decryptString((byte) encryptedBytes[5], (short) (keySeed & 0x3ba), (byte) -encryptedBytes[161]));
            String uri = rangeInfo.get(decryptString((byte) encryptedBytes[15], (short) (encryptedBytes[15] | 0xdb), (byte) encryptedBytes[137]));

            int bytes = 0;
            String bytesString = rangeInfo.get(decryptString((byte) encryptedBytes[180], (short) (keySeed & 0x3f), (byte) encryptedBytes[206]));
            if (bytesString != null) {
                bytes = Integer.parseInt(bytesString);
            }

            int duration = 0;
            String durationString = rangeInfo.get(decryptString((byte) encryptedBytes[5], (short) (encryptedBytes[5] | 0x1e0), (byte) encryptedBytes[119]));
            if (durationString != null) {
                duration = Integer.parseInt(durationString);
            }

            QPM3U8MediaInfo mediaInfo = null;
            // A null groupId matches any group, as in getMediaInfoObjects.
            for (QPM3U8MediaInfo candidate : this.getMediaInfoObjects(QPM3U8MediaInfo.stringToType(typeString), groupId)) {
                String candidateUri = candidate.getURI();
                // A missing URI matches only a candidate that also has no URI, and a present URI
                // never matches a null one.
                if (uri == null ? candidateUri == null : (candidateUri != null && candidateUri.equals(uri))) {
                    mediaInfo = candidate;
                    break;
                }
            }

            // Ranges with no matching entry are dropped without any error.
            if (mediaInfo != null) {
                mediaInfo.setBytes(bytes);
                mediaInfo.setDuration(duration);
            }
        }
    }

    private final URI uri;
    private final String content;

    /**
     * Builds a string from the encrypted table: each character is the previous one plus the next table byte plus one.
     */
    private static String decryptString(byte length, int offset, short seed) {
        byte[] table = encryptedBytes;
        // Output length is length + 3, and the characters come from table[offset + 5] onward. For
        // example, length 0, offset 10 and seed 0 give three bytes: 35, then 35 + table[15] + 1,
        // then that value + table[16] + 1.
        int count = length + 3;
        int index = offset + 4;
        int value = seed + 35;
        byte[] result = new byte[count];
        int last = count - 1;
        int position = 0;
        while (true) {
            result[position] = (byte) value;
            index++;
            if (position == last) {
                // This constructor keeps each byte as the low 8 bits of a char with a zero high
                // byte, so no charset is involved. intern() returns one shared instance for equal
                // results.
                return new String(result, 0).intern();
            }
            position++;
            value = value + table[index] + 1;
        }
    }
}
