package com.zenravel.client.android.mobyk;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The runner of every test: org.apache.http comes whole from httpclient's jars, not from
 * android-all's stripped copies. The class entry keeps the sandbox from being shared with a
 * default-runner one, whose configuration compares equal otherwise.
 */
public class MobyKTestRunner extends RobolectricTestRunner {

	public MobyKTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquireClass("org.apache.http.params.HttpParams")
				.build();
	}
}
