/*
 * Runs an AsyncTask behind a non-cancelable, untitled progress dialog. The dialog is built in the
 * constructor, shown with the given message in onPreExecute, updated from published progress or
 * setProgressMessage, and dismissed when the task finishes or is cancelled.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

public abstract class DialogProgressAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private ProgressDialog mDlg;

    private String msg;
    public DialogProgressAsyncTask(Context context,
                                   String msg) {

        // A null context fails at once instead of inside ProgressDialog.
        if (context == null) {
            throw new IllegalArgumentException(
                    "parameter context could not be null");
        }

        mDlg = new ProgressDialog(context);
        mDlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Requested before the dialog is ever shown, since window features cannot be added after
        // content exists.
        mDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDlg.setCanceledOnTouchOutside(false);
        mDlg.setCancelable(false);
        this.msg = msg;
    }

    @Override
    protected void onPreExecute() {
        mDlg.setMessage(this.msg);
        mDlg.show();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Result result) {
        mDlg.dismiss();
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Progress ... values) {
        // The first published progress value must be a String. It replaces the message, and any
        // further values are ignored.
        mDlg.setMessage((String) values[0]);
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        mDlg.dismiss();
        super.onCancelled();
    }

    public void setProgressMessage(String message) {
        mDlg.setMessage(message);
    }
}
