package stubs.server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the stand-in server once, on a free loopback port, before any test class loads the app's addresses. */
public class ServerForTests extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    public static synchronized void start() throws Exception {
        if (System.getProperty("jkt.server") == null)
            System.setProperty("jkt.server", "127.0.0.1:" + JktServer.start(0).port());
        // made-up push keys of the form jpush-client checks (24 letters and digits); the stand-in takes any
        System.setProperty("jkt.push.masterSecret", "0123456789abcdef01234567");
        System.setProperty("jkt.push.appKey", "abcdef0123456789abcdef01");
    }
}
