/*
 * Round trip for one dialog: the presenter sets type and request, the view stores the user's
 * answer with setResult, and onDialogResult reads it back.
 */
package tv.velrinia.androidbeta.download2;

public class DialogRequest {

    public final DialogType type;
    public final Object request;
    private Object result;

    public DialogRequest(DialogType type, Object request) {
        this.type = type;
        this.request = request;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return this.result;
    }
}
