package net.shadew.json;

/**
 * Stand-in for the JSON serializer of the net.shadew.json library, which no reachable registry serves; backed by Jackson
 */
public class Json
{
    public static Json json()
    {
        return new Json();
    }

    public String serialize(JsonNode node)
    {
        return node.node.toString();
    }
}
