/*
 * Checks that LogUtils appends to one dated file per day: two full runs must leave two start
 * markers, two end markers and the info and error lines.
 */
package com.ixvedex.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

class LogUtilsTest {
	@Test
	void runsOnOneDayAppendToOneFile() throws Exception {
		// The file name is today's date in yyyyMMdd plus the suffix passed to createLogFile, in a
		// fixed folder.
		File file = new File("D:\\Siemens\\Teamcenter12\\bin\\" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_logtest.log");
		file.delete();
		try {
			for (int run = 0; run < 2; run++) {
				LogUtils log = new LogUtils(LogUtilsTest.class);
				log.createLogFile("_logtest.log");
				log.info("step one");
				log.error("step two");
				log.closeLogFile();
			}
			String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
			// With limit -1 split keeps trailing empty pieces, so the piece count minus one equals
			// the number of occurrences.
			assertEquals(2, text.split("LogUtilsTest.start", -1).length - 1, text);
			assertEquals(2, text.split("LogUtilsTest.end", -1).length - 1, text);
			assertTrue(text.contains(" info]   step one") && text.contains(" error]   step two"), text);
		} finally {
			file.delete();
		}
	}
}
