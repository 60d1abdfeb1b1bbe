/*
 * Graph API callback that reads the same profile fields as FacebookProfileCallback into a summary
 * string, but shows nothing and loads no picture.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

/**
 * Facebook callback holder for profile data request
 */
class FacebookProfileLogCallback implements GraphRequest.GraphJSONObjectCallback {
	final FacebookProfileOwner holder;

	FacebookProfileLogCallback(FacebookProfileOwner holder) {
		this.holder = holder;
	}

	@Override
	public void onCompleted(JSONObject object, GraphResponse response) {
		String info = "";
		try {
			if (object.has("id")) {
				String id = object.getString("id").toString();
				info += "User ID: " + id + "\n";
				String myUrl = "https://graph.facebook.com/" + id + "/picture?type=large";
			}
			// Fields are read only when present, so a missing one adds nothing rather than
			// throwing.
			if (object.has("name")) {
				info += "Name: " + object.getString("name").toString() + "\n";
			}
			if (object.has("gender")) {
				info += "Gender: " + object.getString("gender").toString() + "\n";
			}
			if (object.has("birthday")) {
			}
			if (object.has("email")) {
				info += "Email: " + object.getString("email").toString() + "\n";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
