package com.ixletor.core.config.exposed.concurrent;

import java.util.concurrent.ThreadFactory;

/**
 * {@link ThreadFactory} that provides a dynamic way of naming threads, and provides a appendix to the passed parameter name.
 * Example: If "Test" was passed as a name then the generated thread will be called "Test-Thread".
 */
public class NamedThreadFactory implements ThreadFactory {

    private static final String APPENDIX = "-Thread";
    private final String mName;

    /**
     * Create an instance of ThreadFactory
     * 
     * @param name
     *            the name that is used as the start of each thread name.
     */
    public NamedThreadFactory(String name) {
        mName = name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Thread newThread(Runnable runnable) {
        // The new thread takes its daemon status and priority from the thread that calls
        // newThread.
        Thread th = new Thread(runnable);
        // Every thread from one factory gets the same name, such as "Test-Thread", with no
        // counter. A null name gives "null-Thread".
        th.setName(mName + APPENDIX);
        return th;
    }

}
