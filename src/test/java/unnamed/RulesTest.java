/*
 * Each test calls static helpers on Tile and JsonHelper, or a UserParser, with fixed inputs and
 * checks the exact output. The signing test compares Tile.sign with a reference HMAC-SHA1 built
 * from the JDK's Mac and Base64, so the two must agree character for character.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.microedition.lcdui.Font;

import org.json.JSONException;
import org.junit.Test;

/** The helpers the menus, forms and cloud requests rest on. */
public class RulesTest {
    private static final Object started = Emulator.midlet;

    @Test
    public void wrapTextFillsLinesToTheWidthAndDropsBlankOnes() {
        Font font = Theme.smallFont;
        // The width of "one two" fits exactly those two words, so "three" starts a second line.
        Vector words = Tile.wrapText("one two three", font, font.stringWidth("one two"), ' ');
        assertEquals("[one two, three]", words.toString());
        // With '\n' as the separator, the empty piece and the one after the last newline give no
        // line, and " b" comes out as "b".
        assertEquals("[a, b]", Tile.wrapText("a\n\n b\n", font, 240, '\n').toString());
        assertEquals(0, Tile.wrapText(null, font, 240, ' ').size());
    }

    @Test
    public void validKeysHoldOnlyLettersDigitsDotsAndUnderscores() {
        assertTrue(Tile.isValidKey("Player_1.x"));
        assertFalse(Tile.isValidKey("a b"));
        // '@', '[' and '{' sit just outside the ASCII letter ranges A-Z and a-z, so these cases
        // check the range bounds.
        assertFalse(Tile.isValidKey("a@b"));
        assertFalse(Tile.isValidKey("a[b"));
        assertFalse(Tile.isValidKey("a{b"));
    }

    @Test
    public void urlEncodeEscapesAllButLettersDigitsAndFourMarks() throws Exception {
        // A space becomes '+', '/' becomes %2f in lower-case hex, and . - * _ are kept as they
        // are.
        assertEquals("a+b%2f.-*_Z9", Tile.urlEncode("a b/.-*_Z9"));
        // Non-ASCII text is encoded as UTF-8 bytes first: é is C3 A9 and € is E2 82 AC.
        assertEquals("%c3%a9%e2%82%ac", Tile.urlEncode("\u00e9\u20ac"));
    }

    private static String hmacSha1(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return java.util.Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes("UTF-8")));
    }

    @Test
    public void signIsBase64HmacSha1OfTheSortedPairs() throws Exception {
        // An empty table signs the empty text.
        assertEquals(hmacSha1("secret", ""), Tile.sign("secret", new Hashtable()));

        Hashtable pairs = new Hashtable();
        pairs.put("version", "1.0");
        pairs.put("apiKey", "key");
        pairs.put("body", "{\"app42\":{\"user\":{\"userName\":\"player\",\"password\":\"secret1\",\"email\":\"p@mail.test\"}}}");
        // The text joins each key with its value in key order: apiKey, body, version.
        String text = "apiKey" + "key" + "body" + pairs.get("body") + "version" + "1.0";
        assertTrue(text.length() > 64);
        // This 71-byte key is longer than the 64-byte HMAC-SHA1 block, so HMAC hashes it first; a
        // text over 64 bytes also spans more than one SHA-1 block.
        String longKey = "k0123456789012345678901234567890123456789012345678901234567890123456789";
        assertEquals(hmacSha1(longKey, text), Tile.sign(longKey, pairs));
        assertEquals(hmacSha1("secret", text), Tile.sign("secret", pairs));
    }

    @Test
    public void successIsReadFromTheReplyEnvelope() {
        // A boolean true counts as success and the string "FALSE" as failure; a number is not read
        // as a flag and must throw JSONException.
        assertTrue(JsonHelper.isSuccess("{\"app42\":{\"response\":{\"success\":true}}}"));
        assertFalse(JsonHelper.isSuccess("{\"app42\":{\"response\":{\"success\":\"FALSE\"}}}"));
        try {
            JsonHelper.isSuccess("{\"app42\":{\"response\":{\"success\":1}}}");
            fail("a number is not a success flag");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void userParserReadsTheUserOfAReply() {
        String reply = "{\"app42\":{\"response\":{\"success\":true,\"users\":{\"user\":{\"userName\":\"player\","
                + "\"email\":\"p@mail.test\",\"sessionId\":\"s-1\",\"role\":[\"a\",\"b\"],"
                + "\"profile\":{\"firstName\":\"P\",\"dateOfBirth\":\"2000-01-02T03:04:05.006Z\"}}}}}}";
        AppUser user = new UserParser().parseUser(reply);
        assertEquals("player", user.getUserName());
        assertEquals("p@mail.test", user.getEmail());
        assertEquals("s-1", user.sessionId);
        assertEquals("P", user.profile.firstName);
        // 2000-01-02T03:04:05.006Z is read as UTC: 946684800 s up to 2000-01-01, plus 86400 for
        // the day and 11045 for 03:04:05, gives 946782245 s, then 6 ms.
        assertEquals(946782245006L, user.profile.dateOfBirth.getTime());
        assertTrue(user.isSuccess());
        // toString must give back the whole reply exactly as it came.
        assertEquals(reply, user.toString());
    }
}
