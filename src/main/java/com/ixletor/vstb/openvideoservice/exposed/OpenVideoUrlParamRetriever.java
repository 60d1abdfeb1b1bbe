package com.ixletor.vstb.openvideoservice.exposed;

import java.util.Map;

/**
 * Supplies custom URL parameters for an OpenVideo action; named in the plugin configuration under
 * OpenVideoServiceConfiguration.VSTB_URL_PARAMS_RETRIEVER_CLASS_KEY.
 */
public interface OpenVideoUrlParamRetriever {
    Map<String, String> getCustomUrlParams(int actionId);
}
