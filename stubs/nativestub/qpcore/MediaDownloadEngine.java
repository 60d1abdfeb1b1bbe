// Stand-in for libQPCore's media downloader: fetches a playlist and its tracks over HTTP into the cache file.
package nativestub.qpcore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One downloader per cache file. The playlist's tracks and the download state are kept beside the
 * file (".meta"), so a downloader opened again on the same file finds them. An HLS master playlist
 * gives one video track per variant and the audio and subtitle renditions; an MPEG-DASH manifest
 * gives a track per Representation with a BaseURL (the manifest, pointing at the tracks' files kept
 * beside the cache file, becomes the cache file, and its state and track files go when it goes);
 * an HLS media playlist or any other resource gives a single video track. A track's data (its segments, or the resource
 * itself) is appended to the cache file. Events go through {@link CoreRuntime} to the core thread.
 */
public final class MediaDownloadEngine {

    /** Error codes, as CPPNativeNetworkError numbers them. */
    public static final int ERROR_UNKNOWN = 8000;
    public static final int ERROR_TIMEOUT = 8001;
    public static final int ERROR_UNAVAILABLE = 8002;
    public static final int ERROR_HTTP_RESPONSE = 8003;

    /** Track type ids, as MediaTrackType numbers them (0 is unknown). */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_SUBTITLE = 3;

    private static final String[] TYPE_NAMES = {"unknown", "video", "audio", "subtitles"};
    private static final int TIMEOUT_MS = 30000;
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    /** Events of a download, called on the core thread. */
    public interface Callbacks {
        void playlistRetrieved();

        void playlistRetrievalFailed(int code, int httpStatus, String url, String description);

        void downloadProgress(int current, int total);

        void downloadFinished();

        void downloadFailed(int code, int httpStatus, String url, String description);
    }

    /** A failure of one HTTP exchange. */
    static final class FetchException extends IOException {
        private static final long serialVersionUID = 1L;
        final int code;
        final int httpStatus;
        final String url;

        FetchException(int code, int httpStatus, String url, String message, Throwable cause) {
            super(message, cause);
            this.code = code;
            this.httpStatus = httpStatus;
            this.url = url;
        }
    }

    private final File mFile;
    private final File mMetaFile;
    private final Callbacks mCallbacks;

    private String mRemoteUrl;
    private final Map<String, Map<String, String>> mTracks = new LinkedHashMap<String, Map<String, String>>();
    private final List<String> mQueued = new ArrayList<String>();
    private final List<String> mCached = new ArrayList<String>();
    private long mTrackStart = -1;
    private boolean mComplete;
    private float mProgress;

    private Thread mWorker;
    private volatile boolean mStopRequested;

    public MediaDownloadEngine(String path, Callbacks callbacks) {
        mFile = new File(path);
        mMetaFile = new File(path + ".meta");
        mCallbacks = callbacks;
        synchronized (MediaDownloadEngine.class) {
            load();
        }
        watch(mFile.getAbsoluteFile().getParentFile());
    }

    public synchronized String getRemoteUrl() {
        return mRemoteUrl != null ? mRemoteUrl : "";
    }

    public synchronized boolean isDownloading() {
        return mWorker != null && mWorker.isAlive();
    }

    public synchronized boolean isDownloadComplete() {
        return mComplete;
    }

    public synchronized float getProgress() {
        return mComplete ? 1f : mProgress;
    }

    /**
     * @return true when tracks were chosen for caching and the cache file holds data.
     */
    public synchronized boolean hasCachedData() {
        return !(mCached.isEmpty() && mQueued.isEmpty()) && mFile.isFile() && mFile.length() > 0;
    }

    public synchronized ArrayList<HashMap<String, String>> getTracks() {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (Map<String, String> track : mTracks.values()) {
            list.add(publicView(track));
        }
        return list;
    }

    /**
     * @return the tracks chosen for caching: those downloaded and those still to download.
     */
    public synchronized ArrayList<HashMap<String, String>> getCachedTracks() {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (String id : mCached) {
            list.add(publicView(mTracks.get(id)));
        }
        for (String id : mQueued) {
            list.add(publicView(mTracks.get(id)));
        }
        return list;
    }

    /**
     * Fetches the playlist in the background and reports retrieval or failure.
     */
    public void downloadPlaylist(final String url) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] body = fetch(url);
                    synchronized (MediaDownloadEngine.this) {
                        synchronized (MediaDownloadEngine.class) {
                            mTracks.clear();
                            parsePlaylist(url, new String(body, StandardCharsets.UTF_8));
                            mRemoteUrl = url;
                            save();
                        }
                    }
                    CoreRuntime.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallbacks.playlistRetrieved();
                        }
                    });
                } catch (final FetchException e) {
                    CoreRuntime.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallbacks.playlistRetrievalFailed(e.code, e.httpStatus, e.url, e.getMessage());
                        }
                    });
                } catch (final IOException e) {
                    CoreRuntime.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallbacks.playlistRetrievalFailed(ERROR_UNKNOWN, -1, url, String.valueOf(e));
                        }
                    });
                }
            }
        }, "MediaDownloader-playlist");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Queues a track of the playlist and starts downloading.
     */
    public synchronized void downloadTrack(String trackId) {
        if (!mTracks.containsKey(trackId)) {
            throw new IllegalArgumentException("Unknown track " + trackId);
        }
        queue(trackId);
    }

    /**
     * Adds a track that is not in the playlist (e.g. subtitles from elsewhere), queues it and
     * starts downloading.
     */
    public synchronized void downloadSideloadTrack(int typeId, String uri, String id, String name, String language, int bitrate) {
        Map<String, String> track = newTrack(typeId, id, name, language, bitrate, uri);
        mTracks.put(id, track);
        queue(id);
    }

    public synchronized void start() {
        if (!mQueued.isEmpty() && !isDownloading()) {
            mStopRequested = false;
            mWorker = new Thread(new Runnable() {
                @Override
                public void run() {
                    work();
                }
            }, "MediaDownloader");
            mWorker.setDaemon(true);
            mWorker.start();
        }
    }

    public void stop() {
        Thread worker;
        synchronized (this) {
            mStopRequested = true;
            worker = mWorker;
        }
        if (worker != null && worker != Thread.currentThread()) {
            try {
                worker.join(TIMEOUT_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void close() {
        stop();
    }

    private void queue(String trackId) {
        if (!mQueued.contains(trackId) && !mCached.contains(trackId)) {
            mQueued.add(trackId);
            mComplete = false;
            save();
        }
        start();
    }

    private void work() {
        while (true) {
            final String trackId;
            final Map<String, String> track;
            synchronized (this) {
                if (mQueued.isEmpty() || mStopRequested) {
                    break;
                }
                trackId = mQueued.get(0);
                track = mTracks.get(trackId);
            }
            try {
                downloadTrackData(track);
                synchronized (this) {
                    mQueued.remove(trackId);
                    mCached.add(trackId);
                    mTrackStart = -1;
                    mComplete = mQueued.isEmpty();
                    save();
                }
            } catch (StoppedException e) {
                return;
            } catch (final FetchException e) {
                CoreRuntime.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallbacks.downloadFailed(e.code, e.httpStatus, e.url, e.getMessage());
                    }
                });
                return;
            } catch (final IOException e) {
                CoreRuntime.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallbacks.downloadFailed(ERROR_UNKNOWN, -1, mRemoteUrl, String.valueOf(e));
                    }
                });
                return;
            }
        }
        boolean finished;
        synchronized (this) {
            finished = mComplete && !mStopRequested;
        }
        if (finished) {
            CoreRuntime.post(new Runnable() {
                @Override
                public void run() {
                    mCallbacks.downloadFinished();
                }
            });
        }
    }

    private static final class StoppedException extends IOException {
        private static final long serialVersionUID = 1L;
    }

    private void downloadTrackData(Map<String, String> track) throws IOException {
        if (track.containsKey("local") && track.get("local").length() > 0) {
            FileOutputStream out = new FileOutputStream(new File(mFile.getParentFile(), track.get("local")));
            try {
                fetchInto(track.get("uri"), out, false);
            } finally {
                out.close();
            }
            reportProgress(1, 1);
            return;
        }
        // Data of an interrupted earlier attempt at this track is dropped first.
        synchronized (this) {
            if (mTrackStart < 0) {
                mTrackStart = mFile.isFile() ? mFile.length() : 0;
                save();
            } else if (mFile.isFile() && mFile.length() > mTrackStart) {
                RandomAccessFile file = new RandomAccessFile(mFile, "rw");
                try {
                    file.setLength(mTrackStart);
                } finally {
                    file.close();
                }
            }
        }

        String uri = track.get("uri");
        ByteArrayOutputStream first = new ByteArrayOutputStream();
        boolean playlist = fetchInto(uri, first, true);
        if (!playlist) {
            return;
        }

        List<String> segments = new ArrayList<String>();
        for (String line : first.toString("UTF-8").split("\r?\n")) {
            line = line.trim();
            if (line.length() > 0 && !line.startsWith("#")) {
                segments.add(resolve(uri, line));
            }
        }
        for (int i = 0; i < segments.size(); i++) {
            FileOutputStream out = new FileOutputStream(mFile, true);
            try {
                fetchInto(segments.get(i), out, false);
            } finally {
                out.close();
            }
            reportProgress(i + 1, segments.size());
        }
    }

    /**
     * Fetches url. A playlist (when sniffing) is collected into playlistOut and true returned;
     * anything else is appended to the cache file with byte progress.
     */
    private boolean fetchInto(String url, OutputStream playlistOut, boolean sniff) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            InputStream in = connection.getInputStream();
            try {
                byte[] buffer = new byte[64 * 1024];
                int read = readFully(in, buffer, 7);
                boolean playlist = sniff && read >= 7 && new String(buffer, 0, 7, StandardCharsets.US_ASCII).equals("#EXTM3U");
                if (playlist) {
                    playlistOut.write(buffer, 0, read);
                    copy(in, playlistOut, buffer, -1);
                    return true;
                }
                OutputStream out = sniff ? new FileOutputStream(mFile, true) : playlistOut;
                try {
                    out.write(buffer, 0, read);
                    long total = connection.getContentLengthLong();
                    long done = read + copy(in, out, buffer, sniff ? total : -1);
                    if (sniff) {
                        reportProgress((int) done, (int) Math.max(total, done));
                    }
                } finally {
                    if (sniff) {
                        out.close();
                    }
                }
                return false;
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private long copy(InputStream in, OutputStream out, byte[] buffer, long total) throws IOException {
        long done = 0;
        long reported = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            if (mStopRequested) {
                throw new StoppedException();
            }
            out.write(buffer, 0, read);
            done += read;
            if (total > 0 && done - reported >= 256 * 1024) {
                reported = done;
                reportProgress((int) done, (int) total);
            }
        }
        return done;
    }

    private static int readFully(InputStream in, byte[] buffer, int count) throws IOException {
        int total = 0;
        while (total < count) {
            int read = in.read(buffer, total, count - total);
            if (read < 0) {
                break;
            }
            total += read;
        }
        return total;
    }

    private void reportProgress(final int current, final int total) {
        synchronized (this) {
            mProgress = total > 0 ? (float) current / total : 0f;
        }
        CoreRuntime.post(new Runnable() {
            @Override
            public void run() {
                mCallbacks.downloadProgress(current, total);
            }
        });
    }

    private static HttpURLConnection open(String url) throws IOException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            if (status >= 400) {
                connection.disconnect();
                throw new FetchException(ERROR_HTTP_RESPONSE, status, url, "HTTP " + status + " for " + url, null);
            }
            return connection;
        } catch (FetchException e) {
            throw e;
        } catch (SocketTimeoutException e) {
            throw new FetchException(ERROR_TIMEOUT, -1, url, "Timeout for " + url, e);
        } catch (ConnectException | UnknownHostException | NoRouteToHostException e) {
            throw new FetchException(ERROR_UNAVAILABLE, -1, url, url + " unavailable: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new FetchException(ERROR_UNKNOWN, -1, url, "Failed to fetch " + url + ": " + e, e);
        }
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (SocketTimeoutException e) {
            throw new FetchException(ERROR_TIMEOUT, -1, url, "Timeout for " + url, e);
        } finally {
            connection.disconnect();
        }
    }

    private static final Pattern DASH_SET = Pattern.compile("<AdaptationSet([^>]*)>(.*?)</AdaptationSet>", Pattern.DOTALL);
    private static final Pattern DASH_REP = Pattern.compile("<Representation([^>]*)>(.*?)</Representation>", Pattern.DOTALL);
    private static final Pattern XML_ATTR = Pattern.compile("([A-Za-z]+)=\"([^\"]*)\"");
    private static final Pattern BASE_URL = Pattern.compile("<BaseURL>([^<]*)</BaseURL>");

    private static Map<String, String> xmlAttributes(String text) {
        Map<String, String> map = new HashMap<String, String>();
        Matcher m = XML_ATTR.matcher(text);
        while (m.find()) {
            map.put(m.group(1), m.group(2));
        }
        return map;
    }

    /**
     * An MPEG-DASH manifest: a track per Representation with a BaseURL. The manifest, its BaseURLs pointing at the
     * tracks' files beside the cache file, becomes the cache file, so the cached copy plays as a manifest.
     */
    private boolean parseDash(String url, String body) throws IOException {
        Matcher sets = DASH_SET.matcher(body);
        int n = 0;
        StringBuffer manifest = new StringBuffer();
        while (sets.find()) {
            Map<String, String> set = xmlAttributes(sets.group(1));
            String kind = set.containsKey("contentType") ? set.get("contentType") : String.valueOf(set.get("mimeType")).replaceFirst("/.*", "");
            int type = "video".equals(kind) ? TYPE_VIDEO : "audio".equals(kind) ? TYPE_AUDIO : "text".equals(kind) ? TYPE_SUBTITLE : 0;
            Matcher reps = DASH_REP.matcher(sets.group(2));
            StringBuffer representations = new StringBuffer();
            while (reps.find()) {
                Map<String, String> rep = xmlAttributes(reps.group(1));
                Matcher base = BASE_URL.matcher(reps.group(2));
                if (type == 0 || !base.find()) {
                    continue;
                }
                String id = "d" + n++;
                Map<String, String> track = newTrack(type, id, rep.get("id"), set.get("lang"), parseInt(rep.get("bandwidth")), resolve(url, base.group(1).trim()));
                track.put("local", mFile.getName() + "." + id);
                mTracks.put(id, track);
                reps.appendReplacement(representations, Matcher.quoteReplacement(
                        reps.group(0).replace(base.group(0), "<BaseURL>" + track.get("local") + "</BaseURL>")));
            }
            reps.appendTail(representations);
            sets.appendReplacement(manifest, Matcher.quoteReplacement("<AdaptationSet" + sets.group(1) + ">" + representations + "</AdaptationSet>"));
        }
        if (mTracks.isEmpty()) {
            return false;
        }
        sets.appendTail(manifest);
        File parent = mFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(mFile);
        try {
            out.write(manifest.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
        return true;
    }

    private void parsePlaylist(String url, String body) throws IOException {
        if ((body.startsWith("<?xml") || body.startsWith("<MPD")) && parseDash(url, body)) {
            return;
        }
        if (!body.startsWith("#EXTM3U") || body.contains("#EXTINF")) {
            mTracks.put("0", newTrack(TYPE_VIDEO, "0", "", "", 0, url));
            return;
        }
        String[] lines = body.split("\r?\n");
        int variant = 0;
        int rendition = 0;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                Map<String, String> attributes = attributes(line);
                String uri = null;
                while (++i < lines.length) {
                    String next = lines[i].trim();
                    if (next.length() > 0 && !next.startsWith("#")) {
                        uri = next;
                        break;
                    }
                }
                if (uri != null) {
                    String id = "v" + variant++;
                    int bitrate = parseInt(attributes.get("BANDWIDTH"));
                    mTracks.put(id, newTrack(TYPE_VIDEO, id, attributes.get("RESOLUTION"), "", bitrate, resolve(url, uri)));
                }
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                Map<String, String> attributes = attributes(line);
                String type = attributes.get("TYPE");
                String uri = attributes.get("URI");
                if (uri == null || !("AUDIO".equals(type) || "SUBTITLES".equals(type))) {
                    continue;
                }
                String id = "r" + rendition++;
                mTracks.put(id, newTrack("AUDIO".equals(type) ? TYPE_AUDIO : TYPE_SUBTITLE, id, attributes.get("NAME"),
                        attributes.get("LANGUAGE"), 0, resolve(url, uri)));
            }
        }
    }

    private static Map<String, String> attributes(String line) {
        Map<String, String> map = new HashMap<String, String>();
        Matcher m = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (m.find()) {
            String value = m.group(2);
            if (value.startsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            map.put(m.group(1), value);
        }
        return map;
    }

    private static int parseInt(String value) {
        try {
            return value != null ? Integer.parseInt(value) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String resolve(String base, String uri) {
        try {
            return new URL(new URL(base), uri).toString();
        } catch (IOException e) {
            return uri;
        }
    }

    private static Map<String, String> newTrack(int typeId, String id, String name, String language, int bitrate, String uri) {
        Map<String, String> track = new HashMap<String, String>();
        track.put("type", TYPE_NAMES[typeId > 0 && typeId < TYPE_NAMES.length ? typeId : 0]);
        track.put("id", id);
        track.put("name", name != null ? name : "");
        track.put("language", language != null ? language : "");
        track.put("bitrate", Integer.toString(bitrate));
        track.put("uri", uri);
        return track;
    }

    private static HashMap<String, String> publicView(Map<String, String> track) {
        HashMap<String, String> view = new HashMap<String, String>(track);
        view.remove("uri");
        view.remove("local");
        return view;
    }

    private static Properties readMeta(File meta) {
        Properties p = new Properties();
        try {
            FileInputStream in = new FileInputStream(meta);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        return p;
    }

    /**
     * The state (p, read from the file's ".meta") of a cache file that is gone: when its tracks were linked files
     * beside it (a DASH manifest), the ".meta" and those files are removed and true returned. Called under the class lock.
     */
    private static boolean dropLinkedState(File file, Properties p) {
        boolean linked = false;
        for (int i = 0; i < parseInt(p.getProperty("tracks")); i++) {
            String local = p.getProperty("track." + i + ".local", "");
            if (local.length() > 0) {
                linked = true;
                new File(file.getParentFile(), local).delete();
            }
        }
        if (linked) {
            new File(file.getPath() + ".meta").delete();
        }
        return linked;
    }

    private static final Set<File> sWatched = new HashSet<File>();

    /**
     * Watches a cache directory: a cache file deleted there (as the library purges an item) takes its ".meta"
     * and any linked tracks' files with it.
     */
    private static void watch(final File dir) {
        synchronized (sWatched) {
            if (dir == null || !sWatched.add(dir)) {
                return;
            }
        }
        final WatchService service;
        try {
            service = dir.toPath().getFileSystem().newWatchService();
            dir.toPath().register(service, StandardWatchEventKinds.ENTRY_DELETE);
        } catch (IOException e) {
            synchronized (sWatched) {
                sWatched.remove(dir);
            }
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WatchKey key;
                    do {
                        key = service.take();
                        for (WatchEvent<?> event : key.pollEvents()) {
                            File file = new File(dir, String.valueOf(event.context()));
                            File meta = new File(file.getPath() + ".meta");
                            synchronized (MediaDownloadEngine.class) {
                                Properties p = file.exists() || !meta.isFile() ? null : readMeta(meta);
                                if (p != null) {
                                    dropLinkedState(file, p);
                                    meta.delete();   // a single file's state goes with it too
                                }
                            }
                        }
                    } while (key.reset());
                } catch (InterruptedException | ClosedWatchServiceException e) {
                    // stopped
                }
                synchronized (sWatched) {
                    sWatched.remove(dir);
                }
            }
        }, "MediaDownloader-cache-watch");
        thread.setDaemon(true);
        thread.start();
    }

    private void load() {
        Properties p = mMetaFile.isFile() ? readMeta(mMetaFile) : null;
        if (p == null) {
            return;
        }
        mRemoteUrl = p.getProperty("remoteUrl");
        int count = parseInt(p.getProperty("tracks"));
        for (int i = 0; i < count; i++) {
            String prefix = "track." + i + ".";
            Map<String, String> track = new HashMap<String, String>();
            for (String key : new String[]{"type", "id", "name", "language", "bitrate", "uri", "local"}) {
                track.put(key, p.getProperty(prefix + key, ""));
            }
            mTracks.put(track.get("id"), track);
        }
        split(p.getProperty("queued"), mQueued);
        split(p.getProperty("cached"), mCached);
        mTrackStart = Long.parseLong(p.getProperty("trackStart", "-1"));
        mComplete = Boolean.parseBoolean(p.getProperty("complete"));
        if (!mFile.isFile() && dropLinkedState(mFile, p)) {
            // the cache file was a DASH manifest linking its tracks' files: with it the playlist is gone
            mRemoteUrl = null;
            mTracks.clear();
        }
        if (!mFile.isFile()) {
            // the cache file was removed: the playlist is still known, its downloads are gone
            mQueued.clear();
            mCached.clear();
            mTrackStart = -1;
            mComplete = false;
        }
    }

    private static void split(String value, List<String> into) {
        if (value != null && value.length() > 0) {
            for (String id : value.split(",")) {
                into.add(id);
            }
        }
    }

    private void save() {
        Properties p = new Properties();
        if (mRemoteUrl != null) {
            p.setProperty("remoteUrl", mRemoteUrl);
        }
        int i = 0;
        for (Map<String, String> track : mTracks.values()) {
            for (Map.Entry<String, String> entry : track.entrySet()) {
                p.setProperty("track." + i + "." + entry.getKey(), entry.getValue());
            }
            i++;
        }
        p.setProperty("tracks", Integer.toString(i));
        p.setProperty("queued", String.join(",", mQueued));
        p.setProperty("cached", String.join(",", mCached));
        p.setProperty("trackStart", Long.toString(mTrackStart));
        p.setProperty("complete", Boolean.toString(mComplete));
        try {
            File parent = mMetaFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(mMetaFile);
            try {
                p.store(out, "media downloader state");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // the state stays in memory
        }
    }
}
