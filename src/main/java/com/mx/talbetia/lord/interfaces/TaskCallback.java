/*
 * Pages pass one to a task's execute and read the task's code inside onSucceed.
 */
package com.mx.talbetia.lord.interfaces;

/**
 * Told by UtilityTask how a request ended; callers then read the task's code and fields.
 */
public interface TaskCallback {
	void onSucceed();

	void onFailed();
}
