package com.zalvodex.sbdrive;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the stand-in servers of stubs/ (the backend on 127.0.0.1, S3 on 127.0.0.2) in a JVM of their own, once,
 * unless they already run, and ends them when this JVM ends. Their state and the SMS they "send" are kept in
 * target/server.
 */
public final class StubServers {
    public static final File STATE = new File("target/server").getAbsoluteFile();

    private StubServers() {
    }

    public static synchronized void ensureRunning() {
        if (listening("127.0.0.1") && listening("127.0.0.2")) {
            return;
        }
        try {
            String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
            Process backend = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-Dlogback.configurationFile=" + new File("stubs/logback.xml").getAbsolutePath(),
                    "-cp", classPath, "backend.StubBackend", STATE.getPath(), new File("stubs/stubs.p12").getAbsolutePath())
                    .redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
            long end = System.currentTimeMillis() + 20000;
            while (!listening("127.0.0.1") || !listening("127.0.0.2")) {
                if (!backend.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("the stand-in backend did not start: see target/server.log");
                }
                AppDriver.sleep(100);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean listening(String address) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
