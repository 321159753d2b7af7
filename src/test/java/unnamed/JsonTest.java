package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The JSON rules the ad client reads the server's answers with.
 */
public class JsonTest {

    @Test
    public void nestedValuesAreReadAndWrittenBack() throws Exception {
        JsonParser json = new JsonParser(
                " { \"url\" : \"http:\\/\\/a.b\\/c?d=1\", \"n\": -12, \"x\": 1.5e2, \"ok\": true, \"none\": null,"
                + " \"inner\": {\"list\": [1, \"two\", [false], {}]}, \"esc\": \"tab\\tq\\\"\\u0041\" } ");
        assertEquals("http://a.b/c?d=1", json.getString("url"));
        assertEquals("-12", json.getString("n"));
        assertEquals("150.0", json.getString("x"));
        assertEquals("true", json.getString("ok"));
        assertEquals("null", json.getString("none"));
        assertEquals("{\"list\":[1,\"two\",[false],{}]}", json.getString("inner"));
        assertEquals("tab\tq\"A", json.getString("esc"));
        assertEquals("{\"url\":\"http://a.b/c?d=1\",\"n\":-12,\"x\":150.0,\"ok\":true,\"none\":null,"
                + "\"inner\":{\"list\":[1,\"two\",[false],{}]},\"esc\":\"tab\\tq\\\"A\"}", json.toString());
    }

    @Test
    public void arraysKeepEmptySlotsAndAcceptSemicolonsAndATrailingComma() throws Exception {
        JsonParser json = new JsonParser("{\"a\":[,1;,2,], \"b\":[], \"c\":[ ]}");
        assertEquals("[null,1,null,2]", json.getString("a"));
        assertEquals("[]", json.getString("b"));
        assertEquals("[]", json.getString("c"));
    }

    @Test
    public void missingKeysAndMalformedInputThrow() throws Exception {
        try {
            new JsonParser("{\"isAdFound\":\"false\"}").getString("url");
            fail("missing key");
        } catch (JsonException e) {
            assertEquals("JSON object has no key \"url\"", e.getMessage());
        }
        String[] malformed = {"", "[1]", "{\"a\" 1}", "{\"a\":1", "{\"a\":[1 2]}", "{\"a\":\"open}", "{\"a\":}",
            "{\"a\":tru}", "{1:2}", "{\"a\":[1,"};
        for (String text : malformed) {
            try {
                new JsonParser(text);
                fail("accepted " + text);
            } catch (JsonException expected) {
            }
        }
    }

    @Test
    public void valueToStringQuotesEscapesAndRejectsWhatJsonCannotHold() throws Exception {
        assertEquals("\"a\\\"b\\\\c\\n\\u0001\"", JsonParser.valueToString("a\"b\\c\n\u0001"));
        assertEquals("null", JsonParser.valueToString(null));
        assertEquals("7", JsonParser.valueToString(Long.valueOf(7)));
        try {
            JsonParser.valueToString(Double.valueOf(Double.NaN));
            fail("NaN");
        } catch (JsonException expected) {
        }
        try {
            JsonParser.valueToString(new Object());
            fail("not a JSON value");
        } catch (JsonException expected) {
        }
    }
}
