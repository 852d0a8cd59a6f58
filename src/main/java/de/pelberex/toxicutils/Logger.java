package de.pelberex.toxicutils;

/**
 * Simple logger writing to the standard output
 */
public class Logger
{
    public static void log(String format, Object... args)
    {
        // The format follows String.format, so a bad specifier throws here.
        System.out.println(String.format(format, args));
    }

    public static void exception(Throwable throwable)
    {
        throwable.printStackTrace();
    }
}
