/*
 * Picks and keeps a base directory for cached content, either under the app's private files
 * directory or on external or removable storage, creates its video, image and misc subfolders, and
 * builds per-type and per-plugin paths beneath it. The constructor resolves an internal path at
 * once; start() then reads persisted JSON preferences, which can restore known base paths and
 * plugin names and override the configured storage type, before resolving the path again. After
 * loading, each change to the base path or plugin-name set is written back through
 * PreferenceStore. Listeners are held weakly and told when the storage type changes.
 */
package com.ixletor.vstb;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.util.AndroidApiLevelUtils;
import com.ixletor.core.config.exposed.util.FileUtils;
import com.ixletor.vstb.exposed.LibraryConfiguration.RuntimeKey;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.storage.FileStorageInfo;
import com.ixletor.vstb.exposed.storage.FileStorageManager;
import com.ixletor.vstb.exposed.storage.FileStorageManager$FileStorageListener;
import com.ixletor.vstb.exposed.storage.FileStorageManager$StoragePathType;
import com.ixletor.vstb.exposed.storage.FileStorageManager$StorageType;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the listener list, its fields are plain and unsynchronized.
 */
public class DefaultFileStorageManager implements FileStorageManager
{
    public static final String emptyValueD = null;
    public static final String emptyValueE = null;
    public static final String emptyValueF = null;
    public static final String emptyValueG = null;
    private static final String emptyValueA = null;
    private static final String emptyValueB = null;
    private static final String emptyValueC = null;
    private static final String emptyValueH = null;
    /**
     * The storage type
     */
    FileStorageManager$StorageType storageType = FileStorageManager$StorageType.INTERNAL;
    /**
     * Null only while the constructor runs; afterwards it is set through setBasePath, which
     * rejects null.
     */
    private String storagePath = null;

    /**
     * Both receivers are bound to this manager in the constructor but reach the context only
     * through registerReceivers.
     */
    private final BroadcastReceiver storageStateReceiver;
    private final BroadcastReceiver mediaEventReceiver;
    private final Context context;

    /**
     * Indicates if the storage path lead to directories that were (likely) created successfully)
     */
    boolean directoriesReady = false;

    /**
     * Set once the persisted preferences have been read, so earlier calls do not overwrite them.
     */
    private boolean configurationLoaded = false;

    /**
     * Every base path set so far, plus those restored from preferences; being a set, repeated
     * paths collapse into one entry. Cleanup methods walk all of them, not only the current one.
     */
    private Set<String> storagePaths = new HashSet<String>();
    /**
     * Holds plugin names, not full paths; membership decides whether getStoragePluginStoragePath
     * creates a directory and persists state.
     */
    private Set<String> pluginStoragePaths = new HashSet<String>();

    /**
     * Weak references let listeners be collected without removeListener; cleared entries are
     * skipped when notifying but stay in the list.
     */
    List<WeakReference<FileStorageManager$FileStorageListener>> listeners = Collections.synchronizedList(new ArrayList<WeakReference<FileStorageManager$FileStorageListener>>());
    /**
     * Accepts an entry only if it exists and is writable; used to choose a candidate under a fixed
     * external base directory.
     */
    private class WritableFileFilter implements FileFilter{

        @Override
        public boolean accept(File file) {
            if(file.exists() && file.canWrite()){
                return true;
            }
            return false;
        }

    }
    public DefaultFileStorageManager(Context context){
        this.context = context;
        // Neither receiver is registered here; registerReceivers must be called for them to
        // receive anything.
        storageStateReceiver = new StorageReceiver(this);
        mediaEventReceiver = new StorageEventReceiver(this);
        // The field already holds INTERNAL, so no listener is notified here, but the path is still
        // resolved and its directories created; the state is persisted only after loading.
        setStorageType(FileStorageManager$StorageType.INTERNAL);
    }

    /**
     * Must run after construction: until loadConfiguration finishes, persistState does nothing, so
     * the internal path picked by the constructor is never saved over stored preferences.
     */
    protected void start(){
        loadConfiguration();
    }

    /**
     * The first filter matches two actions and also requires a data scheme; the second matches one
     * action with no scheme. unregisterReceivers undoes both.
     */
    protected void registerReceivers(){
        final IntentFilter receive = new IntentFilter();
        receive.addAction(decodeString(323, encodedData[0], (byte) (encodedData[138] - 1)));
        receive.addAction(decodeString(496, encodedData[0], encodedData[145]));
        receive.addDataScheme(decodeString(295, encodedData[329], encodedData[29]));
        // Because a scheme was added, only intents whose data URI carries that scheme reach
        // storageStateReceiver.
        context.registerReceiver(storageStateReceiver, receive);

        final IntentFilter receiveMedia = new IntentFilter();
        receiveMedia.addAction(decodeString(532, encodedData[0], encodedData[128]));
        context.registerReceiver(mediaEventReceiver, receiveMedia);
    }

    protected void unregisterReceivers(){
        // Both calls share one try, so if the first throws, the second is not attempted; the error
        // is logged and not rethrown, for example when the receivers were never registered.
        try {
            context.unregisterReceiver(storageStateReceiver);
            context.unregisterReceiver(mediaEventReceiver);

        } catch (final Exception e) {
            byte key = (byte) -encodedData[488];
            CoreManager.aLog().e(decodeString(105, key, (byte) (key | 8)) + e);
        }
    }

    /**
     * Order matters: the field and history set are updated before persistState so the saved JSON
     * already holds the new path. Validate.notNull throws NullPointerException on null.
     */
    private void setBasePath(String basePath){

        Validate.notNull(basePath);
        this.storagePath = basePath;
        storagePaths.add(basePath);
        createStorageDirectories(basePath);
        persistState();
    }

    /**
     * The mkdirs results are not checked (mkdirs returns false when a folder already exists), so
     * directoriesReady only records that no exception such as a SecurityException was thrown.
     */
    private void createStorageDirectories(String basePath)
    {
        directoriesReady = false; //Mark storage as not ready initially, in case exception is thrown

        try {

            File baseFolder = new File(basePath);
            File videoFolder = new File(baseFolder, decodeString(257, encodedData[24], encodedData[7]));
            File imageFolder = new File(baseFolder, decodeString(phaseA | 0x229, encodedData[55], encodedData[29]));
            File miscFolder = new File(baseFolder, decodeString(492, encodedData[104], encodedData[18]));

            baseFolder.mkdirs();
            videoFolder.mkdirs();
            imageFolder.mkdirs();
            miscFolder.mkdirs();

            directoriesReady = true; //Mark storage as *likely* completely successful
        } catch (final Exception e) {
            CoreManager.aLog().e(decodeString(357, (byte) -encodedData[488], (byte) -encodedData[403]) + basePath + decodeString(485, encodedData[443], encodedData[13]) + e);

        }
    }


    /**
     * Listeners are notified before the new path is resolved, so one reading getStoragePath inside
     * onStorageTypeChanged still sees the old path. When the type is unchanged, nobody is notified
     * but the path is still resolved, created and persisted.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void setStorageType(FileStorageManager$StorageType storageType) {
        if (this.storageType != storageType) {
            this.storageType = storageType;
            for (WeakReference<FileStorageManager$FileStorageListener> weakReference : listeners) {
                FileStorageManager$FileStorageListener listener = weakReference.get();
                if (listener == null) {
                    continue;
                }
                listener.onStorageTypeChanged(storageType);
            }
        }

        String path = null;
        // A null storageType throws NullPointerException at this enum switch. The default branch
        // leaves path null, which makes setBasePath throw.
        switch (storageType) {
        case INTERNAL:
            path = context.getFilesDir().getPath() + decodeString(162, encodedData[179], encodedData[24]) + decodeString(262, encodedData[353], encodedData[18]);
            break;

        case EXTERNAL:
            // Two fixed candidates are tried in order; the first that is a writable, existing
            // directory wins and the later steps are skipped.
            File[] dirs = {
                    new File(decodeString(388, encodedData[179], encodedData[106])),
                    new File(decodeString(phaseA | 0x1c4, encodedData[179], encodedData[26]))
                };
            
            for (File ff : dirs) {
                if (ff.isDirectory() && ff.exists() && ff.canWrite()) {
                    path = ff.getPath() + decodeString(162, encodedData[179], encodedData[24]) + decodeString(262, encodedData[353], encodedData[18]);
                    break;
                }
            }

            // Second attempt, API 19 and above only: getExternalFilesDirs lists the app-specific
            // directory on each storage volume, with the primary volume first.
            if (path == null && AndroidApiLevelUtils.isApi19()) {
                //look for the first mounted, removable entry of getExternalFilesDirs
                File[] sdCardPaths = context.getExternalFilesDirs(null);
                for (File sdCard : sdCardPaths) {
                    boolean accessible = false;
                    boolean isSdCard = false;
                    if (AndroidApiLevelUtils.isApi19()) {
                        // API 21 reads the state per volume with getExternalStorageState(File);
                        // API 19 and 20 use getStorageState(File). Both are compared to the same
                        // expected state string.
                        if (AndroidApiLevelUtils.isApi21()) {
                            accessible = decodeString(305, encodedData[104], encodedData[56]).equals(Environment.getExternalStorageState(sdCard));
                        }
                        else {
                            String state = Environment.getStorageState(sdCard);
                            accessible = decodeString(305, encodedData[104], encodedData[56]).equals(state);
                        }
                    }
                    if (accessible) {
                        // Before API 21 there is no per-volume removable check, so the first
                        // accessible entry is taken, which is the primary volume when it is
                        // mounted; from API 21 only a removable volume qualifies.
                        isSdCard = accessible;
                        if (AndroidApiLevelUtils.isApi21()) {
                            isSdCard = Environment.isExternalStorageRemovable(sdCard);
                        }

                        if (isSdCard) {
                            path = sdCard.getPath() + decodeString(162, encodedData[179], encodedData[24]) + decodeString(262, encodedData[353], encodedData[18]);
                            break;
                        }
                    }
                }
            }

            // Third attempt: listFiles returns null when the base is not a readable directory,
            // hence the null check, and its order is unspecified, so "first" is whichever entry it
            // lists first.
            if (path == null) {
                //fall back to the first writable entry of a fixed directory
                String externalBase = decodeString(298, encodedData[179], encodedData[13]);
                File[] secondarySdcards = (new File(externalBase)).listFiles(new WritableFileFilter());
                if (secondarySdcards != null && secondarySdcards.length > 0) {
                    path = secondarySdcards[0].getPath() + decodeString(162, encodedData[179], encodedData[24]) + decodeString(262, encodedData[353], encodedData[18]);
                }
            }

            // Nothing found: log and fall back to the internal path. storageType keeps the value
            // EXTERNAL, so getStorageType reports EXTERNAL while the path is internal.
            if (path == null) {
                CoreManager.aLog().e(decodeString(162, (byte) -encodedData[488], (byte) (phaseA | 0x4d)));
                path = context.getFilesDir().getPath() + decodeString(162, encodedData[179], encodedData[24]) + decodeString(262, encodedData[353], encodedData[18]);
            }
            else if (!new File(path).mkdirs() && !new File(path).isDirectory()) {
                CoreManager.aLog().e(decodeString(162, (byte) -encodedData[488], (byte) (phaseA | 0x4d)));
                path = context.getFilesDir().getPath() + decodeString(162, encodedData[179], encodedData[24]) + decodeString(262, encodedData[353], encodedData[18]);
            }
            break;
        default:
            break;
        }
        // Reached for every call, so directories are created and state persisted even when the
        // type did not change.
        setBasePath(path);
    }

    public void refreshStoragePaths(){
        // The copy is required: getAllStoragePaths returns a view of storagePaths, which clear()
        // empties on the next line, so looping over the view would visit nothing.
        Set<String> installedPaths = new HashSet<String>(getAllStoragePaths());
        storagePaths.clear();
        for(String path : installedPaths){
            try {
                // Each path is handled on its own; a failure is logged and the loop continues.
                // storagePath, directoriesReady and the persisted state are left as they were.
                StorageFileUtils.deletePath(path);
            } catch (IOException e) {
                CoreManager.aLog().e(decodeString(89, (byte) (phaseA | 0x21), encodedData[329]) + path + decodeString(485, encodedData[443], encodedData[13]) + e);
            }
        }
    }

    /**
     * Builds base, type folder and plugin name for each known base and each StoragePathType
     * constant; for example, two bases and three constants give six delete calls. The name is
     * dropped from memory but not persisted here, so stored preferences keep it until the next
     * persistState.
     */
    public void removeStoragePluginPath(String pluginName){
        Set<String> installedPaths = getAllStoragePaths();
        for(String installBasePath : installedPaths){

            for(FileStorageManager$StoragePathType pathType : FileStorageManager$StoragePathType.values()){
                String fullPath = StorageFileUtils.joinPaths(getStoragePath(installBasePath, pathType), pluginName);
                try {
                    StorageFileUtils.deletePath(fullPath);
                } catch (IOException e) {
                    // The log shows the base path, not the full plugin path that failed.
                    CoreManager.aLog().e(decodeString(89, (byte) (phaseA | 0x21), encodedData[329]) + installBasePath + decodeString(485, encodedData[443], encodedData[13]) + e);
                }
            }
        }
        pluginStoragePaths.remove(pluginName);
    }

    @Override
    public String getApplicationDataStoragePath() {
        // Null when context is null. Otherwise it starts from a fixed prefix plus the package name
        // and is replaced by the package's dataDir when PackageManager knows the package.
        String path = null;
        if(context != null){
            String pkgName = context.getPackageName();
            path = decodeString(266, encodedData[179], encodedData[223]) + pkgName;
            try {
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
                path = pkgInfo.applicationInfo.dataDir;
            } catch (PackageManager.NameNotFoundException e) {
                byte key = encodedData[138];
                // On a missing package only a warning is logged and the prefix-based default is
                // returned.
                CoreManager.aLog().w(decodeString(405, key, (byte) (key + 2)) + pkgName);
            }
        }
        return path;
    }

    @Override
    public String installApplicationData(String fileName, byte[] data, boolean forceOverwrite) throws IOException {
        // The name is appended after a separator segment by string concatenation, not joinPaths.
        String filePath = getApplicationDataStoragePath() + decodeString(162, encodedData[179], encodedData[24]) + fileName;
        File fileToInsert = new File(filePath);
        // Existing file without forceOverwrite: the path is returned and nothing is written. With
        // forceOverwrite the file is deleted, without checking the result, and written again.
        boolean hasFile = (fileToInsert.exists()) ? true: false;
        if(hasFile && forceOverwrite) {
            fileToInsert.delete();
        }
        else if(hasFile){
            return filePath;
        }
        try
        {
            FileUtils.createNewFileApi21(fileToInsert);
            FileOutputStream fos = new FileOutputStream(fileToInsert);
            try {
                // data must be non-null; a null array throws at data.length after the empty file
                // has been created.
                fos.write(data , 0 , data.length);
                fos.flush();
            } finally {
                fos.close();
            }
        }catch(IOException e){
            // The trace is printed and the same exception rethrown so callers still see the
            // failure.
            e.printStackTrace();
            throw e;
        }
        return filePath;
    }


    @Override
    public FileStorageInfo getStorageInfo() {
        // A new info object is built on each call for the current type.
        return new CacheStorageInfo(context, this.getStorageType());
    }


    @Override
    public FileStorageInfo getStorageInfo(FileStorageManager$StorageType storage_type) {
        return new CacheStorageInfo(context, storage_type);
    }

    @Override
    public FileStorageManager$StorageType getStorageType() {
        return this.storageType;
    }

    @Override
    public String getStoragePath() {
        return storagePath;
    }


    @Override
    public Set<String> getAllStoragePaths() {
        // A read-only view backed by the live set, so later additions and clear() show through;
        // callers that change storagePaths while iterating must copy it first.
        return Collections.unmodifiableSet(storagePaths);
    }

    @Override
    public String getStoragePluginStoragePath(String pluginName, FileStorageManager$StoragePathType pathType){
        // Validate.notNull throws NullPointerException for a null plugin name.
        Validate.notNull(pluginName);

        String fullPath = StorageFileUtils.joinPaths(getStoragePath(pathType), pluginName);
        // Only the first request for a name records it, persists state and creates the directory;
        // later requests return the path without checking that the directory still exists.
        if(!pluginStoragePaths.contains(pluginName)){
            pluginStoragePaths.add(pluginName);
            persistState();
            File targetDirectory = new File(fullPath);
            if(!targetDirectory.exists()){
                targetDirectory.mkdirs();
            }
        }

        // Unlike the other path getters, the result always ends with a separator.
        fullPath = StorageFileUtils.addTrailingSeparator(fullPath);
        return fullPath;
    }

    @Override
    public String getStoragePath(String mainPath, FileStorageManager$StoragePathType pathType){
        String pathAdd = null;
        // Uses the same three folder names that createStorageDirectories creates; any other
        // constant leaves pathAdd null for joinPaths.
        switch(pathType){
        case IMAGE_PATH:
            pathAdd = decodeString(phaseA | 0x229, encodedData[55], encodedData[29]);
            break;
        case VIDEO_PATH:
            pathAdd = decodeString(257, encodedData[24], encodedData[7]);
            break;
        case MISC_PATH:
            pathAdd = decodeString(492, encodedData[104], encodedData[18]);
            break;
        default:
            break;
        }
        return StorageFileUtils.joinPaths(mainPath, pathAdd);
    }

    @Override
    public String getStoragePath(FileStorageManager$StoragePathType pathType){
        // Relative to the current base path, so the result follows whatever setStorageType last
        // chose.
        return getStoragePath(getStoragePath(), pathType);
    }

    @Override
    public String getAbsoluteStoragePath(FileStorageManager$StoragePathType pathType, String fileName){
        return StorageFileUtils.joinPaths(getStoragePath(pathType), fileName);
    }

    @Override
    public String getAbsoluteStoragePath(String pluginName, FileStorageManager$StoragePathType pathType, String fileName){
        return StorageFileUtils.joinPaths(getStoragePluginStoragePath(pluginName, pathType), fileName);
    }


    @Override
    public boolean isStorageAvailable() {

        final File cacheDirectory = new File(getStoragePath());
        // Combines the flag from the last directory creation with a live read and write check on
        // the base folder.
        return directoriesReady && cacheDirectory.canRead() && cacheDirectory.canWrite();
    }


    @Override
    public boolean isExternalStorageAvailable() {
        // Checks only the primary external storage state, whatever storage type is selected.
        String state = Environment.getExternalStorageState();
        
        return decodeString(305, encodedData[104], encodedData[56]).equals(state);
    }


    @Override
    public void addListener(FileStorageManager$FileStorageListener listener) {
        // Duplicates are not filtered: adding the same listener twice notifies it twice, until
        // removeListener drops both entries.
        listeners.add(new WeakReference<FileStorageManager$FileStorageListener>(listener));

    }


    @Override
    public void removeListener(FileStorageManager$FileStorageListener listener) {
        // Iterating a synchronized list needs a manual lock on the list itself; the loop removes
        // every entry whose referent is the same object, by identity.
        synchronized (listeners) {
            Iterator<WeakReference<FileStorageManager$FileStorageListener>> it = listeners.iterator();
            while (it.hasNext()) {
                if (it.next().get() == listener) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Load the storage manager in the wanted storage type.
     */
    private void loadConfiguration() {
        // Persisted preferences win over the configured location; FileStorageManager$StorageType.valueOf throws on a
        // name that is not a constant.
        String persistedStoragePref = new PreferenceStore().getSecondaryString();
        // Read before the preferences, so an invalid configured name throws even when a persisted
        // type would override it.
        FileStorageManager$StorageType desiredStorageType = FileStorageManager$StorageType.valueOf(LibraryManager.getInstance().getConfiguration().getRuntimeParameterString(RuntimeKey.ANDROID_CACHED_CONTENT_STORAGE_LOCATION));
        //if preferences were saved before, then they will override any new desired storage type
        if (persistedStoragePref != null) {
            try {
                JSONObject settingsRoot = JSONObjectInstrumentation.init(persistedStoragePref);
                // These keys match those written by persistState, so the first array refills
                // storagePaths and the second refills the plugin names.
                JSONArray internalPaths = settingsRoot.optJSONArray(decodeString(phaseA | 0x1a8, encodedData[348], encodedData[104]));

                JSONArray externalPaths = settingsRoot.optJSONArray(decodeString(phaseA | 0x125, (byte) 43, encodedData[120]));
                // optString returns an empty string for a missing key, hence the isEmpty check
                // below.
                String externalPref = settingsRoot.optString(decodeString(451, (byte) (phaseA | 0x21), encodedData[20]));

                if (internalPaths != null) {
                    for (int pathIdx = 0; pathIdx < internalPaths.length(); pathIdx++) {
                        storagePaths.add(internalPaths.getString(pathIdx));
                    }
                }

                if (externalPaths != null) {
                    for (int pathIdx = 0; pathIdx < externalPaths.length(); pathIdx++) {
                        pluginStoragePaths.add(externalPaths.getString(pathIdx));
                    }
                }

                if (!StringUtils.isEmpty(externalPref)) {
                    // Only JSONException is caught, so an unknown persisted name throws
                    // IllegalArgumentException out of loadConfiguration.
                    desiredStorageType = FileStorageManager$StorageType.valueOf(externalPref);
                }

            } catch (JSONException e) {
                // Entries read before the error stay in the sets; desiredStorageType stays the
                // configured one unless it was already replaced.
                CoreManager.aLog().e(decodeString(encodedData[24], (byte) -encodedData[488], (byte) -encodedData[274]) + e);
            }
        }
        // Set before setStorageType so the setBasePath it triggers persists the merged state.
        configurationLoaded = true;
        setStorageType(desiredStorageType);
    }


    /**
     * Persist device's storage manager preferences.
     */
    private void persistState() {
        // Without this guard, the constructor's call would overwrite saved preferences with a
        // state that has only the internal path.
        if (!configurationLoaded) {
            return;
        }

        try {
            // Each call writes a full snapshot: base paths, plugin names, current path and type
            // name. The current path is stored but not read back by loadConfiguration.
            JSONObject prefs = new JSONObject();
            JSONArray storagePathList = new JSONArray();
            JSONArray pluginStoragePathList = new JSONArray();
            Iterator<String> storagePathIterator = storagePaths.iterator();

            while(storagePathIterator.hasNext()){
                storagePathList.put(storagePathIterator.next());
            }

            storagePathIterator = pluginStoragePaths.iterator();

            while(storagePathIterator.hasNext()){
                pluginStoragePathList.put(storagePathIterator.next());
            }

            prefs.put(decodeString(phaseA | 0x1a8, encodedData[348], encodedData[104]), storagePathList);

            prefs.put(decodeString(phaseA | 0x125, (byte) 43, encodedData[120]), pluginStoragePathList);

            prefs.put(decodeString(276, (byte) (phaseA | 0x21), encodedData[20]), storagePath);

            prefs.put(decodeString(451, (byte) (phaseA | 0x21), encodedData[20]), storageType.name());

            PreferenceStore prefStore = new PreferenceStore();

            prefStore.setSecondaryString(JSONObjectInstrumentation.toString(prefs));
        }catch (Exception e) {
            // Any failure is logged without the exception, and the old stored value stays in
            // place.
            CoreManager.aLog().e(decodeString(-encodedData[274], (byte) -encodedData[488], (byte) 41));
        }

    }

    /**
     * Read only by decodeString; each entry is added to a running value rather than used directly.
     */
    private static final byte[] encodedData = {
            21, -128, 29, 59, 47, 2, -1, 5, -80, 84, -11, -2, 5, 7, 7, -5, -69, 82, 4, -11,
            19, -11, 8, 8, 0, -5, 15, -87, 85, 3, -3, 5, -11, 1, -66, 82, -13, 21, -10, -70, 75, 7, -6, 11, 5, -3, -10,
            21, -9, 8, 1, -76, 53, -19, 4, 13, 6, -9, 8, 1, -76, 87, -3, -10, -1, 21, -9, 7, -5, -69, 85, 3, -3, 5, -11,
            1, -66, 82, -13, 21, -10, -70, 75, 7, -6, 11, 5, -3, -10, 21, -9, 8, 1, 46, 8, -7, -6, -66, 80, 3, 7, -82,
            70, 3, 9, -5, 17, -13, -67, 47, 2, -1, 5, -80, 87, -5, 6, -11, 4, 4, 12, 3, -13, 15, -7, 7, -5, -69, 39, 53,
            -2, -13, 15, -2, -11, 13, -74, 53, 35, -3, 5, -15, 8, 0, -67, 36, 50, -1, -12, 5, 1, 0, 20, 3, -82, 52, 21,
            0, 4, 6, 15, -15, 15, 3, -55, -24, 47, 2, -1, 5, -80, 85, -12, 17, 2, -9, 7, -5, -69, 71, 21, -2, -13, 15,
            -2, -11, 13, -74, 85, 3, -3, 5, -15, 8, 0, -67, 82, -13, 21, -10, -58, -10, 80, 3, -77, 71, 21, -2, -13, 15,
            -2, -11, 13, -74, 82, -13, 21, -10, 13, -81, 67, 23, -19, 10, 5, -9, 3, 12, -5, -55, -10, 87, 0, -8, 7, -5,
            -69, 75, 7, 8, -13, 15, -2, -11, 13, -74, 85, 3, -3, 5, -15, 8, 0, -67, 75, 7, 7, 3, -13, -2, 5, -11, -3, 3,
            12, -62, -1, 3, -16, -17, 55, -1, 21, -17, -48, 55, -1, 21, -17, -48, 20, -1, 2, -11, 11, 8, 13, -10, 3, -3,
            5, -15, 8, 0, 28, -13, -13, 21, -10, 5, 5, -5, 70, 3, -3, 5, -15, 8, 0, 4, 8, -5, 8, -13, 1, 5, 3, 10, -7,
            19, -13, -2, 11, -12, 4, 7, 7, 15, -8, 16, -1, -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 53, 4, 19, -9, 8, 1,
            -62, 33, -6, 1, 7, -6, 32, -16, 4, 8, -5, 8, -13, 1, 47, 2, -1, 5, -80, 75, 7, -3, 13, -9, -6, 13, -1, 19,
            -15, 7, -5, -69, 85, 3, -3, 5, -15, 8, 0, -67, 82, -13, 21, -10, -70, 70, 3, -3, 5, -15, 8, 0, -52, 56, 21,
            -2, -31, 19, -31, 32, 19, -12, 35, -3, 5, -15, 8, 0, -67, 50, 19, 21, -10, -70, 50, 19, 4, 10, -8, 8, 0,
            -67, 80, 3, 7, -82, 72, 11, 8, -5, -8, -66, 70, 19, -14, -67, 86, -3, -77, 0, -12, 1, 29, -13, -13, 21, -10,
            13, 20, -1, 2, -11, 11, 8, 13, -10, 3, -3, 5, -15, 8, 0, 28, -9, 7, -7, -9, 70, 3, -3, 5, -15, 8, 0, -52,
            70, -13, 1, 0, 19, -12, -49, 70, 19, -14, -67, 86, -3, -77, -2, 12, -14, -50, 15, -8, 16, -1, -4, -3, -52,
            61, 7, 8, -13, 11, 8, -68, 53, 4, 19, -9, 8, 1, -62, 33, -6, 1, 7, -6, 32, -8, -5, 1, 4, 8, -5, 8, -13, 1,
            15, -8, 16, -1, -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 53, 4, 19, -9, 8, 1, -62, 24, 3, 19, -11, -4, 4, 28,
            -10, 3, -3, 5, -15, 8, 0, 28, -17, 5, 10, 6, -4, -54
    };
    /**
     * OR-ed into several start indices and keys; since it is a mutable static, changing it changes
     * every string decoded from those arguments.
     */
    private static int phaseA = 18;

    /**
     * Decodes an obfuscated string stored in encodedData.
     */
    @SuppressWarnings("deprecation")
    private static String decodeString(int startIndex, byte maxKey, byte count) {
        // The first byte is 118 minus maxKey; each later byte adds encodedData[startIndex + 4 + k]
        // minus 2 to the previous one, cast to byte. The result has count + 1 bytes, so count 0
        // reads no table entries and count -1 throws on the first store.
        int currentValue = 118 - maxKey;
        int maxIndex = count + 1;
        int currentIndex = startIndex + 4;
        byte[] decodedChars = new byte[maxIndex];
        int maxIdx = maxIndex - 1;
        int nextIndex = 0;

        while (true) {
            decodedChars[nextIndex] = (byte) currentValue;
            if (nextIndex == maxIdx) {
                // The deprecated constructor with high byte 0 maps each byte to the character with
                // its unsigned value; intern returns the shared instance.
                return new String(decodedChars, 0).intern();
            }
            nextIndex++;
            currentValue = currentValue + encodedData[currentIndex] - 2;
            currentIndex++;
        }
    }
}
