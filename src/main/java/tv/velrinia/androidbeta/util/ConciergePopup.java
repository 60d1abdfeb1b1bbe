/*
 * Picks at most one onboarding card from the saved sign-in status and hands it to a ViewCallback
 * as an inflated view. show() stores the context and callback, then buildCard chooses a card from
 * registration status, contact details, subscription state and the dismiss flags. bindCard fills
 * the one shared layout with the texts for a page id. The click listeners in this package hold the
 * instance and read its package-private listener, context, dismissed and updateCallback fields
 * directly, so show() must run before any card is clicked. Every caller of getInstance() shares
 * one instance.
 */
package tv.velrinia.androidbeta.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tv.velrinia.androidbeta.data.ValueCallback;
import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.login.signininit.Basic;
import tv.velrinia.androidbeta.models.login.signininit.SignInStatus;
import tv.velrinia.androidbeta.models.login.signupverifyphone.Evergent;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbeta.views.view.HooqFont.HooqButton;
import tv.velrinia.androidbeta.views.view.HooqFont.HooqTextView;
import tv.velrinia.androidbetaapp.R;

public class ConciergePopup {

    /**
     * Host callback from the latest show(); every listener that uses it checks it for null first.
     */
    ViewCallback listener;
    /**
     * Context from the latest show(); bindCard, inflateCard and the listeners read resources and
     * services through it.
     */
    Context context;
    /**
     * In-memory dismissal that lasts as long as the shared instance; unlike the persisted close
     * preference it starts false again in a new process.
     */
    boolean dismissed = false;

    /**
     * Receives the reply to the email resend request sent by VerifyEmailClickListener.
     */
    ValueCallback updateCallback = new SignUpUpdateListener(this);

    /**
     * Returns the same instance on every call; it is created on first access through the holder
     * class.
     */
    public static ConciergePopup getInstance() {
        return ConciergePopupHolder.instance;
    }

    public void show(Context ctx, ViewCallback lis) {

        listener = lis;
        context = ctx;

        // A null view, for example with no saved sign-in status, is reported to the host as
        // show=false together with the null view.
        boolean show = true;
        View view = buildCard(ctx);
        if (view == null) {
            show = false;
        }

        if (listener != null) {
            listener.onPopupVisibility(false, show, view);
        }

    }

    /**
     * Returns null when no card applies. Status 0 gives the trial card when contact details are
     * missing. Any other status gives the 205 card when the subscription has expired; failing
     * that, status 1 with an email gives the verify-email card, with the welcome card as fallback.
     * Every card needs !dismissed; verify-email and welcome also need the persisted close flag
     * unset.
     */
    public View buildCard (Context ctx) {

        View view = null;
        SignInStatus status = SessionManager.getSignInStatus(ctx);
        // Persisted close flag, written by the close and buy handlers; it is read once per build.
        boolean closed = PrefsHelper.getSecureBoolean(ctx, ctx.getString(R.string.keyCloseConcierge), false);
        if (status != null) {

            int reg = status.getRegistration_status();
            Basic basic = status.getBasic();
            boolean exists = false;
            if (basic != null)
                exists = true;

            if (reg == 0) {

                boolean missingDetails = true;
                if (exists) {
                    missingDetails = false;

                    // The whole test holds only when phone and email are both empty: empty phone
                    // with an email set gives false, so no trial card. With no basic record the
                    // details count as missing.
                    if ((TextUtils.isEmpty(basic.getPhone_number()) || TextUtils.isEmpty(basic.getEmail()))
                            && TextUtils.isEmpty(basic.getPhone_number()) && TextUtils.isEmpty(basic.getEmail()))
                        missingDetails = true;
                }

                if (missingDetails && !dismissed) {
                    view = createTrialCard();
                }
            }
            else {

                    boolean missingSubscription = true;
                    Evergent evergent = status.getEvergent();
                    // Expired only when the status carries a subscription record that reports
                    // expiry; a missing record counts as not expired.
                    if (evergent == null || !evergent.getSubscriptionExpired()) {
                        missingSubscription = false;
                    }
                    if (missingSubscription) {
                        if (!dismissed) {
                            view = createGetHooqCard();
                        }
                    }
                    else {

                        // Example: status 1, email set, neither flag set gives the verify-email
                        // card. With the close flag set, view stays null and the fallback below
                        // also fails, so nothing is shown.
                        if (reg == 1) {
                            if (exists && !TextUtils.isEmpty(basic.getEmail()) && !dismissed && !closed) {
                                view = createVerifyEmailCard(basic.getEmail(), basic.getCountry());
                            }
                        }
                        else if (reg == 2) {
                            if (exists && !TextUtils.isEmpty(basic.getPhone_number())) {
                            }

                        }

                        // Fallback for any non-zero status that produced no card above, status 2
                        // included.
                        if (view == null) {
                            if (!dismissed && !closed) {
                                view = createWelcomeCard();
                            }
                        }
                    }

            }

        }

        return view;
    }

    /**
     * Page 200 texts, with a button that asks the host for page 200.
     */
    private View createTrialCard () {

        View view = bindCard(200, null);
        if (view != null) {
            HooqButton btn = (HooqButton) view.findViewById(R.id.button);
            btn.setOnClickListener(new StartTrialClickListener(this));
        }
        return view;
    }

    /**
     * Page 205 texts, with a button that asks the host for the page stored as 1 under the
     * concierge key.
     */
    private View createGetHooqCard () {

        View view = bindCard(205, null);
        if (view != null) {
            HooqButton btn = (HooqButton) view.findViewById(R.id.button);
            btn.setOnClickListener(new PlanClickListener(this));
        }
        return view;
    }

    /**
     * The email fills the body text through the format string; together with the country, the
     * listener keeps it for the resend request.
     */
    private View createVerifyEmailCard (String email, String country) {

        View view = bindCard(210, email);
        if (view != null) {
            HooqButton btn = (HooqButton) view.findViewById(R.id.button);
            btn.setOnClickListener(new VerifyEmailClickListener(this, email, country));
        }
        return view;
    }

    /**
     * The only card that replaces the default close handler. setOnClickListener overrides the one
     * set in inflateCard, so closing this card sets both dismiss flags even on tablets.
     */
    private View createWelcomeCard () {

        View view = bindCard(203, null);
        if (view != null) {

            if (view != null) {
                HooqButton btn = (HooqButton) view.findViewById(R.id.button);
                btn.setOnClickListener(new BuyPlanClickListener(this));

                ImageView close = (ImageView) view.findViewById(R.id.btnClose);
                close.setOnClickListener(new ClosePopupClickListener(this));

            }

        }
        return view;
    }

    /**
     * Inflates the shared card and sets the title, body and button text for pageId; text is placed
     * into the body format string for 210, 213 and 214. An id with no case keeps the layout's own
     * texts. It uses the context field, so show() must already have set it.
     */
    private View bindCard (int pageId, String text) {

        View view = inflateCard();
        if (view != null) {

            HooqTextView title = (HooqTextView) view.findViewById(R.id.title);
            HooqTextView body = (HooqTextView) view.findViewById(R.id.body);
            HooqButton btn = (HooqButton) view.findViewById(R.id.button);

            switch (pageId) {
                case 200:
                    title.setText(context.getResources().getString(R.string.getStarted));
                    body.setText(context.getResources().getString(R.string.tryFree));
                    btn.setText(context.getResources().getString(R.string.startFreeTrial));
                    break;

                case 201:
                    title.setText(context.getResources().getString(R.string.needTime));
                    body.setText(context.getResources().getString(R.string.choosePlan));
                    btn.setText(context.getResources().getString(R.string.pickPlan));
                    break;

                case 202:
                    title.setText(context.getResources().getString(R.string.helloThere));
                    body.setText(context.getResources().getString(R.string.howAddress));
                    btn.setText(context.getResources().getString(R.string.addName));
                    break;

                case 203:
                    title.setText(context.getResources().getString(R.string.welcomeHooq));
                    body.setText(context.getResources().getString(R.string.makeMostHooq));
                    btn.setText(context.getResources().getString(R.string.getStarted));
                    break;

                case 204:
                    title.setText(context.getResources().getString(R.string.selectLanguage));
                    body.setText(context.getResources().getString(R.string.recommendMovie));
                    btn.setText(context.getResources().getString(R.string.ok));
                    break;

                case 205:
                    title.setText(context.getResources().getString(R.string.getHooq));
                    body.setText(context.getResources().getString(R.string.choosePlan));
                    btn.setText(context.getResources().getString(R.string.pickPlan));
                    break;

                case 210:
                    title.setText(context.getResources().getString(R.string.verifyEmail));
                    body.setText(context.getResources().getString(R.string.useEmailForAccess, text));
                    btn.setText(context.getResources().getString(R.string.verifyNow));
                    break;

                case 211:
                    title.setText(context.getResources().getString(R.string.aFewDetails));
                    body.setText(context.getResources().getString(R.string.addPhoneForAccess));
                    btn.setText(context.getResources().getString(R.string.addPhoneNumber));
                    break;

                case 212:
                    title.setText(context.getResources().getString(R.string.aFewDetails));
                    body.setText(context.getResources().getString(R.string.addEmailForAccess));
                    btn.setText(context.getResources().getString(R.string.addEmail));
                    break;

                case 213:
                    title.setText(context.getResources().getString(R.string.finalStep));
                    body.setText(context.getResources().getString(R.string.confirmEmailToComplete, text));
                    btn.setText(context.getResources().getString(R.string.confirmNow));
                    break;

                case 214:
                    title.setText(context.getResources().getString(R.string.finalStep));
                    body.setText(context.getResources().getString(R.string.confirmMobileToComplete, text));
                    btn.setText(context.getResources().getString(R.string.confirmNow));
                    break;

            }

        }
        return view;
    }

    /**
     * Returns null without a context or an inflater service. Each card gets a no-op container
     * listener and the default close handler, which callers may replace.
     */
    private View inflateCard () {

        View view = null;
        if (context != null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                view = inflater.inflate(R.layout.popup_concierge_card, null, false);

                LinearLayout container = (LinearLayout) view.findViewById(R.id.cardContainer);
                // A click listener makes the container clickable, so taps on the card stop there
                // instead of reaching the views under it.
                container.setOnClickListener(new NoOpClickListener(this));

                ImageView close = (ImageView) view.findViewById(R.id.btnClose);
                close.setOnClickListener(new CloseCardClickListener(this));
            }

        }

        return view;
    }

}
