// Stand-in for ExoPlayer 1.x MediaPresentationDescriptionParser: reads an MPD's duration, periods, adaptation sets,
// representations (id, MIME type, bandwidth, language) and ContentProtection PSSH data with XmlPullParser.
package com.google.android.exoplayer.c.a;

import android.util.Base64;
import android.util.Xml;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.d.c_2;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class e_2 implements com.google.android.exoplayer.k.k.Parser<d_2> {
    /**
     * Only hours, minutes and seconds after PT match, so a duration with days or years gives -1
     * here, while ExoPlayer parses the full xs:duration form.
     */
    private static final Pattern DURATION =
            Pattern.compile("^PT(?:(\\d+(?:\\.\\d+)?)H)?(?:(\\d+(?:\\.\\d+)?)M)?(?:(\\d+(?:\\.\\d+)?)S)?$");

    @Override
    public d_2 a(String connectionUrl, InputStream inputStream) throws IOException {
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xpp.setInput(inputStream, null);
            d_2 mpd = null;
            g period = null;
            a_2 set = null;
            String setMime = null;
            String setLang = null;
            UUID protection = null;
            int setCount = 0;
            int representationCount = 0;
            for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = localName(xpp.getName());
                    if ("MPD".equals(name)) {
                        mpd = new d_2(parseDurationMs(xpp.getAttributeValue(null, "mediaPresentationDuration")),
                                "dynamic".equals(xpp.getAttributeValue(null, "type")), null);
                    } else if ("UTCTiming".equals(name) && mpd != null) {
                        d_2 timed = new d_2(mpd.c, mpd.d, new t(xpp.getAttributeValue(null, "schemeIdUri"),
                                xpp.getAttributeValue(null, "value")));
                        timed.periods.addAll(mpd.periods);
                        mpd = timed;
                    } else if ("Period".equals(name) && mpd != null) {
                        // The Period start is always 0 in this stub, whereas ExoPlayer reads the
                        // Period's start attribute.
                        period = new g(xpp.getAttributeValue(null, "id"), 0);
                        mpd.periods.add(period);
                    } else if ("AdaptationSet".equals(name) && period != null) {
                        setMime = xpp.getAttributeValue(null, "mimeType");
                        String contentType = xpp.getAttributeValue(null, "contentType");
                        setLang = xpp.getAttributeValue(null, "lang");
                        set = new a_2(setCount++, typeOf(contentType != null ? contentType : setMime));
                        period.c.add(set);
                    } else if ("ContentProtection".equals(name) && set != null) {
                        set.setProtected();
                        String scheme = xpp.getAttributeValue(null, "schemeIdUri");
                        protection = scheme != null && scheme.toLowerCase().startsWith("urn:uuid:")
                                ? UUID.fromString(scheme.substring(9)) : null;
                    } else if ("pssh".equals(name) && set != null && protection != null) {
                        byte[] data = Base64.decode(xpp.nextText().trim(), Base64.DEFAULT);
                        set.d.put(protection, new c_2(setMime != null ? setMime : "video/mp4", data));
                    } else if ("Representation".equals(name) && set != null) {
                        String mime = xpp.getAttributeValue(null, "mimeType");
                        if (mime == null) {
                            mime = setMime;
                        }
                        String bandwidth = xpp.getAttributeValue(null, "bandwidth");
                        String id = xpp.getAttributeValue(null, "id");
                        // Width, height, codecs and segment information of the Representation are
                        // not read here, unlike ExoPlayer's parser, so these formats carry only
                        // id, MIME type, bitrate, duration and language.
                        set.c.add(MediaFormat.a(id != null ? id : String.valueOf(representationCount), mime,
                                bandwidth != null ? Integer.parseInt(bandwidth) : -1,
                                mpd.c < 0 ? -1 : mpd.c * 1000, setLang));
                        representationCount++;
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    String name = localName(xpp.getName());
                    if ("AdaptationSet".equals(name)) {
                        set = null;
                    } else if ("ContentProtection".equals(name)) {
                        protection = null;
                    }
                }
            }
            if (mpd == null) {
                throw new IOException("Not an MPD: " + connectionUrl);
            }
            return mpd;
        } catch (org.xmlpull.v1.XmlPullParserException | RuntimeException e) {
            throw new IOException("Can not parse MPD " + connectionUrl, e);
        }
    }

    private static String localName(String name) {
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    private static int typeOf(String contentType) {
        if (contentType == null) {
            return -1;
        }
        if (contentType.startsWith("video")) {
            return 0;
        }
        if (contentType.startsWith("audio")) {
            return 1;
        }
        if (contentType.startsWith("text") || contentType.startsWith("application")) {
            return 2;
        }
        return -1;
    }

    static long parseDurationMs(String value) {
        if (value == null) {
            return -1;
        }
        Matcher matcher = DURATION.matcher(value);
        if (!matcher.matches()) {
            return -1;
        }
        double seconds = 0;
        if (matcher.group(1) != null) {
            seconds += Double.parseDouble(matcher.group(1)) * 3600;
        }
        if (matcher.group(2) != null) {
            seconds += Double.parseDouble(matcher.group(2)) * 60;
        }
        if (matcher.group(3) != null) {
            seconds += Double.parseDouble(matcher.group(3));
        }
        return (long) (seconds * 1000);
    }
}
