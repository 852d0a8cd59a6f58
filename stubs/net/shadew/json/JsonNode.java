package net.shadew.json;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Stand-in for the JSON node of the net.shadew.json library, which no reachable registry serves; backed by Jackson
 */
public class JsonNode
{
    final ObjectNode node = JsonNodeFactory.instance.objectNode();

    public static JsonNode object()
    {
        return new JsonNode();
    }

    public JsonNode set(String key, String value)
    {
        node.put(key, value);
        return this;
    }
}
