/*
 * Click listener that dismisses the given route chooser dialog; the dialog attaches it to its
 * cancel view.
 */
package tv.velrinia.androidbeta.views.cast;

import android.view.View;

class DismissClickListener
    implements android.view.View.OnClickListener
{
    final HooqRouteChooserDialog dialog; 

    DismissClickListener(HooqRouteChooserDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
