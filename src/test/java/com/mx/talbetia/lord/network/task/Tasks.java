/*
 * Helpers the task tests share for running a UtilityTask against replies placed on Shop.SERVER.
 * run loads one reply for request R, runs the task through Shop.execute and returns whether
 * onSucceed was called. codes builds a fresh task per case from a compact "code:+n" string and
 * checks both outcome and the task's public code field. path reads the endpoint of the first
 * recorded request.
 */
package com.mx.talbetia.lord.network.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mx.talbetia.lord.Shop;
import com.mx.talbetia.lord.interfaces.TaskCallback;

import java.util.function.Supplier;

/** Runs tasks against the stand-in the way their callers do. */
final class Tasks {

	/** The stand-in answers request R with reply (quotes written as '); true when the task told onSucceed. */
	static boolean run(UtilityTask task, String reply) throws Exception {
		// The reply is wrapped as {"R":[{"when":{"mid":"55964"},"reply":…}]} so it answers only a
		// matching request; single quotes become double quotes afterwards, which means a reply
		// cannot contain a literal single quote.
		Shop.SERVER.setData(("{'R':[{'when':{'mid':'55964'},'reply':" + reply + "}]}").replace('\'', '"'));
		// Slot 0 records onSucceed and slot 1 records onFailed.
		final boolean[] told = new boolean[2];
		Shop.execute(task, new TaskCallback() {
			public void onSucceed() {
				told[0] = true;
			}

			public void onFailed() {
				told[1] = true;
			}
		});
		// Exactly one callback must have fired; both or neither means the task either reported
		// twice or never finished.
		assertTrue(told[0] ^ told[1]);
		return told[0];
	}

	/** Each "reply code:+" succeeds and each ":-" fails; a number after the sign is the task's code then. */
	static void codes(Supplier<UtilityTask> tasks, String cases) throws Exception {
		for (String item : cases.split(" ")) {
			String[] parts = item.split(":");
			UtilityTask task = tasks.get();
			String name = task.getClass().getSimpleName() + " " + item;
			// For example "1002:+0" expects success, and since its second part is longer than one
			// character the code check below also runs.
			assertEquals(name, parts[1].startsWith("+"), run(task, "{'code':" + parts[0] + "}"));
			if (parts[1].length() > 1) {
				// code is read by reflection as a public int field, so a task without one fails
				// here with NoSuchFieldException.
				assertEquals(name, Integer.parseInt(parts[1].substring(1)), task.getClass().getField("code").getInt(task));
			}
		}
	}

	/** The URL path, after /index.php, of the one request posted since the last run. */
	static String path() {
		// Reads entry 0, so it is only meaningful right after a run that posted a single request.
		return Shop.SERVER.received.get(0).get("path").getAsString().replace("/index.php", "");
	}
}
