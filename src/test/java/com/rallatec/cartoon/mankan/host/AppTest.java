package com.rallatec.cartoon.mankan.host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import server.Server;

/** Base of the job tests: the replacement server (fresh from its data file, see HostRunner) and a host that runs the app. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected Host host;
    protected Server server;

    @Before
    public void startServerAndHost() {
        server = Server.start();
        host = new Host();
    }
}
