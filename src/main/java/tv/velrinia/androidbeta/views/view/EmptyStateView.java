/*
 * A full-screen placeholder. It inflates an empty-state layout with an icon, a title, a
 * description, an action button and a toolbar, and adds it at the screen's width and height. One
 * public constructor fills it with the no-internet strings and a refresh label, and the other
 * takes content from the caller. In both, a null listener hides the button instead of wiring it
 * up. After construction, the setup methods only show, hide or retitle parts of the toolbar.
 */
package tv.velrinia.androidbeta.views.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbetaapp.R;

public class EmptyStateView extends RelativeLayout {

    private View rootView;
    private View toolbarLogo;

    private Toolbar toolbar;
    private TextView toolbarTitle;

    private ImageView iconView;
    private TextView titleView, descView;
    private Button actionButton;

    /**
     * Shared setup. It inflates the layout with no parent so the public constructors can add it
     * with explicit screen-sized bounds. It finds the child views but fills none of them.
     */
    private EmptyStateView(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_empty_state, null);

        iconView = (ImageView) rootView.findViewById(R.id.emptyStateIcon);
        titleView = (TextView) rootView.findViewById(R.id.emptyStateTitle);
        descView = (TextView) rootView.findViewById(R.id.emptyStateDesc);
        actionButton = (Button) rootView.findViewById(R.id.btnAction);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbarLogo = rootView.findViewById(R.id.toolbarLogo);
        toolbarTitle = (TextView) rootView.findViewById(R.id.toolbarTitle);
    }

    public EmptyStateView(Context context, View.OnClickListener actionListener) {
        this(context);
        iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_empty1));
        titleView.setText(context.getString(R.string.es_no_internet_title));
        descView.setText(context.getString(R.string.es_no_internet_desc));
        if (actionListener != null) {
            actionButton.setText(context.getString(R.string.es_btn_refresh));
            actionButton.setOnClickListener(actionListener);
        } else {
            actionButton.setVisibility(GONE);
        }
        // The context is cast to Activity to read the screen size, so a context that is not an
        // Activity throws ClassCastException here.
        addView(rootView, ScreenUtils.getScreenWidth((Activity) context), ScreenUtils.getScreenHeight((Activity) context));
    }

    public EmptyStateView(Context context, Drawable icon, String title, String description,
                          String actionText, View.OnClickListener actionListener) {
        this(context);
        iconView.setImageDrawable(icon);
        titleView.setText(title);
        descView.setText(description);
        // actionText is applied only when a listener is given; otherwise the button is GONE and
        // takes no layout space.
        if (actionListener != null) {
            actionButton.setText(actionText);
            actionButton.setOnClickListener(actionListener);
        } else {
            actionButton.setVisibility(GONE);
        }

        addView(rootView, ScreenUtils.getScreenWidth((Activity) context), ScreenUtils.getScreenHeight((Activity) context));
    }

    /**
     * true shows the toolbar; false sets it GONE, so it no longer takes space in the layout.
     */
    public void setupHeader(boolean visibility) {
        if (visibility) {
            toolbar.setVisibility(VISIBLE);
        } else {
            toolbar.setVisibility(GONE);
        }
    }

    public void setTitle(CharSequence charSequence) {
        toolbarTitle.setText(charSequence);
    }

    /**
     * Works like setupHeader, but only for the logo view inside the toolbar.
     */
    public void setupHeaderLogo(boolean visibility) {
        if (visibility) {
            toolbarLogo.setVisibility(VISIBLE);
        } else {
            toolbarLogo.setVisibility(GONE);
        }
    }
}
