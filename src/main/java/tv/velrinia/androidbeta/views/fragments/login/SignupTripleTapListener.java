/*
 * Touch listener that counts quick taps and, on the third in a row, makes the fragment's
 * shhhFunction view visible.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class SignupTripleTapListener implements View.OnTouchListener {
    final UserPhoneSignupFragment fragment;
    Handler tapHandler;
    int tapCount;
    long lastTapTime;
    long downTime;

    SignupTripleTapListener(UserPhoneSignupFragment fragment) {
        this.fragment = fragment;
        tapHandler = new Handler();
        tapCount = 0;
        lastTapTime = 0;
        downTime = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                tapHandler.removeCallbacksAndMessages(null);

                if((System.currentTimeMillis() - downTime) > ViewConfiguration.getTapTimeout()) {
                    // Press was too long for a tap: clear tap count
                    tapCount = 0;
                    lastTapTime = 0;
                    break;
                }

                // A tap extends the run only if it lands within the double-tap timeout of the
                // previous tap; otherwise it starts a new run at 1. Example: with a 300 ms
                // timeout, taps at 0, 200 and 400 ms reach a count of 3.
                if(tapCount > 0 && (System.currentTimeMillis() - lastTapTime) < ViewConfiguration.getDoubleTapTimeout()) {
                    tapCount++;
                } else {
                    tapCount = 1;
                }
                lastTapTime = System.currentTimeMillis();
                // The view is shown only when the count is exactly 3; the count is not reset
                // there, so a fourth quick tap makes it 4.
                if(tapCount == 3) {
                    // Handle triple tap
                    fragment.shhhFunction.setVisibility(View.VISIBLE);
                }
            break;
        }

        // Returning true consumes every touch event, so the view gets no other touch handling.
        return true;
    }
}
