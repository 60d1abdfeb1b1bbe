package tv.velrinia.androidbeta.views.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.Callable;

import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbeta.views.activity.tablet.TabletMainActivity;
import tv.velrinia.androidbeta.views.fragments.tablet.TabletSearchFragment;
import tv.velrinia.androidbeta.views.fragments.tablet.TabletTitleDetailFragment;
import tv.velrinia.androidbetaapp.R;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.clientActivate.ClientActivateRequest;
import tv.velrinia.androidbeta.models.login.signupupdate.SignUpUpdateRequest;
import tv.velrinia.androidbeta.models.login.signupverifyphone.SignUpVerifyPhoneRequest;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.stubs.backend.BackendServer;

/** The tablet screens' jobs, on a tablet-sized landscape configuration, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land", application = InstalledHooqApplication.class)
public class TabletScreensTest {
    private BackendServer backend;
    private TabletMainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        backend.installAsProxy();
        // the app built its API client in onCreate, before the proxy setting: build it again
        SessionManager.applyApiEnvironment(RuntimeEnvironment.getApplication());
        // the main screen is reached with the device activated and a user signed in
        ApiInterface api = RetrofitClient.getRetrofit().create(ApiInterface.class);
        AppConstants.deviceSignature = api.postClientActivate(new ClientActivateRequest("device-5", "", "HooqAndroid",
                "android", "15", "robolectric", "false")).execute().body().getDevice_signature();
        // kept as the loading screen's activation keeps it; the main screen restores it from there
        PrefsHelper.setSecureString(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.keyDeviceSignature), AppConstants.deviceSignature);
        api.postSignUp(AppConstants.deviceSignature, new SignUpUpdateRequest(null, null, "65", "90000005", "SG", null, null)).execute();
        AppConstants.accessToken = api.postSignUpVerifyPhone(AppConstants.deviceSignature, new SignUpVerifyPhoneRequest("90000005", "65",
                backend.latestOtp("65-90000005"), null, "SG", null)).execute().body().getToken();
        activity = Robolectric.buildActivity(TabletMainActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        AppConstants.deviceSignature = "";
        AppConstants.accessToken = "";
        SessionManager.invalidateSessionCache();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.call());
    }

    private View show(Fragment fragment) {
        activity.onFragmentShown(fragment);
        idle();
        return fragment.getView();
    }

    @Test
    public void searchShowsSuggestionsThenResults() throws Exception {
        View root = show(new TabletSearchFragment());
        final EditText input = (EditText) root.findViewById(R.id.inputSearch);
        final ListView suggestions = (ListView) root.findViewById(R.id.suggestList);
        final RecyclerView results = (RecyclerView) root.findViewById(R.id.listview);

        input.setText("Lan");
        await(() -> suggestions.getAdapter().getCount() > 0);
        assertTrue(backend.getRequestLog().toString(), backend.getRequestLog().toString().contains("autocomplete"));

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, suggestions.getVisibility());
    }

    @Test
    public void titleDetailShowsSeasonsEpisodesAndRelated() throws Exception {
        String detail = ApiRequestHelper.getTitleDetail("t-2001");
        TabletTitleDetailFragment fragment = new TabletTitleDetailFragment();
        Bundle args = new Bundle();
        args.putString(activity.getString(R.string.bundleKeyApiResponse), detail);
        fragment.setArguments(args);
        final View root = show(fragment);

        assertEquals("Night Market", ((android.widget.TextView) root.findViewById(R.id.assetTitle)).getText().toString());
        await(() -> ((RecyclerView) root.findViewById(R.id.relatedListView)).getAdapter() != null);

        root.findViewById(R.id.seasonRow).performClick();
        idle();
        RecyclerView seasons = (RecyclerView) root.findViewById(R.id.listView);
        assertTrue(seasons.getAdapter().getItemCount() > 0);

        root.findViewById(R.id.btnFavorite).performClick();
        await(() -> backend.getRequestLog().toString().contains("favorites"));
    }
}
