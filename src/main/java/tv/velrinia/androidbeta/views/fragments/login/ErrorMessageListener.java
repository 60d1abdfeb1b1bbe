/*
 * Single-method callback that takes an already composed error message.
 */
package tv.velrinia.androidbeta.views.fragments.login;

public interface ErrorMessageListener {
  void showError(String messageNew);
}
