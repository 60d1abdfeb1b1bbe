package tv.velrinia.androidbeta.views.fragments.login;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Makes shhhFunction visible after three quick taps. Every touch is consumed, so the view gets no
 * other tap handling.
 */
class TripleTapListener implements View.OnTouchListener {
	Handler tapHandler;
	int tapCount;
	long lastTapTime;
	long downTime;
	final UserPhoneSigninFragment fragment;

	TripleTapListener(UserPhoneSigninFragment fragment) {
		this.fragment = fragment;
		tapHandler = new Handler();
		tapCount = 0;
		lastTapTime = 0;
		downTime = 0;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_UP:
				tapHandler.removeCallbacksAndMessages(null);
				// A press held longer than the tap timeout does not count as a tap and restarts
				// the sequence.
				if (System.currentTimeMillis() - downTime > ViewConfiguration.getTapTimeout()) {
					//press-->release is too slow, reset count
					tapCount = 0;
					lastTapTime = 0;
				} else {
					//time from up to now... if too long ago, reset the counter and set to 1, otherwise, increment
					if (tapCount > 0 && System.currentTimeMillis() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
						tapCount++;
					} else {
						tapCount = 1;
					}
					lastTapTime = System.currentTimeMillis();
					if (tapCount == 3) {
						fragment.shhhFunction.setVisibility(View.VISIBLE);
					}
				}
				break;
		}
		return true;//is consumed, so no other tap handlers are fired
	}
}
