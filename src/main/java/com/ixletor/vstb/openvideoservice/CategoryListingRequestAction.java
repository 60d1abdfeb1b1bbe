package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.openvideoservice.exposed.catalog.CatalogItem;
import com.ixletor.vstb.openvideoservice.exposed.catalog.CategoryItem;
import com.ixletor.vstb.openvideoservice.exposed.error.OpenVideoServerResponseCode;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.AbstractOpenVideoNetworkRequestAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.CategoryListingAction;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.CategoryListingActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.base.OpenVideoObjectParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Network request action that lists the categories and content items of a category.
 * 
 */
public final class CategoryListingRequestAction extends
        AbstractOpenVideoNetworkRequestAction implements CategoryListingAction
{
    /**
     * Category item whose content is requested by this action.
     */
    private CategoryItem categoryItem;

    /**
     * Whether the delivery parameter is sent with the request.
     */
    private boolean delivery;

    /**
     * Constructor
     * 
     * @param categoryItem
     *            The category item whose content is requested by this action.
     * @param delivery
     *            Whether the delivery parameter is sent with the request.
     * @param listener
     *            Callback for when the request is complete.
     */
    public CategoryListingRequestAction(CategoryItem categoryItem, boolean delivery,
            ActionResponseListener<CategoryListingActionResponse> listener)
    {
        // Server method 3 lists the catalog root, 4 any other category.
        super(categoryItem.isRootOfCatalog() ? 3 : 4, categoryItem.isRootOfCatalog() ? "Category Listing (ROOT)"
                : "Category Listing");
        // categoryItem must not be null. The super call above already reads isRootOfCatalog() on
        // it to pick method 3 or 4 before this field is set.
        this.categoryItem = categoryItem;
        this.delivery = delivery;
        // Both response handlers call the listener without a null check, so a null listener fails
        // only when the response arrives.
        this.listener = listener;
    }

    /**
     * Callback for when the request is complete.
     */
    private ActionResponseListener<CategoryListingActionResponse> listener;

    /**
     * A successful response always completes with an item list, possibly empty, and never with an
     * error.
     */
    @Override
    public void handleSuccessfulJsonResponse(OpenVideoObjectParser responseObject)
    {
        // parseCatalogItems never throws. Unreadable items are skipped, so a bad payload yields a
        // shorter or empty list.
        ArrayList<CatalogItem> catalogItems = parseCatalogItems(responseObject);
        CategoryListingResponse actionResponse = new CategoryListingResponse(this,
                responseObject, null, catalogItems);
        listener.onComplete(actionResponse);
    }

    /**
     * Extracts all the categories and content items out of the JSON response.
     * 
     * @param responseObject
     *            The parsed server response.
     * @return The parsed items; items that fail to parse are skipped.
     */
    private static ArrayList<CatalogItem> parseCatalogItems(OpenVideoObjectParser responseObject)
    {
        ArrayList<CatalogItem> result = new ArrayList<CatalogItem>();
        JSONObject responseJson = responseObject.getJSONObject();

        // Errors in the outer try end the loop early, but items parsed before the failure are
        // still returned.
        try
        {
            // This stays null when the response has no requestedCategoryDetails.contextPaths, and
            // parseContent then receives null.
            JSONArray contextPathsArray = null;
            try
            {
                // NOTE: We try to get the context paths separately for all the
                // content items which don't provide this value in their
                // contentAttributes object.

                JSONObject requestedCategoryDetails = responseJson
                        .optJSONObject("requestedCategoryDetails");
                // optJSONObject gives null both when the key is missing and when its value is not
                // an object.
                if ((requestedCategoryDetails != null)
                        && (requestedCategoryDetails.has("contextPaths")))
                {
                    contextPathsArray = requestedCategoryDetails.getJSONArray("contextPaths");
                }
            }
            catch (Exception e1)
            {
                // A bad context path array is only logged. Item parsing still runs, with a null
                // array.
                CoreManager.aLog().e("Could not extract context paths from itemDetails.", e1);
            }

            // Get all the items.
            JSONArray itemsArray = responseObject.getPayload();
            for (int i = 0; i < itemsArray.length(); i++)
            {
                // Get the child.
                JSONObject child = itemsArray.getJSONObject(i);

                // Determine the type of child.
                CatalogItem.Type childType = CatalogItem.Type.Unknown;
                // Order matters here: categoryAttributes wins over contentAttributes, which wins
                // over a numeric type. A missing or non-numeric type value reads as 0, and the
                // cast truncates values outside the int range.
                if (child.has("categoryAttributes"))
                {
                    // This is a category item.
                    childType = CatalogItem.Type.CatalogItem;
                }
                else if (child.has("contentAttributes"))
                {
                    // This is a content item.
                    childType = CatalogItem.Type.ContentItem;
                }
                else if (child.has("type"))
                {
                    // Get the type.
                    childType = CatalogItem.Type.getType((int) child.optLong("type", 0));
                }

                // Go through and parse.
                if (childType == CatalogItem.Type.CatalogItem)
                {
                    // This is a category item.
                    try
                    {
                        // Create the object and continue.
                        CategoryItem categoryItem = CatalogJsonParser.parseCategory(child);

                        // Add the item .
                        result.add(categoryItem);
                    }
                    catch (Exception ex)
                    {
                        // Only this child is dropped. The loop goes on with the next item.
                        CoreManager.aLog().e(
                                "Could not parse category item: " + child.toString(), ex);
                    }
                }
                else if (childType == CatalogItem.Type.ContentItem)
                {
                    // This is a content item.
                    try
                    {
                        // Create the object and continue.
                        CatalogItem contentItem = CatalogJsonParser.parseContent(child,
                                contextPathsArray);

                        // Add the item .
                        result.add(contentItem);
                    }
                    catch (Exception ex)
                    {
                        CoreManager.aLog().e("Could not parse content item: " + child.toString(),
                                ex);
                    }
                }
                else
                {
                    // Children of an unknown type are skipped with a warning and not reported as
                    // an error.
                    CoreManager.aLog().w("Could not identify catalog item: " + child.toString());
                }
            }
        }
        catch (Exception e)
        {
            // The result keeps every item parsed before the failure, in payload order.
            CoreManager.aLog().e(
                    "Could not parse catalog object array from response: " + responseJson,
                    e);
        }

        return result;
    }

    @Override
    public void handleFailedJsonResponse(OpenVideoObjectParser responseObject, ErrorInfo error)
    {
        // A NO_DATA status is reported as success with an empty list, so callers see an empty
        // category rather than an error.
        if (responseObject.getStatus() == OpenVideoServerResponseCode.QPOV_RESPONSE_NO_DATA
                .getValue())
        {
            CategoryListingResponse actionResponse = new CategoryListingResponse(this,
                    responseObject, null, new ArrayList<CatalogItem>());
            listener.onComplete(actionResponse);
        }
        else
        {
            // Any other failure wraps the server error and passes null items. Listeners must check
            // the error before reading the items.
            ErrorInfo aggregateError = new VSTBErrorInfo.Builder(
                    VSTBErrorCode.SERVER_ACTION_FAILED)
                    .setErrorDescription("The action failed due to server response")
                    .setInternalError(error).build();
            CategoryListingResponse actionResponse = new CategoryListingResponse(this,
                    responseObject, aggregateError, null);
            listener.onComplete(actionResponse);
        }
    }

    @Override
    public Map<String, String> getActionSpecificParameters()
    {
        // Create the parameters map.
        Map<String, String> parameters = new HashMap<String, String>();

        // Only set the context path parameter when the category has one.
        String requestedCategoryContextPath = categoryItem.getFirstContextPath();
        // The parameter is left out only when the path is null. An empty string is still sent.
        if (requestedCategoryContextPath != null)
        {
            // Set the parameter.
            parameters.put("contextPath", requestedCategoryContextPath);
        }

        // Is there any delivery information required?
        if (this.delivery)
        {
            // Add the delivery flag.
            parameters.put("delivery", "1");
        }

        // Building the parameters also sets the timeout. 120 s converts to 120000 ms, and the root
        // listing keeps the timeout the base class set.
        if (!categoryItem.isRootOfCatalog())
        {
            // Non-root listings use a 120 second timeout.
            super.setTimeout((int) TimeUnit.MILLISECONDS.convert(120, TimeUnit.SECONDS));
        }

        // Return the map.
        return parameters;
    }
}
