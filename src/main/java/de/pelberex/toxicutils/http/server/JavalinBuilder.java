/*
 * Builds a Javalin app from deferred setup steps held in two ordered lists. Configurators run
 * inside Javalin.create's config callback, while middlewares run afterwards on the created app,
 * each in insertion order. The constructor always registers the connector step first, so later
 * builder calls cannot precede it. Because the steps only run in build, inputs such as file
 * existence and the config's SSL flag are checked at build time, and each build call makes a new
 * app from the same lists.
 */
package de.pelberex.toxicutils.http.server;

import de.pelberex.toxicutils.Logger;

import io.javalin.Javalin;
import io.javalin.config.JavalinConfig;
import io.javalin.http.staticfiles.Location;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import net.shadew.json.Json;
import net.shadew.json.JsonNode;

import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.ssl.SslContextFactory;

/**
 * Builder to configure a Javalin Instance and build it
 */
public class JavalinBuilder
{
    private interface JavalinConfigurator
    {
        void configure(JavalinConfig config);
    }

    private interface JavalinMiddleware
    {
        void configure(Javalin app);
    }

    /**
     * Steps that need the JavalinConfig before the app exists, such as connectors and static file
     * folders.
     */
    private ArrayList<JavalinConfigurator> configurators = new ArrayList<>();
    /**
     * Steps that attach handlers and therefore need the already created app.
     */
    private ArrayList<JavalinMiddleware> middlewares = new ArrayList<>();

    public JavalinBuilder(WebserverConfig config)
    {
        configurators.add(javalinConfig -> {
            // Read when build runs rather than here, so a config changed between construction and
            // build decides whether SSL is used.
            if (config.isSSL())
            {
                Logger.log("Configuring SSL usinf %s", config.getKeystoreFile());
                // The factory's returned connector is bound to the configured port, and with SSL
                // the keystore settings come from getSslContextFactory.
                javalinConfig.jetty.addConnector((server, httpConfiguration) -> {
                    ServerConnector sslConnector = new ServerConnector(server, getSslContextFactory(config));
                    sslConnector.setPort(config.getPort());
                    return sslConnector;
                });
            }
            else
            {
                javalinConfig.jetty.addConnector((server, httpConfiguration) -> {
                    ServerConnector connector = new ServerConnector(server);
                    connector.setPort(config.getPort());
                    return connector;
                });
            }
        });
    }

    public static JavalinBuilder create(WebserverConfig config)
    {
        return new JavalinBuilder(config);
    }

    /**
     * Adds a path to host static files from
     *
     * @param hosted Hosted endpoint
     * @param path   Directory path to host
     * @return this builder
     */
    public JavalinBuilder serveStatic(String hosted, File path)
    {
        configurators.add(javalinConfig ->
        {
            // A missing directory only logs a warning and registers nothing, so build still
            // succeeds without that static route.
            if (path.exists())
            {
                javalinConfig.staticFiles.add(staticFileConfig -> {
                    staticFileConfig.hostedPath = hosted;
                    staticFileConfig.directory = path.getAbsolutePath();
                    staticFileConfig.location = Location.EXTERNAL;
                });
                Logger.log("Static host %s: %s", hosted, path.getAbsolutePath());
            }
            else
            {
                Logger.log("[WARNING] %s path not found!", path.getAbsolutePath());
            }
        });
        return this;
    }

    /**
     * Configures Javalin to serve exceptions as JSON data to the client
     *
     * @return this builder
     */
    public JavalinBuilder serveExceptionJson()
    {
        middlewares.add(app ->
        {
            // Registered for Exception, so it covers every exception subtype that has no more
            // specific handler.
            app.exception(Exception.class, (exception, context) ->
            {
                Logger.exception(exception);
                // Always 500, whatever the exception type.
                context.status(500);
                context.header("Content-Type", "application/json");
                JsonNode error = JsonNode.object()
                        .set("status", "error")
                        .set("message", exception.getMessage());
                context.result(Json.json().serialize(error));
            });
        });
        return this;
    }

    /**
     * Configures the app to serve a Not Found page
     *
     * @param notFound File containing the HTML code
     * @return this builder
     */
    public JavalinBuilder serveNotFound(File notFound)
    {
        middlewares.add(app -> app.error(404, ctx -> {
            ctx.header("Content-Type", "text/html");
            // The file is opened anew for each 404 response instead of being read once, so edits
            // to it take effect without rebuilding.
            ctx.result(Files.newInputStream(notFound.toPath()));
        }));
        return this;
    }

    /**
     * Allows CORS on all requests
     *
     * @return this builder
     */
    public JavalinBuilder corsAll()
    {
        // A before handler runs ahead of every request and sets only the wildcard origin header.
        middlewares.add(app -> app.before(ctx -> ctx.header("Access-Control-Allow-Origin", "*")));
        return this;
    }

    /**
     * Build the app in the form of a {@link Javalin} instance.
     *
     * @return the built app
     */
    public Javalin build()
    {
        Javalin app = Javalin.create(javalinConfig ->
        {
            // Applied inside create so the connector and static file settings are present before
            // the server is constructed.
            for (JavalinConfigurator configurator : configurators)
                configurator.configure(javalinConfig);
        });
        // Runs after create because exception, error and before handlers attach to the app
        // instance.
        for (JavalinMiddleware middleware : middlewares)
            middleware.configure(app);
        return app;
    }

    /**
     * Supplies only the keystore path and password from the config to Jetty's server-side SSL
     * factory.
     */
    private static SslContextFactory.Server getSslContextFactory(WebserverConfig config)
    {
        SslContextFactory.Server sslContextFactory = new SslContextFactory.Server();
        sslContextFactory.setKeyStorePath(config.getKeystoreFile());
        sslContextFactory.setKeyStorePassword(config.getKeystorePassword());
        return sslContextFactory;
    }
}
