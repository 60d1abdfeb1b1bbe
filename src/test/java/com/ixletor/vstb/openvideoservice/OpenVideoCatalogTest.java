/*
 * Browses the catalog through the registered OpenVideo plugin's ActionFactory against the local
 * server that OpenVideoLibraryFixture starts. The fixture seeds that server with the categories
 * movies and movies/drama and the content film-1. Each action reports to a Result, and
 * Result.await runs the main looper through the fixture until a response has arrived. A fresh
 * fixture is started before each test and stopped after it.
 */
package com.ixletor.vstb.openvideoservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixletor.vstb.openvideoservice.exposed.OpenVideoServicePlugin;
import com.ixletor.vstb.openvideoservice.exposed.catalog.CatalogItem;
import com.ixletor.vstb.openvideoservice.exposed.catalog.CategoryItem;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.openvideoservice.exposed.network.action.ActionFactory;
import com.ixletor.vstb.openvideoservice.exposed.network.action.base.ActionResponseListener;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.CategoryItemDetailsActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.CategoryListingActionResponse;
import com.ixletor.vstb.openvideoservice.exposed.network.action.plugin.ContentItemDetailsActionResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OpenVideoCatalogTest {

    private OpenVideoLibraryFixture fixture;

    @Before
    public void startLibrary() throws Exception {
        fixture = OpenVideoLibraryFixture.start();
    }

    @After
    public void stopLibrary() throws Exception {
        fixture.stop();
    }

    /**
     * Serves both as the action's listener and as the wait condition. call turns true once
     * onComplete has stored a non-null value, so a null response would end in the fixture's
     * 20-second timeout.
     */
    private static final class Result<T> implements ActionResponseListener<T>, Callable<Boolean> {
        final AtomicReference<T> response = new AtomicReference<T>();

        @Override
        public void onComplete(T value) {
            response.set(value);
        }

        @Override
        public Boolean call() {
            return response.get() != null;
        }

        T await() throws Exception {
            OpenVideoLibraryFixture.await(this);
            return response.get();
        }
    }

    @Test
    public void categoryListingItemAndContentDetails() throws Exception {
        ActionFactory actions = OpenVideoServicePlugin.getRegisteredPlugin().getActionFactory();

        Result<CategoryListingActionResponse> root = new Result<CategoryListingActionResponse>();
        actions.getCategoryListingAction(CategoryItem.getCatalogRoot(), false, root).initiateRequest();
        List<CatalogItem> categories = root.await().getCatalogItems();
        // Only movies sits at the root; movies/drama is listed one level down, under Movies.
        assertEquals(1, categories.size());
        assertEquals("Movies", categories.get(0).getName());

        Result<CategoryListingActionResponse> movies = new Result<CategoryListingActionResponse>();
        actions.getCategoryListingAction((CategoryItem) categories.get(0), false, movies).initiateRequest();
        assertEquals("movies/drama", movies.await().getCatalogItems().get(0).getFirstContextPath());

        // The category is built from its context path alone, and the name asserted below comes
        // from the server's details answer.
        CategoryItem drama = new CategoryItem();
        drama.addContextPath("movies/drama");
        Result<CategoryItemDetailsActionResponse> details = new Result<CategoryItemDetailsActionResponse>();
        actions.getCategoryItemDetailsAction(drama, details).initiateRequest();
        assertEquals("Drama", details.await().getCatalogItem().getName());

        Result<ContentItemDetailsActionResponse> content = new Result<ContentItemDetailsActionResponse>();
        actions.getContentItemDetailsAction(new ContentItem("film-1", 3), content).initiateRequest();
        ContentItem film = content.await().getContentItem();
        // response holds the same object that await returned, so the null error is checked apart
        // from the content.
        assertNull(content.response.get().getError());
        assertEquals("First Film", film.getName());
        // Only the end of the URL is compared, because the host and port are those of the local
        // server.
        assertTrue(film.getEncodings().get(0).getContentUrl().endsWith("/media/film-1.mp4"));
    }

    @Test
    public void listingAnEmptyCategoryGivesNoItemsAndNoError() throws Exception {
        CategoryItem empty = new CategoryItem();
        // No category was added under this path, so the listing has nothing to return.
        empty.addContextPath("movies/none");
        Result<CategoryListingActionResponse> listing = new Result<CategoryListingActionResponse>();

        OpenVideoServicePlugin.getRegisteredPlugin().getActionFactory().getCategoryListingAction(empty, false, listing).initiateRequest();

        // An empty listing is an answer without an error, not a failure.
        assertNull(listing.await().getError());
        assertTrue(listing.response.get().getCatalogItems().isEmpty());
    }
}
