/*
 * Combines several media item factories into one. getPlaybackItem asks each registered factory in
 * insertion order and returns the first non-null item. A PlaybackItemFactory is always registered
 * first. A PlaybackUnsupportedItem is returned for a null manifest or when no factory matches, so
 * the result is never null.
 */
package com.ixletor.vstb;

import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackUnsupportedItem;
import com.ixletor.vstb.plugin.media.MediaItemFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class CompositeMediaItemFactory implements MediaItemFactory
{
    /**
     * Synchronized so that add, remove and snapshot copies from different threads do not
     * interleave.
     */
    private final List<MediaItemFactory> factories = Collections
            .synchronizedList(new ArrayList<MediaItemFactory>());

    public CompositeMediaItemFactory()
    {
        factories.add(new PlaybackItemFactory());
    }

    public void addFactory(MediaItemFactory factory)
    {
        factories.add(factory);
    }

    public void removeFactory(MediaItemFactory factory)
    {
        // Removes only the first equal entry, so a factory added twice stays registered once.
        factories.remove(factory);
    }

    public List<MediaItemFactory> getFactories()
    {
        // Returns a read-only snapshot; registrations made later do not appear in it.
        return Collections.unmodifiableList(new ArrayList<MediaItemFactory>(
                factories));
    }

    @Override
    public PlaybackItem getPlaybackItem(final JSONObject manifest)
    {
        if (manifest == null)
        {
            return new PlaybackUnsupportedItem();
        }

        /*
         * Copy the factory list so it won't be modified while in the
         * for loop.
         */
        List<MediaItemFactory> factoriesDeepCopy = new ArrayList<MediaItemFactory>(factories);

        int size = factoriesDeepCopy.size();
        for (int i = 0; i < size; i++)
        {
            MediaItemFactory factory = factoriesDeepCopy.get(i);
            PlaybackItem item = factory.getPlaybackItem(manifest);
            if (item != null)
            {
                return item;
            }
        }

        return new PlaybackUnsupportedItem();
    }
}
