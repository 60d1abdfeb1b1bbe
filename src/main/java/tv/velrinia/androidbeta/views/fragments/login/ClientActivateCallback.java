package tv.velrinia.androidbeta.views.fragments.login;

import tv.velrinia.androidbeta.data.ValueCallback;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.clientActivate.ClientActivateStatus;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbetaapp.R;

class ClientActivateCallback implements ValueCallback<ClientActivateStatus> {
	final tv.velrinia.androidbeta.views.fragments.login.UserPhoneSigninFragment fragment;

	ClientActivateCallback(tv.velrinia.androidbeta.views.fragments.login.UserPhoneSigninFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onValue(ClientActivateStatus response) {
		// The device signature is set and stored only when no errors are returned. onClientActivated runs
		// either way and may see the previous signature.
		if( response.getErrors() == null )
		{
			AppConstants.deviceSignature = response.getDevice_signature();
			PrefsHelper.setSecureString(fragment.context, fragment.context.getString(R.string.keyDeviceSignature), AppConstants.deviceSignature);
		}

		fragment.onClientActivated();
	}
}
