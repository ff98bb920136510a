/*
 * Checks the values ApplicationUtils reads for the sample app: a string, an int, the defaults for
 * a missing key, and the maximum number of mobyts.
 */
package com.zenravel.client.android.mobyk.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenravel.client.android.mobyk.MobyKTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(MobyKTestRunner.class)
public class ApplicationUtilsTest {

	@Test
	public void readsTheSettingsOfResRawApp() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("http://127.0.0.1:18080/api/", ApplicationUtils.getProperties(context, "mobyk.solr.api"));
		assertEquals(1, ApplicationUtils.getIntProperties(context, "mobyk.application.id"));
		// A missing key gives the empty string, and its int reading gives 0, not an exception.
		assertEquals("", ApplicationUtils.getProperties(context, "no.such.key"));
		assertEquals(0, ApplicationUtils.getIntProperties(context, "no.such.key"));
		assertEquals(10, ApplicationUtils.getMaxMobyts(context));
	}
}
