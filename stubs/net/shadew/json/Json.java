package net.shadew.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the JSON serializer of the net.shadew.json library, which no reachable registry serves; backed by Jackson
 */
public class Json
{
    private final ObjectMapper mapper = new ObjectMapper();

    public static Json json()
    {
        return new Json();
    }

    public String serialize(JsonNode node)
    {
        try
        {
            return mapper.writeValueAsString(node.node);
        }
        catch (JsonProcessingException exception)
        {
            throw new IllegalStateException(exception);
        }
    }
}
