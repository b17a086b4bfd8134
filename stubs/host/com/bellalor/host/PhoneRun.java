// Runs the phone stand-in on a script, one command a line (README, "Start"): the script file is the
// system property "script", the backend stand-in's data file the property "data". Not a test: it
// runs only when named (-Dtest=PhoneRun).
package com.bellalor.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PhoneRun {

	@Test
	public void run() throws Exception {
		Phone phone = new Phone(System.getProperty("data", BackendServer.DEFAULT_DATA));
		phone.run("launch");
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "stubs/host/scripts/walk.txt")), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				phone.run(line);
			}
		}
	}
}
