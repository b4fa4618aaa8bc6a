/*
 * Writes today's log file into the directory DebugLog resolves, opens SDKLogActivity and checks
 * that its first log button sends a view intent whose content URI the receiver may read.
 */
package com.za.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dallelix.insurance.AppTest;
import com.cybelor.fosunhealth.R;
import com.za.util.DebugLog;

import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import host.Host;

/** The analytics SDK's log screen, set up by the app's start. */
public class SDKLogActivityTest extends AppTest {

	@Test
	public void aLogButtonHandsTodaysLogToAViewerThatMayReadIt() throws Exception {
		File dir = DebugLog.resolveDir(DebugLog.primaryLogDir.getAbsolutePath());
		// The name follows log_yyyy-MM-dd.log with today's date, matching the day the button looks
		// up.
		try (FileWriter out = new FileWriter(new File(dir, "log_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log"))) {
			out.write("started");
		}
		SDKLogActivity screen = host.launch(SDKLogActivity.class, new Intent());
		assertTrue(screen.findViewById(R.id.sdk_log_1).performClick());
		Intent view = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("content", view.getData().getScheme());
		// The grant flag lets the viewing app read the content URI without holding its own
		// permission.
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}
}
