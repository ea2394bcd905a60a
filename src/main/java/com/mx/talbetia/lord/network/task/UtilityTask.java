/*
 * Runs one background job as an AsyncTask while a loading indicator is shown, then reports the
 * outcome to a TaskCallback. onPreExecute, on the UI thread, shows either an inline progress view
 * inside a supplied ViewGroup or one of two progress dialogs, then calls onPreStart.
 * doInBackground calls the subclass's getData and wraps success or the thrown exception, together
 * with the first callback argument, in a MsgResult. onPostExecute removes the indicator it showed
 * and calls onStateFinish or onStateError with that callback. checkNetAvabile is a separate helper
 * that asks the system whether any network is connected.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.MsgResult;
import com.mx.talbetia.lord.ui.dialog.CustomProgressDialog;
import com.mx.talbetia.lord.ui.dialog.CustomProgressNoBgDialog;
import com.mx.store55964.R;

public abstract class UtilityTask extends AsyncTask<TaskCallback, Void, MsgResult>{
    protected Context context = null;
    private String preDialogMessage = null;
    private ViewGroup view = null;
    private View progressView = null;
    public static final byte NET_ERROR_MESSAGE = -1;
    protected static final String PROGRESS_DIALOG = null;
    CustomProgressDialog customProgressDialog = null;
    private CustomProgressNoBgDialog customProgressNoBgDialog;
    /**
     * Set to false by the ViewGroup constructor and set back to true in onPostExecute, but only
     * when an indicator was shown and then removed.
     */
    public boolean startTask = true;
    /**
     * Leaves view null, so only a dialog or no indicator at all can be shown.
     */
    public UtilityTask(String preDialogMessage, Context context) {
        this.preDialogMessage = preDialogMessage;
        this.context = context;
    }
    public UtilityTask(String preDialogMessage, Context context, ViewGroup view) {
        this.preDialogMessage = preDialogMessage;
        this.context = context;
        this.view = view;
        if (!startTask) {
            cancel(true);
        }
        startTask = false;
    }
    /**
     * The indicator is chosen from the constructor arguments. A non-null view gets an inline
     * progress layout. Otherwise the message "show" gets the dialog without background and an
     * empty message. Any other non-empty message gets CustomProgressDialog with that text. A null
     * or empty message shows nothing.
     */
    protected void onPreExecute() {
        if (this.view != null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            progressView =  li.inflate(R.layout.customprogressdialog2, null);
            if (preDialogMessage != null) {
                TextView tv = (TextView) progressView.findViewById(R.id.id_tv_loadingmsg);
                tv.setText(preDialogMessage);
            }
            LinearLayout layout = (LinearLayout) progressView.findViewById(R.id.progress_lay);
            // These are RelativeLayout params with CENTER_IN_PARENT, so the centring rule only
            // takes effect when view is a RelativeLayout.
            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lineParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.setLayoutParams(lineParams);
            view.addView(layout);
        } else if (preDialogMessage != null) {
            if (preDialogMessage.length() != 0) {
                if (preDialogMessage.equals("show")) {
                    customProgressNoBgDialog = CustomProgressNoBgDialog.createDialog(context);
                    customProgressNoBgDialog.setMessage("");
                    customProgressNoBgDialog.show();
                }else {
                    customProgressDialog = CustomProgressDialog.createDialog(context);
                    customProgressDialog.setMessage(preDialogMessage);
                    customProgressDialog.show();
                }
            }
        }
        // Runs after the indicator is up, still on the UI thread.
        onPreStart();
    }

    public abstract void onPreStart();

    /**
     * 获取数据
     */
    public abstract void getData() throws Exception;

    /**
     * 获取数据成功
     */
    public abstract void onStateFinish(TaskCallback taskCallBack);

    /**
     * 获取数据失败
     */
    public abstract void onStateError(TaskCallback taskCallBack);

    @Override
    protected MsgResult doInBackground(TaskCallback... params) {
        // Runs on a worker thread, and any exception from getData is caught here, so failure is
        // carried by successed and exception instead of being thrown. execute must be given at
        // least one TaskCallback, because params[0] is read on both paths.
        MsgResult msgObject = new MsgResult();
        try {

            getData();
            msgObject.successed = true;
            msgObject.taskCallback = params[0];

        } catch (Exception e) {
            msgObject.successed = false;
            e.printStackTrace();
            msgObject.exception = e;
            msgObject.taskCallback = params[0];
        }

        return msgObject;
    }

    @Override
    protected void onPostExecute(final MsgResult result) {

        try {
            if (result.successed) {
                if (view != null) {
                    progressView.setVisibility(View.GONE);
                    view.removeView(progressView);
                    startTask = true;
                } else if (preDialogMessage != null) {
                    if (preDialogMessage.length() != 0) {
                        if (preDialogMessage.equals("show")) {
                            customProgressNoBgDialog.dismiss();
                        }else {
                            customProgressDialog.dismiss();
                        }
                        startTask = true;
                    }
                }
                this.onStateFinish(result.taskCallback);
            } else {
                if (view != null) {
                    progressView.setVisibility(View.GONE);
                    view.removeView(progressView);
                    startTask = true;
                } else if (preDialogMessage != null) {
                    if (preDialogMessage.length() != 0) {
                        if (preDialogMessage.equals("show")) {
                            customProgressNoBgDialog.dismiss();
                        }else {
                            customProgressDialog.dismiss();
                        }
                        startTask = true;
                    }
                }
                onStateError(result.taskCallback);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();


        }
    }
    /**
     * 判断当前网络是否可用
     */
    public boolean checkNetAvabile(Context cxt){
        // If the given context returns no ConnectivityManager, the application context is tried
        // before giving up with false.
        ConnectivityManager conn = (ConnectivityManager)cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            conn = (ConnectivityManager)cxt.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if(conn == null){
            return Boolean.FALSE;
        }else{
            // Returns true as soon as any entry reports CONNECTED; a null array or no connected
            // entry gives false.
            NetworkInfo [] net = conn.getAllNetworkInfo();
            if(net!=null){
                for(NetworkInfo info:net){
                    if(info.getState()== NetworkInfo.State.CONNECTED){
                        return Boolean.TRUE;
                    }

                }
            }else{
                return Boolean.FALSE;
            }

        }
        return Boolean.FALSE;
    }

}
