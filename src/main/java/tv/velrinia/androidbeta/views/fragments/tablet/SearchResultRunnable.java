/*
 * Parses a response body with ResponseParser.parseDetail, stores the result in the owning
 * fragment's adapter field, then signals that fragment's handler with message 100.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import tv.velrinia.androidbeta.util.ResponseParser;

class SearchResultRunnable implements Runnable {
    final ScrollChangeListener owner;
    final String text;

    SearchResultRunnable(ScrollChangeListener owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        owner.fragment.adapter = ResponseParser.parseDetail(text);
        // Sending after the assignment means the handler already sees the new adapter value when
        // it processes the message.
        owner.fragment.handler.sendEmptyMessage(100);
    }
}
