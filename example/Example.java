/*
 * Starts a demo web server from command-line arguments: always the port, plus a keystore file and
 * password when more than two arguments are given.
 */
import de.pelberex.toxicutils.http.server.JavalinBuilder;
import de.pelberex.toxicutils.http.server.WebserverConfig;

import java.io.File;

/**
 * Example server: java Example.java port [keystore password]
 */
public class Example
{
    public static void main(String[] args)
    {
        // Only three or more arguments turn SSL on; with fewer, args[1] and args[2] are never
        // read.
        boolean ssl = args.length > 2;
        WebserverConfig config = new WebserverConfig(Integer.parseInt(args[0]), ssl, ssl ? args[1] : null, ssl ? args[2] : null);
        JavalinBuilder.create(config)
                .serveStatic("/", new File("example/public"))
                .serveNotFound(new File("example/404.html"))
                .serveExceptionJson()
                .corsAll()
                .build()
                .get("/fail", ctx -> {
                    // Gives the JSON exception handler a route to show.
                    throw new IllegalStateException("This route always fails");
                })
                .start();
    }
}
