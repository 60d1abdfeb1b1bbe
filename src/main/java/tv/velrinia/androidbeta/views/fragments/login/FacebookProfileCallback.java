/*
 * Graph API callback that builds a text summary of the user's Facebook profile, shows it on the
 * fragment held by the login callback, and loads the profile picture there.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

import tv.velrinia.androidbeta.util2.ImageLoader;

/**
 * Facebook profile data callbacks
 */
class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {
	final FacebookLoginCallback holder;

	FacebookProfileCallback(FacebookLoginCallback holder) {
		this.holder = holder;
	}

	@Override
	public void onCompleted(JSONObject object, GraphResponse response) {
		// Each field present adds a labelled line, so a reply with only id and name yields two
		// lines.
		String info = "";
		try {
			if (object.has("id")) {
				String id = object.getString("id").toString();
				info += "User ID: " + id + "\n";
				// The picture URL is built from the user id, asking Graph for the large size.
				String myUrl = "https://graph.facebook.com/" + id + "/picture?type=large";
				ImageLoader.loadImage(holder.fragment.context, myUrl, holder.fragment.mImage);
			}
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
			holder.fragment.mInfo.setText(info);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
