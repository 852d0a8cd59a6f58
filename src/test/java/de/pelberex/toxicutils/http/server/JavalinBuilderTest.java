/*
 * Starts a real Javalin server in each test through the builder and checks it with java.net.http
 * requests to localhost. Each test must assign the shared app field, because stop() shuts it down
 * after every test without a check.
 */
package de.pelberex.toxicutils.http.server;

import io.javalin.Javalin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Tests each job of {@link JavalinBuilder} against a started server
 */
class JavalinBuilderTest
{
    /**
     * JUnit gives each test a fresh temporary directory, which holds the generated keystore, the
     * static files or the 404 page.
     */
    @TempDir
    Path dir;

    private Javalin app;

    @AfterEach
    void stop()
    {
        app.stop();
    }

    private HttpResponse<String> get(HttpClient client, String url) throws Exception
    {
        return client.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
    }

    private HttpResponse<String> get(String path) throws Exception
    {
        // Uses the port the server actually bound, which differs from the configured 0.
        return get(HttpClient.newHttpClient(), "http://localhost:" + app.port() + path);
    }

    private JavalinBuilder builder()
    {
        // Port 0 lets the system choose a free port, so tests don't need fixed numbers; SSL is
        // off, so the keystore values are null.
        return JavalinBuilder.create(new WebserverConfig(0, false, null, null));
    }

    @Test
    void servesPlainHttpOnConfiguredPort() throws Exception
    {
        int port;
        // Opens and closes a socket on port 0 only to learn a free port number, so the test can
        // check that an explicit port is kept.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        app = JavalinBuilder.create(new WebserverConfig(port, false, null, null)).build()
                .get("/", ctx -> ctx.result("plain")).start();
        assertEquals(port, app.port());
        assertEquals("plain", get("/").body());
    }

    @Test
    void servesHttpsWithKeystore() throws Exception
    {
        String keystore = dir.resolve("keystore.p12").toString();
        // Runs the JDK's keytool to create a self-signed RSA key in a PKCS12 store with password
        // "secret"; the localhost SAN lets HttpClient's hostname check pass.
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "test", "-keyalg", "RSA", "-keystore", keystore, "-storetype", "PKCS12",
                "-storepass", "secret", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost")
                .inheritIO().start();
        // Exit code 0 confirms the keystore exists before the server or trust store reads it.
        assertEquals(0, keytool.waitFor());
        // Loads the same keystore as the client's trust store so the self-signed certificate is
        // accepted; no key managers are given because the client sends no certificate.
        KeyStore trusted = KeyStore.getInstance(new File(keystore), "secret".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);

        app = JavalinBuilder.create(new WebserverConfig(0, true, keystore, "secret")).build()
                .get("/", ctx -> ctx.result("secure")).start();
        HttpClient client = HttpClient.newBuilder().sslContext(context).build();
        assertEquals("secure", get(client, "https://localhost:" + app.port() + "/").body());
    }

    @Test
    void servesStaticFilesAndSkipsMissingDirectory() throws Exception
    {
        Files.writeString(dir.resolve("hello.txt"), "static content");
        // The second mount points at a directory that doesn't exist; the test expects build and
        // start to succeed anyway and the first mount to keep serving.
        app = builder().serveStatic("/files", dir.toFile())
                .serveStatic("/missing", new File(dir.toFile(), "missing"))
                .build().start();
        assertEquals("static content", get("/files/hello.txt").body());
    }

    @Test
    void servesExceptionsAsJson() throws Exception
    {
        app = builder().serveExceptionJson().build()
                .get("/fail", ctx -> {
                    throw new IllegalStateException("broken");
                }).start();
        HttpResponse<String> response = get("/fail");
        assertEquals(500, response.statusCode());
        assertEquals("application/json", response.headers().firstValue("Content-Type").orElse(null));
        // Expects the exact JSON body, with the exception message copied into "message".
        assertEquals("{\"status\":\"error\",\"message\":\"broken\"}", response.body());
    }

    @Test
    void servesNotFoundPage() throws Exception
    {
        Path page = Files.writeString(dir.resolve("404.html"), "<p>gone</p>");
        app = builder().serveNotFound(page.toFile()).build().start();
        HttpResponse<String> response = get("/unknown");
        assertEquals(404, response.statusCode());
        assertEquals("<p>gone</p>", response.body());
    }

    @Test
    void allowsCorsOnEveryResponse() throws Exception
    {
        app = builder().serveExceptionJson().corsAll().build()
                .get("/", ctx -> ctx.result("ok"))
                .get("/fail", ctx -> {
                    throw new IllegalStateException("broken");
                }).start();
        // Checks the CORS header on a matched route, on an unmatched 404 path, and on a route
        // whose exception goes through the JSON handler.
        for (String path : new String[]{"/", "/unknown", "/fail"})
            assertEquals("*", get(path).headers().firstValue("Access-Control-Allow-Origin").orElse(null));
    }
}
