/*
 * Parses a response body with ResponseParser.parseDetail into the owning fragment's adapter field,
 * then signals that fragment's handler with message 101.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import tv.velrinia.androidbeta.util.ResponseParser;

class SuggestResultRunnable implements Runnable {
    final SuggestResultCallback owner;
    final String text;

    SuggestResultRunnable(SuggestResultCallback owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        owner.fragment.adapter = ResponseParser.parseDetail(text);
        // The message goes out only after the field is set, so its handler reads the parsed value.
        owner.fragment.handler.sendEmptyMessage(101);
    }
}
