package com.ixletor.core.config.exposed.cache;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * This interface provides methods required to access the data cache data
 */
public interface IDataCacheContainer extends Serializable {
    /**
     * Defines the method used to retrieve the underlying binary data
     * 
     * @return binary data derived from the data cache
     */
    byte[] getData();

    /**
     * Defines the method used to retrieve the underlying header data
     * 
     * @return header data derived from the data cache
     */
    Map<String, List<String>> getHeaders();
}
