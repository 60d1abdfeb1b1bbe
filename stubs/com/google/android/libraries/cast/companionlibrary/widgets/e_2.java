// Stand-in for the cast companion library's introductory overlay builder under its obfuscated name.
package com.google.android.libraries.cast.companionlibrary.widgets;

import android.app.Activity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class e_2 {
    private final Activity activity;
    private MenuItem anchor;
    private int textId;
    private boolean singleTime;
    private f listener;

    /**
     * The menu item and text id are stored, but the overlay built here is a plain full-screen text
     * that does not point at the menu item, unlike the library's introductory overlay, which
     * highlights the cast button.
     */
    public e_2(Activity activity) {
        this.activity = activity;
    }

    public e_2 a(MenuItem anchor) {
        this.anchor = anchor;
        return this;
    }

    public e_2 a(int textId) {
        this.textId = textId;
        return this;
    }

    public e_2 b() {
        // Nothing reads this flag, so the overlay appears on every call, while the library's
        // single-time option shows it only once per install.
        singleTime = true;
        return this;
    }

    public e_2 a(f listener) {
        this.listener = listener;
        return this;
    }

    public Overlay a() {
        return new Overlay(activity, textId, listener);
    }

    /** The overlay: a full-screen text that goes away on a tap. */
    public static class Overlay extends FrameLayout {
        private final Activity activity;
        private final f listener;

        Overlay(Activity activity, int textId, f listener) {
            super(activity);
            this.activity = activity;
            this.listener = listener;
            TextView text = new TextView(activity);
            if (textId != 0) {
                text.setText(textId);
            }
            addView(text);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    remove();
                }
            });
        }

        public void a() {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this);
        }

        void remove() {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
            if (listener != null) {
                listener.a();
            }
        }
    }
}
