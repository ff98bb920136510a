/*
 * Sets up Robolectric's class loading for every test that runs under it. The parent's
 * configuration is copied and widened in three ways: two package prefixes are loaded outside the
 * sandbox, and one extra entry is made from the test method's name.
 */
package com.zenravel.client.android.mobyk;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The runner of every test: org.apache.http comes whole from httpclient's jars, not from
 * android-all's stripped copies. Each test runs in a sandbox of its own, as the app runs in a
 * process of its own, so that the app's statics start anew; the stand-in servers (standin.*)
 * stay outside the sandboxes and are shared by all.
 */
public class MobyKTestRunner extends RobolectricTestRunner {

	public MobyKTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The last entry is the text Class#method, which is not a real class name, so it keeps
		// nothing out. Its job is to make each test method's configuration differ from every other
		// method's. That is what stops two methods from sharing one sandbox.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("standin.")
				.doNotAcquireClass(method.getDeclaringClass().getName() + "#" + method.getName())
				.build();
	}
}
