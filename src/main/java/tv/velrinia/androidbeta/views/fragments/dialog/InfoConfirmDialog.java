package tv.velrinia.androidbeta.views.fragments.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import tv.velrinia.androidbetaapp.R;

/**
 * A title (bundleKeyFrom), a message (bundleKeyType) and an optional image (bundleKeyImageId), with
 * a confirm and a cancel button. The confirm button runs the click listener, or else the callback;
 * cancel tells the callback, then both close the dialog. Shown with no arguments (as the no-internet
 * callers show it), it says the device is offline and only downloads can be played.
 */
public class InfoConfirmDialog extends DialogFragment implements View.OnClickListener {
    /** Whether any info dialog is on screen. */
    public static boolean isShowing;

    private View.OnClickListener confirmClickListener;
    private DialogCallback callback;

    public void setConfirmClickListener(View.OnClickListener listener) {
        this.confirmClickListener = listener;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_info_confirm, container, false);
        isShowing = true;
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            args.putString(getString(R.string.bundleKeyFrom), getString(R.string.msg_no_internet_connection));
            args.putString(getString(R.string.bundleKeyType), getString(R.string.msg_my_download_offline));
        }
        ((TextView) view.findViewById(R.id.dialogTitle)).setText(args.getString(getString(R.string.bundleKeyFrom)));
        ((TextView) view.findViewById(R.id.dialogMessage)).setText(args.getString(getString(R.string.bundleKeyType)));
        ImageView image = (ImageView) view.findViewById(R.id.dialogImage);
        int imageId = args.getInt(getString(R.string.bundleKeyImageId), 0);
        if (imageId != 0) {
            image.setImageResource(imageId);
        } else {
            image.setVisibility(View.GONE);
        }
        Button confirm = (Button) view.findViewById(R.id.btnConfirm);
        confirm.setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        isShowing = true;
        super.show(manager, tag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShowing = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConfirm) {
            if (confirmClickListener != null) {
                confirmClickListener.onClick(v);
            } else if (callback != null) {
                callback.onConfirm();
            }
        } else if (callback != null) {
            callback.onCancel();
        }
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
