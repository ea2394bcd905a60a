/*
 * Start command: runs the app's launcher activity under Robolectric (its host here) against the
 * stand-in shop server with stubs/shop.json, and prints what the two pages show.
 */
package shop;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Start {

	public static void main(String[] args) throws Exception {
		ShopServer server = new ShopServer(0, new File("stubs/files"));
		server.setData(new String(Files.readAllBytes(Paths.get("stubs/shop.json")), Charset.forName("UTF-8")));
		System.setProperty("shop.server", server.shopBase());
		Result result = JUnitCore.runClasses(StartPages.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
