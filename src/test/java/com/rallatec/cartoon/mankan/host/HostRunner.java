package com.rallatec.cartoon.mankan.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

import server.Server;

/**
 * Robolectric's runner with the replacement server up before the app's process starts, as the real server is before a phone
 * launches the app: the server runs outside the sandbox (the sandbox's Server.start() finds it) and is fresh from its data
 * file before each test creates the application, so Xutils.onCreate's own requests reach it.
 */
public class HostRunner extends RobolectricTestRunner {
    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        Server.start();
        try {
            // the JDK's TLS tables, made before the sandbox adds its security provider, whose EC parameters they can't read
            javax.net.ssl.SSLContext.getDefault().createSSLEngine();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Server.start().reset();
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
