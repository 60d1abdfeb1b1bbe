package tv.velrinia.androidbeta.views.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.app.AppCompatDialog;

/**
 * A dialog that registers with its activity (a ListenerHost) while shown, so the activity can
 * close every open dialog at once.
 */
public class BaseDialog extends AppCompatDialog {
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    private ListenerHost host() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof ListenerHost) {
                return (ListenerHost) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void show() {
        super.show();
        ListenerHost host = host();
        if (host != null) {
            host.addListener(this);
        }
    }

    @Override
    public void dismiss() {
        ListenerHost host = host();
        if (host != null) {
            host.removeListener(this);
        }
        super.dismiss();
    }
}
