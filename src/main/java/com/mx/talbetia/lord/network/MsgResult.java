/*
 * A plain holder: successed starts false, and exception and taskCallback start null until the
 * background step sets them.
 */
package com.mx.talbetia.lord.network;

import com.mx.talbetia.lord.interfaces.TaskCallback;

/**
 * What UtilityTask.doInBackground hands to onPostExecute.
 */
public class MsgResult {
	public boolean successed = false;
	public Exception exception = null;
	public TaskCallback taskCallback = null;
}
