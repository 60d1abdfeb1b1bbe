package com.ixletor.core.config.exposed.network;

import com.ixletor.core.config.exposed.cache.IDataCache;

import java.util.concurrent.Future;

public interface INetworkManager {
	/**
	 * Returns the status of the network as defined by {@link NetworkStatus}.
	 * 
	 * @return The {@link NetworkStatus} of the network
	 */
	public NetworkStatus getNetworkStatus();
	
    /**
     * Adds a listener that allows the network manager to notify observers
     * 
     * @param anyNetworkManagerListener A listener for observing network changes
     */
	public void addNetworkManagerListener(NetworkManagerListener anyNetworkManagerListener);

	/**
	 * Counterpart of addNetworkManagerListener; pass the same listener instance that was added.
	 */
	public void removeNetworkManagerListener(NetworkManagerListener anyNetworkManagerListener);

	public IDataCache getDataCache();

	public String getNetworkName();

	public NetworkConfiguration getNetworkConfiguration();

	public void shutdown();

	/**
	 * Asynchronously downloads Data with a GET request from an HTTP URL with headers set by the {@link NetworkRequest} object.
	 * 
	 * @param anyRequest
	 *            An object for members to configure a request
	 * @return A future that will be executed by the network manager
	 */
	Future<NetworkResponse> get(NetworkRequest anyRequest);

	/**
	 * Asynchronous DELETE, configured by the request in the same way as get().
	 */
	Future<NetworkResponse> delete(NetworkRequest anyRequest);

	/**
	 * Asynchronously uploads Data with a POST request from an HTTP URL with headers set by the {@link NetworkRequest} object.
	 * 
	 * @param anyRequest
	 *            An object for members to configure a request
	 * @param anyData
	 *            The byte data to post
	 * @return A future that will be executed by the network manager
	 */
	Future<NetworkResponse> post(NetworkRequest anyRequest, byte[] anyData);

	/**
	 * POST whose body comes from the upload interface chunk by chunk, instead of from a single
	 * byte array.
	 */
	Future<NetworkResponse> post(NetworkRequest anyRequest, NetworkUploadInterface anyUploadInterface);

	/**
	 * Asynchronously uploads Data with a PUT request from an HTTP URL with headers set by the {@link NetworkRequest} object.
	 * 
	 * @param anyRequest
	 *            An object for members to configure a request
	 * @param anyData
	 *            The byte data to put
	 * @return A future that will be executed by the network manager
	 */
	Future<NetworkResponse> put(NetworkRequest anyRequest, byte[] anyData);

	/**
	 * PUT counterpart of the upload-interface post.
	 */
	Future<NetworkResponse> put(NetworkRequest anyRequest, NetworkUploadInterface anyUploadInterface);

	/**
	 * Executes a request
	 * 
	 * @param anyRequest
	 *            An object for members to configure a request
	 * @return A future that will be executed by the network manager
	 */
	public Future<NetworkResponse> execute(CompleteNetworkRequest anyRequest);
	
	/**
	 * Provides an interface for settings some type of caching for the downloaded data.
	 */
	public void setDataCache(IDataCache anyDataCache);
}
