package com.ixletor.vstb.exposed;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixletor.core.config.exposed.Core;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.defaultimpl.DefaultCore;
import com.ixletor.core.config.exposed.defaultimpl.cache.CacheHelper;
import com.ixletor.core.config.exposed.defaultimpl.cache.DataCacheManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.error.ErrorManager;
import com.ixletor.core.config.exposed.error.NetworkErrorCode;
import com.ixletor.core.config.exposed.error.NetworkErrorInfo;
import com.ixletor.core.config.exposed.location.ILocationManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.core.config.exposed.logging.StoppableLogger;
import com.ixletor.core.config.exposed.network.INetworkManager;
import com.ixletor.core.config.exposed.network.NetworkManagerListener;
import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.core.config.exposed.util.LoggerUtils;
import com.ixletor.vstb.DeviceSecurityCheckProvider;
import com.ixletor.vstb.exposed.LibraryConfiguration.RuntimeKey;
import com.ixletor.vstb.exposed.LibraryConfiguration.StartupKey;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.images.ImageProvider;
import com.ixletor.vstb.exposed.model.core.DeviceSession;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.LibraryManagerListener;
import com.ixletor.vstb.exposed.model.library.LibraryManagerListenerModel;
import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.exposed.model.library.User;
import com.ixletor.vstb.exposed.player.v4.PlaybackHistoryManager;
import com.ixletor.vstb.exposed.storage.FileStorageManager;
import com.ixletor.vstb.hidden.LibraryManagerConfigurationListener;
import com.ixletor.vstb.hidden.extensions.DefaultLibraryFactory;
import com.ixletor.vstb.hidden.extensions.ILibraryFactory;
import com.ixletor.vstb.plugin.VstbPlugin;
import com.ixletor.vstb.plugin.VstbPluginManager;
import com.ixletor.vstb.plugin.process.plugin.login.LoginProcess;
import com.ixletor.vstb.DefaultFileStorageManager;
import com.ixletor.vstb.LibraryDataReset;
import com.ixletor.vstb.VstbService2;
import com.ixletor.vstb.PluginRegistry;
import com.ixletor.vstb.PluginRegistryListener;
import com.ixletor.vstb.PluginDrmDeviceIdProvider;
import com.ixletor.vstb.DataSourceCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main entry point of the VSTB. It starts and stops the library service, associates the library
 * with a user and mode and gives access to the library's managers.
 * <p>
 * Work triggered by {@link #start(LibraryConfiguration, Association)}, {@link #associate(Association)}
 * and {@link #stop()} is posted to an internal serial queue; results are reported to the listeners
 * added via {@link #addListener(LibraryManagerListener)}.
 */
public class LibraryManager
{
	/**
	 * Builds the factory named by ANDROID_LIBRARY_FACTORY_CLASS_NAME. A null or empty name falls
	 * back to DefaultLibraryFactory, and so does any failure to load or instantiate the class,
	 * including one that does not implement ILibraryFactory. The result is therefore never null.
	 * The named class needs a public no-argument constructor.
	 */
	static ILibraryFactory createLibraryFactory(final LibraryConfiguration pLibraryConfiguration)
	{
		ILibraryFactory theFactory;
		final String theLibraryFactoryClassName = pLibraryConfiguration.getStartupParameter(StartupKey.ANDROID_LIBRARY_FACTORY_CLASS_NAME);
		if (theLibraryFactoryClassName == null || theLibraryFactoryClassName.length() <= 0)
		{
			theFactory = new DefaultLibraryFactory();
		}
		else
		{
			try
			{
				final Class COClass = Class.forName(theLibraryFactoryClassName);
				theFactory = (ILibraryFactory) COClass.newInstance();
			}
			catch (Exception pCause)
			{
				theFactory = new DefaultLibraryFactory();
			}
		}
		return theFactory;
	}

	/** The configuration the library was started with */
	protected LibraryConfiguration mConfiguration;

	/** Reference to the running instance of VSTBService */
	protected VstbService2 mVstbService;

	/** The Core instance used by the LibraryManager */
	private Core core;

	/**
	 * Serial queue created in registerCore and null until then, so every method that posts to it
	 * needs registerContext or registerCore first. Start, associate, stop and foreground steps run
	 * on it one at a time, which keeps the state transitions in order.
	 */
	Postable poster;

	/** The state the library was in before the current association attempt */
	volatile State previousState;

	/** The Library Manager state */
	private volatile State state;

	/** The error of an association failure during startup, reported once the service is destroyed. */
	ErrorInfo startupError;

	/**
	 * @return the current State of the Library Manager
	 */
	public State getState() {
		return state;
	}

	/**
	 * Sets the current State of the Library Manager.
	 */
	protected void setState(State pState) {
		this.state = pState;
	}

	/** The user and mode the Library was last associated with */
	Association association;

	private final ImageProvider imageProvider;

	/**
	 * @return the user and mode of the last successful association, or null if not associated
	 */
	public Association getAssociation() {
		return association;
	}

	/**
	 * This method will return the device session of the latest successful login process.
	 *
	 * @return the current device session extracted from the latest login response.
	 * @see com.ixletor.vstb.exposed.model.core.DeviceSession
	 * @see #updateDeviceSession(DeviceSession)
	 */
	public DeviceSession getDeviceSession() {
		return deviceSession;
	}

	/**
	 * Replaced on each successful login, with a DefaultDeviceSession when the response carries
	 * none.
	 */
	DeviceSession deviceSession;

	/**
	 * This method updates the current Device Session. A null session is ignored.
	 * 
	 * @param pDeviceSession
	 *            The device session
	 * @see #getDeviceSession()
	 */
	public void updateDeviceSession(DeviceSession pDeviceSession) {
		// A null is ignored, so callers cannot clear the session of the last login through this
		// method.
		if (pDeviceSession != null)
		{
			deviceSession = pDeviceSession;
		}
	}

	/** The constructor */
	public LibraryManager()
	{
		// PluginRegistry holds a single listener, so constructing another LibraryManager replaces
		// it. Service callbacks still act on whatever getInstance returns, not necessarily this
		// object.
		setState(State.NotRunning);
		mVstbService = null;
		networkListener = new NetworkManagerListenerImpl();
		imageProvider = new ImageProvider();

		final PluginRegistry pluginRegistry = PluginRegistry.getInstance();
		PluginRegistryListener theServiceListener = new InternalServiceListenerImpl();
		pluginRegistry.setListener(theServiceListener);
	}

	public VstbPluginManager getPluginManager()
	{
		return PluginRegistry.getInstance().getPluginManager();
	}

	// LibraryManager internals:
	/**
	 * The listener model holding the application's listeners, created in {@link #registerCore(Core)}
	 */
	private LibraryManagerListenerModel libraryListenerModel;

	/**
	 * The listener model for internal usage, forwarding to the application's listener model,
	 * created in {@link #registerCore(Core)}
	 */
	LibraryManagerListenerModel internalListeners;

	/** The listener to LibraryConfiguration for internal usage, created in {@link #registerCore(Core)} */
	private LibraryManagerConfigurationListener configurationListener;

	/**
	 * This method will get Library Manager Instance 
	 * @return The Instance
	 */
	public synchronized static LibraryManager getInstance() {
		// Service, plugin and queued callbacks all reach the manager through this method rather
		// than a stored reference.
		return SingletonInstanceHolder.instance;
	}
	
	/**
	 * From here on, service and plugin callbacks fetched through getInstance go to the
	 * replacement.
	 */
	public synchronized static void setInstance(LibraryManager pInstance){
		SingletonInstanceHolder.instance = pInstance;
	}

	public void registerContext(Context pContext) {
		registerContext(pContext, null);
	}

	/**
	 * Registers the Android context by creating a new Core for it. Registering the same context
	 * and logger again is ignored; otherwise any previously registered Core is replaced.
	 *
	 * @param pContext The Android context, its application context is used
	 * @param pLogger The Logger instance used to intercept LiM Logging
	 */
	public void registerContext(Context pContext, ILogger pLogger)
	{

		// Context and logger are compared by reference.
		if (core != null && core.getContext() == preprocessRegisteredContext(pContext) && core.getUserLogger() == pLogger)
		{
			CoreManager.aLog().i("Ignoring Register context - same context already registered");
			return;
		}
		if (core != null)
		{
			CoreManager.aLog().w("Warning: Core already registered - will replace core.");
		}
		// A null context throws IllegalArgumentException here, before the existing core is
		// replaced.
		core = new DefaultCore(preprocessRegisteredContext(pContext));
		core.setUserLogger(pLogger);
		// registerCore creates a new queue and new listener models. Listeners added through
		// addListener before this call are not carried over.
		registerCore(core);
	}

	public Context getRegisteredContext(){
		if(core != null){
			return core.getContext();
		}
		return null;
	}

	/**
	 * Implementation Note: The processing is handed off to the internal serial queue.
	 */
	public void setVstbServiceForeground(final int pId, final Notification pNotification) {
		// The notification is applied on the queue: straight away if the service is running,
		// otherwise once the service has started.
		poster.post(new ForegroundUpdater(this, pNotification, pId));
	}

	/**
	 * Held while no service is running; ServiceStartedRunnable applies it when the service starts.
	 */
	Notification foregroundNotification;

	int foregroundId;

	/**
	 * Replaces the core, the CoreManager instance, the serial queue and both listener models.
	 */
	public void registerCore(final Core pCore)
	{
		core = pCore;
		// Must come first, because the CoreManager.aCore() calls below go through the new
		// instance.
		CoreManager.setInstance(new LibraryCoreManager(pCore));
		// The default security and DRM device id providers are installed together, and only when
		// no security provider is set. A security provider set by the application leaves the DRM
		// provider as it was.
		if(CoreManager.aCore().getDeviceInfo().getDeviceSecurityProvider() == null){
			CoreManager.aLog().i("Security Provider not set - installing default one");
			CoreManager.aCore().getDeviceInfo().setDeviceSecurityProvider(new DeviceSecurityCheckProvider());
			CoreManager.aCore().getDeviceInfo().setDrmDeviceIdProvider(new PluginDrmDeviceIdProvider());
		}
		poster = CoreManager.aCore().newSerialThreadPool();

		// Events fired on internalListeners reach the application's listeners first and then the
		// configuration listener.
		internalListeners = new LibraryManagerListenerModel(poster);
		libraryListenerModel = new LibraryManagerListenerModel(poster);
		internalListeners.addListener(libraryListenerModel);
		configurationListener = new LibraryManagerConfigurationListener();
		internalListeners.addListener(configurationListener);
	}

	public Core getCore()
	{
		return core;
	}

	/**
	 * This method will attempt to start the LibraryManager associated online with a new default {@link User}.
	 *
	 * @param pConfig The LibraryConfiguration to use for this instance of the LibraryManager.
	 */
	public void start(LibraryConfiguration pConfig)
	{
		start(pConfig, new Association(new User(), Mode.Online));
	}

	/**
	 * This method will attempt to start the LibraryManager and then associate it with the
	 * {@link com.ixletor.vstb.exposed.model.library.Association} parameter.
	 * <p>
	 * onStartupSuccess will be invoked upon successful start, and onStartupFailure
	 * upon failed start.
	 *
	 * @param pConfig The LibraryConfiguration used by this instance of the LibraryManager
	 * @param pAssociation The user and mode to associate with once started
	 */
	public void start(LibraryConfiguration pConfig, final Association pAssociation)
	{
		ErrorInfo error = null;

		// These checks run on the caller's thread. If no core is registered, internalListeners is
		// null and the failure reaches no listener.
		if (pAssociation == null)
		{
			final VSTBErrorInfo.Builder builder = new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_INVALID_ASSOCIATION).setErrorDescription("Library manager cannot start with null invalid association");
			error = builder.build();
			setState(State.NotRunning);
			if (this.internalListeners != null) {
				internalListeners.onStartupFailure(error);
			}
			return;
		}

		// register the configuration's context when none has been registered yet
		if (core == null && pConfig.getContext() != null)
		{
			registerContext(pConfig.getContext());
		}

		// No core is registered and the configuration supplied no context either.
		if (core == null)
		{
			// error
			final StringBuilder theMessageBuilder = new StringBuilder(80);
			theMessageBuilder.append("You need to call registerContext before starting LibraryManager.");
			VSTBErrorInfo.Builder errorbuilder =
					new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_INVALID_CONFIGURATION).setErrorDescription(theMessageBuilder.toString());
			error = errorbuilder.build();
			setState(State.NotRunning);
			if (this.internalListeners != null)
			{
				internalListeners.onStartupFailure(error);
			}
			return;

		}

		final String theServiceClass = pConfig.getStartupParameter(StartupKey.ANDROID_SERVICE_CLASS_NAME);
		// TextUtils.isEmpty covers both null and "".
		if (TextUtils.isEmpty(theServiceClass))
		{
			// error
			final StringBuilder theMessageBuilder = new StringBuilder(80);
			theMessageBuilder.append("You need to supply the Service Class name via the Configuration property ANDROID_SERVICE_CLASS_NAME");
			VSTBErrorInfo.Builder errorbuilder =
					new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_INVALID_CONFIGURATION).setErrorDescription(theMessageBuilder.toString());
			error = errorbuilder.build();
			setState(State.NotRunning);
			if (this.internalListeners != null)
			{
				internalListeners.onStartupFailure(error);
			}
			return;
		}
		// check that the service class exists
		try {
			// The class is checked here so a missing class is reported before anything is queued.
			// startService loads it again on the queue.
			Class.forName(theServiceClass);
		} catch (ClassNotFoundException e) {
			// error
			final StringBuilder theMessageBuilder = new StringBuilder(80);
			theMessageBuilder.append(
					"The ANDROID_SERVICE_CLASS_NAME provided (" + theServiceClass + " does not exist in the project");
			VSTBErrorInfo.Builder errorbuilder =
					new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_INVALID_CONFIGURATION).setErrorDescription(theMessageBuilder.toString());
			errorbuilder.setException(e);
			error = errorbuilder.build();
			setState(State.NotRunning);
			if (this.internalListeners != null) {
				internalListeners.onStartupFailure(error);
			}
			return;
		}

		final boolean pAllowMockLocations =
			pConfig.getRuntimeParameterBoolean(RuntimeKey.ANDROID_ALLOW_MOCK_LOCATION);
		CoreManager.aCore().getLocationManager().setMockLocationAllowed(pAllowMockLocations);
		// From here on, startup runs on the serial queue and is reported only through listeners.
		poster.post(new StartRunnable(this, this, pAssociation, pConfig));
	}

	final NetworkManagerListener networkListener;

	/**
	 * This method will associate the Library Manager with the given user and mode.
	 * Failures are reported to the listeners.
	 * 
	 * @param pAssociation
	 *            The credential to associate with
	 */
	public void associate(Association pAssociation)
	{
		// Both null and unchanged associations are handled on the queue. A null one is reported as
		// a failure; one equal to the current association is dropped without any callback.
		poster.post(new AssociateRunnable(this, this, pAssociation));
	}

	/**
	 * This is an internal method used to handle an attempt to associate with
	 * a new user either via {@link #start(LibraryConfiguration, Association)}
	 * or via {@link #associate(Association)}.
	 *
	 * @param pAssociation The user/mode pair to associate with
	 */
	protected void performAssociate(final Association pAssociation)
	{
		// An online association with no network fails without a login attempt. An offline
		// association continues even without a network. The caller must already have set the state
		// to Associating, which handleAssociationFailure requires.
		if (CoreManager.aCore().getNetworkManager().getNetworkStatus() == NetworkStatus.NO_NETWORK_ACCESS
				&& pAssociation.getMode() == Mode.Online)
		{
			final ErrorInfo theErrorInfo =
					new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_LOGIN_FAILED).setErrorDescription("associate online: Could not detect network connection.")
							.setInternalError(new NetworkErrorInfo.Builder(NetworkErrorCode.UNAVAILABLE_ERROR).setErrorDescription("LibraryManager - Network not found")
									.build()).build();
			handleAssociationFailure(pAssociation, theErrorInfo);
			return;
		}

		// upgradeRequired is set by StartRunnable when the stored library version is older than
		// getVersion().
		final LoginProcess.LoginProcessType theLoginType = LoginProcess.LoginProcessType.fromLibraryManagerMode(pAssociation.getMode());
		LoginProcess theLoginProcess = getPluginManager().getProcessFactory().getLoginProcess(theLoginType, 
						pAssociation.getUser().getId(), upgradeRequired, new LoginResponseListener(this, pAssociation));
		// The outcome arrives in LoginResponseListener, which calls onAssociationSuccess or
		// handleAssociationFailure.
		theLoginProcess.initiateProcess();
	}

	/**
	 * This is a utility method to re-associate with the currently associated
	 * {@link User} using the new {@link Mode}
	 *
	 * @param pMode The new mode to associate with
	 */
	public void associateUserWithMode(Mode pMode)
	{
		// Needs a current association: getAssociation is null before the first success and after
		// the service is destroyed, and the call then throws NullPointerException.
		associate(new Association(getAssociation().getUser(), pMode));
	}

	/**
	 * This method will stop the VSTB
	 */
	public void stop()
	{
		// Posted to the queue. StopRunnable only acts in the Associating and Associated states.
		poster.post(new StopRunnable(this, this));
	}

	/**
	 * Only allowed while NotRunning and with a registered context; otherwise it throws
	 * IllegalStateException. hasData is read before the plugins are reset, so the state store is
	 * cleared only when it held data on entry.
	 */
	public void resetLibrary() {
	    if (this.getState() != State.NotRunning) {
		throw new IllegalStateException("Library Manager Must Not be Running");
	    }
	    final Context theContext = this.getRegisteredContext();
	    if (theContext == null) {
		throw new IllegalStateException(
			"Library Manager must have a Core/Context to reset it - please call registerContext or registerCore");
	    }
	    boolean fResetStateStore = LibraryDataReset.instance.hasData(theContext);
	    resetPlugins(theContext);
	    if (fResetStateStore) {
		LibraryDataReset.instance.clearData();
	    }
	}

	/**
	 * Every registered plugin is reset before the cache entries tagged "VSTB" and "VSTB_PROPERTY"
	 * are removed.
	 */
	private static void resetPlugins(Context pContext) {
		for(VstbPlugin plugin :LibraryManager.getInstance().getPluginManager().getRegisteredPlugins())
		{
			plugin.getId();
			plugin.onPluginReset(pContext);
		}
		List<String> tags = new ArrayList<String>();
		tags.add("VSTB");
		tags.add("VSTB_PROPERTY");
		DataSourceCache.getInstance().removeAll(tags);
	}

	/**
	 * This method will add a listener for the Library Manager events
	 * 
	 * @param pOverallLibraryListener
	 *            the overall library listener
	 */
	public void addListener(LibraryManagerListener pOverallLibraryListener)
	{
		// libraryListenerModel is created in registerCore, so a core must be registered before
		// listeners can be added.
		libraryListenerModel.addListener(pOverallLibraryListener);
	}

	/**
	 * This method will remove the listener for the library manager
	 * 
	 * @param pOverallLibraryListener
	 *            the overall library listener
	 */
	public void removeListener(LibraryManagerListener pOverallLibraryListener)
	{
		libraryListenerModel.removeListener(pOverallLibraryListener);
	}

	/** @hide */
	public LibraryManagerListenerModel getLibraryListenerModel()
	{
		return libraryListenerModel;
	}
	
	public static String getVersion() {
		// Compared with the stored version in StartRunnable; it must keep the a.b.c.d form that
		// getVersionSequence parses.
		return "6.1.0.118";
	}
	
	/**
	 * Maps plugin id to version. If two plugins share an id, the later one overwrites the earlier.
	 */
	public static Map<String, String> getPluginVersions() {
		Collection<VstbPlugin> plugins =  PluginRegistry.getInstance().getPluginManager().getPlugins();
		HashMap<String, String> versions = new HashMap<String, String>();
		for (VstbPlugin plugin : plugins) {
			versions.put(plugin.getId(), plugin.getVersion());
		}
		return versions;
	}

	/**
	 * Set by StartRunnable and associated by InitServiceTask once the plugins have loaded.
	 */
	Association pendingAssociation;

	/**
	 * This method indicates the current applied configuration, or, current running configuration of VSTB.
	 *
	 * @return the configuration in use.
	 * @see LibraryConfiguration
	 */
	public LibraryConfiguration getConfiguration()
	{
		return mConfiguration;
	}

	/**
	 * This method converts a version into a comparable integer <br/>
	 * e.g. 9.0.3.12 becomes 90003012, and 0.3.22.46 becomes 322046<br/>
	 * Note: this will ignore the 5th part (i.e. 9.0.3.12.xx is treated as
	 * being the same as 9.0.3.12.yy)
	 * 
	 * @param pVersion
	 *            The version in the form of a.b.c.d
	 * @return The integer version number, or the part computed so far if the version cannot be parsed
	 */
	static int getVersionSequence(final String pVersion)
	{
		int seq = 0;
		// The split runs outside the try, so a null version throws instead of returning 0.
		final String[] versionSplit = pVersion.split("[.]");
		try
		{
			// With fewer than four parts, the partial value is returned. For example, "1.2" gives
			// (100+2)*100 = 10200 before the third part is missing.
			seq = (Integer.parseInt(versionSplit[0]) + 0) * 100;
			seq = (seq + Integer.parseInt(versionSplit[1])) * 100;
			seq = (seq + Integer.parseInt(versionSplit[2])) * 1000;
			seq = seq + Integer.parseInt(versionSplit[3]);
		}
		catch (Exception e)
		{
			CoreManager.aLog().w("Exception getting sequence for version " + pVersion + ": " + e);
		}

		return seq;
	}

	/**
	 * This method tells whether the network is reachable and the library is not associated offline.
	 *
	 * @return true if network requests can be made
	 */
	public boolean isNetworkAvailable()
	{
		// Returns false when there is no association, that is, before the first successful
		// association or after the service is destroyed.
		boolean theReturn = false;
		if (this.getNetworkManager().getNetworkStatus() != NetworkStatus.NO_NETWORK_ACCESS)
		{
			final Association theUserMode = this.getAssociation();
			if (theUserMode != null && theUserMode.getMode() != Mode.Offline)
			{
				theReturn = true;
			}
		}
		return theReturn;
	}

	/**
	 * This method will return the current location manager service instance. </br></br>
	 * 
	 * @return Instance of the location manager service
	 * @see ILocationManager
	 */
	public ILocationManager getLocationManager()
	{
		return CoreManager.aLocationManager();
	}

	/**
	 * This method will return the current network manager service instance. </br></br>
	 * 
	 * @return Instance of the network manager service.
	 * @see INetworkManager
	 */
	public INetworkManager getNetworkManager()
	{
		return CoreManager.aNetworkManager();
	}

	public ImageProvider getImageProvider() { return imageProvider; }

	/**
	 * This method will return a new PlayerHistoryManager instance. </br></br>
	 * 
	 * @return Instance of the PlayerHistoryManager service.
	 * @see PlaybackHistoryManager
	 */
	public PlaybackHistoryManager getPlayerHistoryManager()
	{
		// A new instance is created on every call.
		return new PlaybackHistoryManager();
	}

	/**
	 * This method will return the MediaDownloadManager service instance. </br></br>
	 * 
	 * @return Instance of the MediaDownloadManager service, or null if the service is not running.
	 * @see MediaDownloadManager
	 */
	public MediaDownloadManager getMediaDownloadManager()
	{
		// Set by InitServiceTask. It is withheld while mVstbService is null, even if a manager
		// from an earlier run is still held.
		MediaDownloadManager theManager = mediaDownloadManager;
		if (mVstbService == null)
		{
			CoreManager.aLog().e("Vstb Service is not currently running");
			theManager = null;
		}
		return theManager;
	}

	MediaDownloadManager mediaDownloadManager;

	/**
	 * This method will return the instance of the file storage manager to be used in downloading of media.
	 * 
	 * @return Get Instance of the file storage manager service, or null if the service is not running.
	 * @see FileStorageManager
	 */
	public FileStorageManager getFileStorageManager()
	{
		DefaultFileStorageManager theManager;
		if (mVstbService == null)
		{
			CoreManager.aLog().e("Vstb Service is not currently running");
			theManager = null;
		}
		else
		{
			theManager = mVstbService.getFileStorageManagerService().getStorageManager();
		}
		return theManager;
	}

	/**
	 * This method will return a reference to the Error Manager </br></br>
	 * 
	 * @return Get instance of the Error Manager
	 * @exclude
	 */
	public ErrorManager getErrorManager()
	{
		return ErrorManager.getInstance();
	}

	/**
	 * Internal method for handling an association failure
	 *
	 * @param pAssociationToUse The {@link Association} being attempted
	 * @param pErrorInfo The reason the attempt to associate has failed
	 */
	final void handleAssociationFailure(Association pAssociationToUse, ErrorInfo pErrorInfo)
	{
		// A null association is passed straight to the listeners without the state check. Any
		// other failure requires the state to be Associating, otherwise this throws
		// IllegalStateException.
		if (pAssociationToUse == null)
		{
			this.internalListeners.onAssociationFailure(pAssociationToUse, pErrorInfo);
			return;
		}

		State theState = getState();
		// if you reach here, state should be Associating
		if (theState != State.Associating)
		{
			final IllegalStateException theIllegalStateException = new IllegalStateException("LibraryManager bug here: associate in wrong state=" + theState);
			throw theIllegalStateException;
		}

		// A failure during startup is kept and stopping begins; the listeners get it as
		// onStartupFailure once the service is destroyed.
		if (previousState == State.PreAssociating)
		{
			startupError = pErrorInfo;
			CoreManager.aLog().e("Association failure during startup, error:" + pErrorInfo);

			// stop is posted, so the state stays Associating until StopRunnable runs, and
			// StopRunnable accepts that state.
			this.stop();
		}
		else
		{
			CoreManager.aLog().e("Association failure after startup, error:" + pErrorInfo);

			if (previousState == State.Associated)
			{
				// The association field is untouched, so the previous association stays current.
				this.setState(State.Associated);
			}

			this.internalListeners.onAssociationFailure(pAssociationToUse, pErrorInfo);
		}
	}

	/**
	 * Internal method for handling an association success
	 *
	 * @param pAssociationToUse The {@link Association} that was just successfully made
	 */
	protected void onAssociationSuccess(Association pAssociationToUse)
	{
		// The state must be Associating. It becomes Associated before the service, plugins and
		// listeners are told.
		final State theState = this.getState();
		// if you reach here, state should be Associating
		if (theState != State.Associating)
		{
			final IllegalStateException theIllegalStateException = new IllegalStateException("LibraryManager bug here: associate in wrong state=" + theState);
			throw theIllegalStateException;
		}

		this.setState(State.Associated);
		pAssociationToUse.toString();

		// The old association is kept so the service and the cache switch below can compare old
		// and new.
		final Association theOldAssociation = this.association;
		this.association = pAssociationToUse;
		if (mVstbService != null)
		{
			mVstbService.notifyOnAssociationChanged(theOldAssociation, pAssociationToUse);
		}
		else
		{
			CoreManager.aLog().e("VSTB Service is null");
		}

		// switching to offline enables the data cache, switching to online disables it
		if ((theOldAssociation == null || theOldAssociation.getMode() == Mode.Online) && pAssociationToUse.getMode() == Mode.Offline)
		{
			Core theCore = this.core;
			if (theCore == null || theCore.getNetworkManager() == null)
			{
				CoreManager.aLog().w("Network Manager unavailable");
			}
			else
			{
				theCore.getNetworkManager().setDataCache(
					new DataCacheManager(CacheHelper.getInstance(theCore.getContext()).tryGetCache(), 100));
			}
		}
		// A first association that is online also clears the data cache.
		if ((theOldAssociation == null || theOldAssociation.getMode() == Mode.Offline) && pAssociationToUse.getMode() == Mode.Online)
		{
			Core theCore = this.core;
			if (theCore == null || theCore.getNetworkManager() == null)
			{
				CoreManager.aLog().w("Network Manager unavailable");
			}
			else
			{
				theCore.getNetworkManager().setDataCache(null);
			}
		}

		// Plugins are told after the data cache has been switched and before the listeners.
		final Collection<VstbPlugin> plugins = PluginRegistry.getInstance().getPluginManager().getPlugins();
		if (this.association != null) {
			for (VstbPlugin plugin : plugins) {
				plugin.onLibraryAssociationChanged(pAssociationToUse);
			}
		}

		if (internalListeners != null) {
			// The first success after startup is reported as onStartupSuccess. Moving
			// previousState to Associated means later failures are not treated as startup
			// failures, and a later stop reports onStopComplete.
			if (previousState == State.PreAssociating) {
				previousState = State.Associated;
				internalListeners.onStartupSuccess();
			} else {
				internalListeners.onAssociationSuccess(pAssociationToUse);
			}
		} else {
			CoreManager.aLog().e("InternalLibraryListeners are null");
		}
	}

	/**
	 * Starts the VSTB service named by the configuration and keeps the configuration.
	 *
	 * @param pContext the context used to start the service
	 * @param config the configuration the library is started with
	 */
	protected void startService(Context pContext, LibraryConfiguration config) {
		// A missing class throws RuntimeException here, before mConfiguration is replaced.
		final String theServiceClass = config.getStartupParameter(StartupKey.ANDROID_SERVICE_CLASS_NAME);
		final Intent theServiceIntent = getServiceIntent(pContext, theServiceClass);

		// Kept before the service starts, because the service callbacks read the configuration
		// through getConfiguration.
		this.mConfiguration = config;
		// The configured log level only applies when the core logger wraps a StoppableLogger.
		ILogger theLogger = LoggerUtils.getDecoratedLogger(core.getLogger(), StoppableLogger.class);
		if(theLogger != null){
			final StoppableLogger theStoppableLogger = (StoppableLogger) theLogger;
			theStoppableLogger.setLogLevel(mConfiguration.getLoggerLevel());
		}

		new StringBuilder("Firing intent to start service: ").append(theServiceIntent);
		final ComponentName theComponentName = pContext.startService(theServiceIntent);
		// A null result throws RuntimeException; ServiceStartRunnable catches it and reports a
		// startup failure.
		if (theComponentName == null) {
			throw new RuntimeException("Unable to start service Intent: " + theServiceIntent
					+ " not found. (Ensure Service definition in manifest is in app definition)");
		}
	}

	/**
	 * Does nothing when no service is running. onStopComplete is only fired from
	 * InternalServiceListenerImpl.onServiceDestroyed.
	 */
	protected void stopService() {
		final Context pContext = this.mVstbService;
		if( this.mVstbService != null ){
			final String theServiceClass = mConfiguration.getStartupParameter(StartupKey.ANDROID_SERVICE_CLASS_NAME);
			final Intent theServiceIntent = getServiceIntent(pContext, theServiceClass);
			new StringBuilder("Firing intent to stop service: ").append(theServiceIntent);
			if( mVstbService != null){
				mVstbService.getApplicationContext().stopService(theServiceIntent);
			}
		}
	}

	/**
	 * A missing class is rethrown as an unchecked RuntimeException.
	 */
	protected Intent getServiceIntent(Context context, String serviceClass) {
		Class clazz;
		try {
			clazz = Class.forName(serviceClass);
		} catch (ClassNotFoundException pCause) {
			throw new RuntimeException(pCause);
		}
		return new Intent(context, clazz);
	}

	/** Set when the stored library version is older than the current one; passed to the login process. */
	boolean upgradeRequired;

	/**
	 * A null context throws IllegalArgumentException. Keeping the application context means the
	 * core never holds the given Activity or Service context.
	 */
	protected Context preprocessRegisteredContext(final Context pRegisteredContext)
	{
		if( pRegisteredContext == null){
			throw new IllegalArgumentException("Provided context can not be null");
		}
		return pRegisteredContext.getApplicationContext();
	}

}
