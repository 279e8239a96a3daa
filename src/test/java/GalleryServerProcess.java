/*
 * Runs a single-file Java server program in a separate JVM on a port chosen at startup, puts its
 * base URL in url, and blocks until the port accepts connections. after() ends the process. As a
 * JUnit ExternalResource used as a class rule, one process serves every test of a class.
 */
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.rules.ExternalResource;

/** The stand-in gallery and map server of stubs/, run as the README runs it, on a free port. */
final class GalleryServerProcess extends ExternalResource {
    private Process process;
    String url;

    @Override
    protected void before() throws Exception {
        // The port is picked before launch and passed as the program's argument, so url can be
        // built before the server is up.
        int port = freePort();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Output and errors share one log file, which the startup failure message names.
        process = new ProcessBuilder(java, "stubs/GalleryServer.java", String.valueOf(port))
                .redirectErrorStream(true)
                .redirectOutput(new File("target/gallery-server.log"))
                .start();
        url = "http://localhost:" + port + "/";
        // Polls every 100 ms for up to 30 seconds, and gives up early if the child process has
        // exited, since it can then never accept.
        long end = System.currentTimeMillis() + 30000;
        while (!accepts(port)) {
            if (System.currentTimeMillis() > end || !process.isAlive()) {
                throw new IllegalStateException("the gallery server did not start; see target/gallery-server.log");
            }
            Thread.sleep(100);
        }
    }

    @Override
    protected void after() {
        process.destroy();
    }

    /** A port that nothing listens on. */
    static int freePort() throws IOException {
        // Port 0 lets the OS choose an unused port; the socket closes on return so the server can
        // bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static boolean accepts(int port) {
        // A successful connect only shows that something listens; try-with-resources closes the
        // socket at once.
        try (Socket socket = new Socket("localhost", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
