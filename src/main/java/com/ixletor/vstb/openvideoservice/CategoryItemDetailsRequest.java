/*
 * Requests the details of one category item and hands the outcome to the listener given at
 * construction. The request parameters carry only the item's first context path. A successful
 * response has its first payload element parsed as a category when the stored item is a
 * CatalogItem, or as content otherwise. Both handlers then wrap the parser object, any error and
 * any parsed item in a CategoryItemDetailsResponse and call onComplete once.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.catalog.CatalogItem;
import com.ixletor.vstb.openvideoservice.exposed.catalog.CategoryItem;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.CategoryItemDetailsAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.CategoryItemDetailsActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class CategoryItemDetailsRequest extends AbstractOpenVideoNetworkRequestAction implements CategoryItemDetailsAction {
    private CategoryItem categoryItem;
    private ActionResponseListener<CategoryItemDetailsActionResponse> listener;

    public CategoryItemDetailsRequest(CategoryItem categoryItem, ActionResponseListener<CategoryItemDetailsActionResponse> listener) {
        super(5, "Category Item Details");
        this.categoryItem = categoryItem;
        this.listener = listener;
    }

    @Override
    public final void handleSuccessfulJsonResponse(OpenVideoObjectParser object) {
        ErrorInfo error = null;
        CatalogItem catalogItem = null;
        try {
            // Only element 0 of the payload is read, so an empty payload or a parse problem throws
            // into the catch below instead of escaping to the caller.
            JSONObject categoryObject = object.getPayload().getJSONObject(0);
            // The parser is chosen by the runtime type of the requested item, not by anything in
            // the response.
            if (this.categoryItem instanceof CatalogItem) {
                catalogItem = CatalogJsonParser.parseCategory(categoryObject);
            }
            else {
                catalogItem = CatalogJsonParser.parseContent(categoryObject);
            }
        }
        catch(Exception e) {
            CoreManager.aLog().e("Could not parse catalog item details: " + e);
            // The failure becomes a SERVER_ACTION_FAILED error nested around the server's error
            // info, and the listener is still notified below.
            VSTBErrorInfo.Builder builder = new VSTBErrorInfo.Builder(VSTBErrorCode.SERVER_ACTION_FAILED)
                    .setErrorDescription("Parsing Exception occurred handling successful response")
                    .setInternalError(object.getServerErrorInfo());
            error = builder.build();
        }

        // After a caught exception catalogItem is still null, because the assignment never
        // completed.
        CategoryItemDetailsResponse itemDetailsResponse = new CategoryItemDetailsResponse(this, object, error, catalogItem);
        this.listener.onComplete(itemDetailsResponse);
    }

    @Override
    public final void handleFailedJsonResponse(OpenVideoObjectParser object, ErrorInfo error) {
        // A failed response never carries an item, and the incoming error is passed on unchanged.
        CategoryItemDetailsResponse itemDetailsResponse = new CategoryItemDetailsResponse(this, object, error, null);
        this.listener.onComplete(itemDetailsResponse);
    }

    @Override
    public final Map<String, String> getActionSpecificParameters() {
        Map<String, String> params = new HashMap<String, String>();

        // A null context path is left out, so the returned map can be empty.
        String contextPath = this.categoryItem.getFirstContextPath();
        if (contextPath != null) {
            params.put("contextPath", contextPath);
        }
        return params;
    }
}
