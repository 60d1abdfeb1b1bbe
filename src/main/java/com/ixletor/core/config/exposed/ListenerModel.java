/*
 * Keeps an ordered list of listeners of type T plus a Postable used to deliver callbacks;
 * subclasses such as CoreListenerModel fan events out through post and getListeners. Every access
 * to the list locks the list itself, and removeListener and removeAllListeners also lock the
 * model. A model can itself be a listener in another model, and removeListener reaches into such
 * nested models. Equality and hash code follow the listener list once it is non-empty and fall
 * back to identity while it is empty.
 */
package com.ixletor.core.config.exposed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ListenerModel<T> implements Postable {
    private final List<T> mListeners;
    /**
     * Null means post runs callbacks synchronously on the calling thread.
     */
    private Postable mCallbackHandler;

    public ListenerModel() {
        mListeners = new LinkedList<T>();
        mCallbackHandler = null;
    }

    /**
     * A null array or null entries are skipped, and duplicates collapse through addListener.
     */
    public ListenerModel(Postable handler, @SuppressWarnings("unchecked") T... listeners) {
        mListeners = new LinkedList<T>();
        setCallbackHandler(handler);

        if (listeners != null) {
            for (T listener : listeners) {
                if (listener != null) {
                    addListener(listener);
                }
            }
        }
    }

    public void addListener(T listener) {
        Validate.notNull(listener, "listener");

        synchronized(mListeners) {
            // A listener already present by equals is replaced in place, keeping its position; for
            // example, re-adding the second of three listeners leaves it second and the size at
            // three.
            int existingIndex = mListeners.indexOf(listener);

            if (existingIndex == -1) {
                mListeners.add(listener);
            } else {
                mListeners.remove(existingIndex);
                mListeners.add(existingIndex, listener);
            }
        }
    }

    public void addListeners(Collection<T> listeners) {
        Validate.notNull(listeners, "listener");

        synchronized(mListeners) {
            // Unlike addListener, entries are appended as given, without the duplicate check.
            mListeners.addAll(listeners);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public synchronized boolean removeListener(T listener) {
        boolean didRemove = false;

        synchronized(mListeners) {
            // Besides the direct entry, each nested ListenerModel has the listener removed
            // recursively; a nested model left empty by that removal is dropped from this list and
            // also counts as a removal.
            didRemove = mListeners.remove(listener);

            for (Iterator<T> i = mListeners.iterator(); i.hasNext(); ) {
                T other = i.next();

                if (other instanceof ListenerModel<?>) {
                    ListenerModel otherModel = (ListenerModel) other;

                    if (otherModel.removeListener(listener) && otherModel.getListeners().isEmpty()) {
                        i.remove();
                        didRemove = true;
                    }
                }
            }
        }

        return didRemove;
    }

    public synchronized void removeAllListeners() {
        synchronized(mListeners) {
            mListeners.clear();
        }
    }

    public List<T> getListeners() {
        synchronized(mListeners) {
            // Returns a read-only snapshot, so callers can iterate without holding the lock while
            // other threads change the list.
            return Collections.unmodifiableList(new ArrayList<T>(mListeners));
        }
    }

    public void setListener(T listener) {
        synchronized(mListeners) {
            // Replaces all listeners with the given one, or just clears the list when it is null.
            mListeners.clear();

            if (listener != null) {
                mListeners.add(listener);
            }
        }
    }

    public T getListener() {
        synchronized (mListeners) {
            if (mListeners.size() > 0) {
                // The first listener in insertion order, or null when the list is empty.
                return mListeners.get(0);
            }
            return null;
        }
    }

    public int size() {
        synchronized(mListeners) {
            return mListeners.size();
        }
    }

    public Postable getCallbackHandler() {
        return mCallbackHandler;
    }

    public void setCallbackHandler(final Postable handler) {
        mCallbackHandler = handler;
    }

    public void setCallbackHandler(final Handler handler) {
        // The Handler is captured in an anonymous Postable whose post returns whatever
        // Handler.post reports.
        setCallbackHandler(new Postable() {
            @Override
            public boolean post(Runnable runnable) {
                return handler.post(runnable);
            }
        });
    }

    @Override
    public boolean post(Runnable runnable) {
        if (mCallbackHandler != null) {
            return mCallbackHandler.post(runnable);
        }
        else {
            // Without a handler the runnable runs inline and post always reports success.
            runnable.run();
            return true;
        }
    }

    public void run(Runnable runnable) {
        // Unlike post, this always runs inline and ignores the callback handler.
        runnable.run();
    }

    @Override
    public boolean equals(Object object) {
        // An empty model compares by identity, so two distinct empty models are unequal even
        // though their lists match.
        if (getListeners().isEmpty()) {
            return super.equals(object);
        }

        if (object == null) {
            return false;
        }

        if (object == this) {
            return true;
        }

        // Requires an exact class match, so a subclass instance never equals a base-class
        // instance.
        if (object.getClass() != getClass()) {
            return false;
        }

        ListenerModel<?> other = (ListenerModel<?>) object;
        return new EqualsBuilder()
                .append(getListeners(), other.getListeners())
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Mirrors equals: identity hash while empty, list-based hash otherwise.
        if (getListeners().isEmpty()) {
            return super.hashCode();
        }

        return new HashCodeBuilder(844609, 1178041)
                .append(getListeners())
                .build().intValue();
    }
}
