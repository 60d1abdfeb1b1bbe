/*
 * Status of the code field; OtpInputWatcher resets WRONG to NORMAL on the next shorter edit.
 */
package tv.velrinia.androidbeta.views.fragments.login;

enum OtpInputState {
  NORMAL, WRONG, CORRECT
}
