/*
 * Starts one ShopServer when the class loads and publishes its base address in the shop.server
 * system property, so app code that builds its addresses afterwards reaches this server. settle
 * and execute drive Robolectric's paused main looper so background work and the main-thread
 * callbacks it posts can run inside a test.
 */
package com.mx.talbetia.lord;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.UtilityTask;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import shop.ShopServer;

/**
 * The stand-in shop server the tests post to, started before the app's HttpURL is first read, and
 * the waits that let requests finish under the paused main looper.
 */
public final class Shop {
	/**
	 * A static field makes every test class share one server, started on first use of Shop.
	 */
	public static final ShopServer SERVER = start();

	private static ShopServer start() {
		try {
			ShopServer server = new ShopServer(0, new File("stubs/files"));
			System.setProperty("shop.server", server.shopBase());
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Lets running requests, picture loads and delayed posts (up to 3 s of looper time) finish. */
	public static void settle() throws InterruptedException {
		// 30 rounds of 100 ms give 3 s of looper time, and the 20 ms real sleeps let background
		// threads progress between rounds.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** Runs the task as a caller does and returns once its callback has been told. */
	public static void execute(UtilityTask task, TaskCallback callback) throws Exception {
		task.execute(callback);
		// AsyncTask only reaches FINISHED after its result is delivered on the main thread, so
		// each round waits briefly on get and then idles the looper.
		while (task.getStatus() != AsyncTask.Status.FINISHED) {
			try {
				task.get(100, TimeUnit.MILLISECONDS);
			} catch (TimeoutException e) {
				// still running
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A last idle runs whatever the callback posted.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
