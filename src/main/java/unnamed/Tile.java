/*
 * Draws one cell of the 2048 board and also hosts static text, encoding and date helpers. draw
 * picks text and fill colours from the palette row whose index is the base-2 logarithm of value,
 * computed by the local ln approximation. It fills an inset rounded rectangle, centres the number
 * in a font sized by its digit count, and redraws the border in the theme background colour. A
 * value of -1 draws nothing, and 0 draws an empty cell. The helpers wrap text to a pixel width,
 * percent-encode strings, sign parameters and parse UTC timestamps.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Tile {
	/**
	 * Pixel rectangle of the cell; the fill is inset 2 pixels on every side, and the border uses
	 * the full width and height less one.
	 */
	public int left, top, width, height;
	/**
	 * -1 hides the tile, 0 is an empty cell, and any other value is drawn as a number.
	 */
	public int value;
	
	/**
	 * Holds the array Theme.tilePalette referred to when the tile was created; reassigning
	 * Theme.tilePalette later does not change this tile.
	 */
	private int[][] palette = Theme.tilePalette;
	public final void draw(Graphics g) {
		
		
		// For a power of two the mantissa term of ln is zero, so 8 gives 3*ln2/ln2 and selects
		// palette index 3.
		int logBase_2 = (this.value == 0)?0:(int)(ln(this.value)/ln(2));
		// Row [0] is the text colour and [1] the fill colour. Values whose logarithm reaches the
		// palette length fall back to the last row: with 12 rows, 2048 (index 11) has its own row,
		// but 4096 (index 12) also uses row 11.
		int fontColor = palette[palette.length - 1][0];
		int fillColor = palette[palette.length - 1][1];
		if(logBase_2 < palette.length) {
			fontColor = palette[logBase_2][0];
			fillColor = palette[logBase_2][1];
		}
		
		if(this.value != -1) {
			// draw background tile
			g.setColor(fillColor);
			g.fillRoundRect(left+2, top+2, width-4, height-4, 5, 5);
					
			
			if(this.value != 0) {
				Font font;g.setColor(fontColor);
				
				// One or two digits get large bold, three (128) medium bold, four (2048) small
				// bold, and five or more small plain.
				if (String.valueOf(this.value).length() <= 2) {
					font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
				} else if (String.valueOf(this.value).length() <= 3) {
					font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
				} else if (String.valueOf(this.value).length() <= 4) {
					font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
				} else {
					font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
				}
				g.setFont(font);
				
				// The TOP anchor is raised by half the font height, so the number sits vertically
				// centred in the cell.
				g.drawString(this.value+"", this.left+(this.width/2), this.top+(this.height/2)-(font.getHeight()/2), Graphics.TOP | Graphics.HCENTER);
			}
			//draw tile border over the tile
			g.setColor(Theme.backgroundColor);
			g.drawRoundRect(left, top, width-1, height-1, 7, 7);
		}
	}
	
	// Approximates the natural logarithm from the exponent bits and a short
	// atanh series over the mantissa; callers only use ratios of results.
	private static double ln(double a) {
	    // Splits a positive double into exponent e and mantissa x in [1,2), so that ln(a) = e*ln2
	    // + ln(x); the bits from 52 upward hold the exponent with bias 1023, and the low 52 bits
	    // hold the fraction.
	    long bits = Double.doubleToLongBits(a);
	    long exponent = ((bits & 0x7ff0000000000000L) >> 52) - 1023;
	    double x = (bits & 0xfffffffffffffL)/(double)0x10000000000000L + 1.0;

	    double sum=0;
	    // ln(x) = 2*atanh(w) with w = (x-1)/(x+1), summed over w, w^3/3 and w^5/5; for a = 3, x =
	    // 1.5 and w = 0.2, giving 2*0.202731 + ln2 ≈ 1.098608 against the true 1.098612.
	    double w=(x-1)/(x+1);
	    for (int i = 1; i < 7; i += 2) {
		// pow(w, i)
		double pow;
		if (i != 0) {
		    pow = w;
		    for (int k = i; k > 1; k--) {
			pow *= w;
		    }
		} else {
		    pow = 1;
		}
		sum += pow / i;
	    }
	    return sum * 2.0 + exponent * 0.6931471805599453;
	}
	
	/**
	 * Accepts only letters, digits, '.' and '_'; every other ASCII character and anything from '{'
	 * up is refused. An empty key passes, since the loop never runs.
	 */
	public static boolean isValidKey(String key) {
		for(int i =0; i < key.length(); i++) {
			char ch = key.charAt(i);
			// control codes, space and !"#$%&'()*+,- as well as /
			if (ch <= '-' || ch == '/') {
				return false;
			}
			else if (ch >= ':' && ch <= '@') {
				return false;
			} // :;<=>?@
			else if (ch >= '[' && ch <= '^') {
				return false;
			} // [\]^
			else if (ch == '`') {
				return false;
			}
			else if (ch >= '{') {
				return false;
			} // {|}~ and above
		}
		return true;
	}
	
	/**
	 * Replaces each non-overlapping occurrence, scanning left to right and resuming after the
	 * replaced text, so replaceAll("aaa", "aa", "b") gives "ba", and inserted text is never
	 * rescanned.
	 */
	public static String replaceAll(String aString, String oldStr, String newStr) {
		int start = 0; 
		int ix = aString.indexOf( oldStr );
		int oldLen = oldStr.length();
		StringBuffer retVal = new StringBuffer();
		while( ix != -1 ) {
			retVal.append(aString.substring(start, ix));
			retVal.append(newStr);
			start = ix + oldLen;
			ix = aString.indexOf( oldStr, start);
		}
		retVal.append(aString.substring(start, aString.length()));
		return retVal.toString();
	}
	
	/**
	 * True whenever "vi" occurs anywhere in the locale string, for example "vi-VN"; false when the
	 * device sets no locale.
	 */
	public static boolean isVietnameseLocale() {
        String locale = System.getProperty("microedition.locale");
        if (locale == null)
            return false;
        int pos = locale.indexOf("vi");
        return pos >= 0;
    }
	
	/**
	 * True only for the exact value OnekeyBack; false when the property is absent.
	 */
	public static boolean isOneKeyBackKeyboard() {
        String support = System.getProperty("com.nokia.keyboard.type");
        if (support == null)
            return false;
        else if (support.equals("OnekeyBack"))
            return true;
        return false;
    }
	
	/**
	 * Returns true when the property is absent. Otherwise it tests whether the value appears
	 * anywhere inside the listed names, so PhoneKeypad, or a fragment such as Keyboard, also gives
	 * true.
	 */
	public static boolean isFullKeyboard() {
        String support = System.getProperty("com.nokia.keyboard.type");
        if (support == null)
            return true;

        if ("PhoneKeypad FullKeyboard LimitedKeyboard4x10 LimitedKeyboard3x11 HalfKeyboard".indexOf(support) >= 0
        ) {
            return true;
        } else {
            return false;
        }
    }
	
	/**
	 * Splits text at separator c into pieces that fit lineWidth pixels, trimming each and dropping
	 * empty ones; null text gives an empty Vector. With c = '\n', every newline ends a piece
	 * regardless of width. Otherwise the scan extends to each next separator while the measured
	 * width still fits, and on overflow it cuts after the last separator that fit; a single word
	 * wider than lineWidth still becomes its own line.
	 */
	public static Vector wrapText(String text, Font font, int lineWidth, char c) {
        Vector lines = new Vector();
        if (text == null) {
            return lines;
        }

        boolean cont = true;
        int beginIdx = 0;
        // prevIdx is the last separator known to fit and nextIdx the one being tried; -1 means
        // before the start of the text.
        int prevIdx = -1;
        int nextIdx = -1;
        while (cont) {
            while (true) {
                prevIdx = nextIdx;
                // Reaching the final character ends both loops once this piece is emitted.
                if (nextIdx == text.length() - 1) {
                    cont = false;
                    break;
                }
                nextIdx = text.indexOf((int) c, nextIdx + 1);
                if (nextIdx == -1) {
                    nextIdx = text.length() - 1;
                } else if (c == '\n' && nextIdx != -1) {
                    prevIdx = nextIdx;
                    break;
                }
                int substringLength = nextIdx - beginIdx;
                int unwrappedLineWidth = font.substringWidth(text, beginIdx, substringLength);
                if (unwrappedLineWidth > lineWidth) {
                    break;
                }
            }
            // When the first word already overflows, prevIdx + 1 equals beginIdx, so the piece is
            // empty and dropped, and the next pass emits that word alone.
            String line = text.substring(beginIdx, prevIdx + 1).trim();
            if (!line.equals("")) {
                lines.addElement(line);
            }
            beginIdx = prevIdx + 1;
        }
        return lines;
    }
	
	/**
	 * Splits at newlines, wraps each paragraph at spaces, and draws the lines one font height
	 * apart. Returns the y just below the last line: three lines at y = 10 with a 12-pixel font
	 * are drawn at 10, 22 and 34, and 46 is returned.
	 */
	public static int drawWrappedText(Graphics g, Font font, String string, int x, int y, int anchor, int lineWidth) {
        g.setFont(font);
        Vector vLines = wrapText(string, font, lineWidth, '\n');
        Vector vWords = new Vector();
        for (int i = 0; i < vLines.size(); i++) {
            String line = (String) vLines.elementAt(i);
            Vector vOneLine = wrapText(line, font, lineWidth, ' ');
            for (int j = 0; j < vOneLine.size(); j++) {
                vWords.addElement(vOneLine.elementAt(j));
            }

        }

        for (int i = 0; i < vWords.size(); i++) {
            int lineposY = y + i * font.getHeight();
            String line = (String) vWords.elementAt(i);
            g.drawString(line, x, lineposY, anchor);
        }
        return y + vWords.size() * font.getHeight();
    }
	
	/**
	 * Encodes the modified UTF-8 bytes from writeUTF, which throws for text over 65535 encoded
	 * bytes. Letters, digits and . - * _ stay as they are, space becomes +, and every other byte
	 * becomes % with two lower-case hex digits: / gives %2f, a newline gives %0a, and é (bytes c3
	 * a9) gives %c3%a9.
	 */
	public static String urlEncode(String input) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        StringBuffer buffer = new StringBuffer();
        int b;
        dos.writeUTF(input);

        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        // skip the two length bytes written by writeUTF
        bais.read();
        bais.read();
        b = bais.read();
        while (b >= 0) {
            if ((97 <= b) && (b <= 122)) {            // a-z
                buffer.append((char) b);
            } else if ((65 <= b) && (b <= 90)) {        // A-Z
                buffer.append((char) b);
            } else if ((48 <= b) && (b <= 57)) {        // 0-9
                buffer.append((char) b);
            } else if (b == ' ') {
                buffer.append('+');
            } else if (
                    // Those are legal and we don't want to touch them
                    (b == '.') ||
                    (b == '-') ||
                    (b == '*') ||
                    (b == '_')) {
                buffer.append((char) b);
            } // All other characters need to be "%" encoded
            else if (b < 0x80) {
                buffer.append('%');
                if (b < 16) {
                    buffer.append('0');
                }
                buffer.append(Integer.toHexString(b));
            } // Double-byte characters
            else if (b < 0xe0) {
                // 2 octets
                buffer.append('%');
                if (b < 16) {
                    buffer.append('0');
                }
                buffer.append(Integer.toHexString(b));
                // Consumes the character's second byte here, so the loop's next read starts at the
                // following character; the three-byte branch below does the same twice.
                b = bais.read();
                buffer.append('%');
                if (b < 16) {
                    buffer.append('0');
                }

                buffer.append(Integer.toHexString(b));
            } // Triple-byte characters
            else if (b < 0xf0) {
                // 3 octets
                buffer.append('%');
                if (b < 16) {
                    buffer.append('0');
                }

                buffer.append(Integer.toHexString(b));
                b = bais.read();
                buffer.append('%');
                if (b < 16) {
                    buffer.append('0');
                }

                buffer.append(Integer.toHexString(b));
                b = bais.read();
                buffer.append('%');
                if (b < 16) {
                    buffer.append('0');
                }

                buffer.append(Integer.toHexString(b));
            }
            b = bais.read();
        }

        return buffer.toString();
    }
	
	/**
	 * Builds the message from each key followed by its value, with no separators, in the order
	 * Base64Utils.sortEnumeration returns the keys: keys a and b with values 1 and 2 give a1b2.
	 * HmacSigner signs that message with secret, and its result is returned. Every value must be a
	 * String, or the cast throws ClassCastException.
	 */
	public static String sign(String secret, Hashtable actions) {
    	Enumeration e = Base64Utils.sortEnumeration(actions.keys());
        Vector v = new Vector();
        while(e.hasMoreElements()) {
        	v.addElement(e.nextElement());
        }
        StringBuffer sb = new StringBuffer();
        e = v.elements();
        while (e.hasMoreElements()) {
             String key = (String) e.nextElement();
             String value = (String)actions.get(key);
             sb.append(key).append(value);
        }
        String data = sb.toString();
        HmacSigner signer = new HmacSigner();
        signer.setKey(secret);
        signer.setMessage(data);
        return signer.sign();
	}
	
	/**
	 * Throws CloudException naming key for null, for a String that is empty after trimming (so "
	 * " fails), or for an empty Vector; any other value passes.
	 */
	public static void requireNotEmpty(Object value, String key) {
        if (value == null) {
            throw new CloudException(key + " parameter can not be null ");
        } else if (value instanceof String && ((String) value).trim().equals("")) {
            throw new CloudException(key + " parameter can not be blank ");
        } else if (value instanceof Vector && ((Vector) value).size() == 0) {
            throw new CloudException(key + "  cannot be empty");
        }
    }
	
	/**
	 * Reads fixed character positions, so s must be at least 23 characters long in the layout
	 * buildHeaders writes. Separators and the trailing Z are not checked, and a non-digit field
	 * throws NumberFormatException. Fields are set on a UTC calendar, so the result is that UTC
	 * instant.
	 */
	public static Date parseUtcDate(String s) {
        // format: yyyy-MM-ddTHH:mm:ss.SSSZ
        String year = s.substring(0, 4);
        String month = s.substring(5, 7);
        String day = s.substring(8, 10);
        String hour = s.substring(11, 13);
        String minute = s.substring(14, 16);
        String second = s.substring(17, 19);
        String msecond = s.substring(20, 23);
        Calendar cal = Calendar.getInstance();
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        cal.setTimeZone(timeZone);

        int iyear = Integer.valueOf(year).intValue();
        int imonth = Integer.valueOf(month).intValue();
        int iday = Integer.valueOf(day).intValue();
        int ihour = Integer.valueOf(hour).intValue();
        int imin = Integer.valueOf(minute).intValue();
        int isecond = Integer.valueOf(second).intValue();
        int imsecond = Integer.valueOf(msecond).intValue();
        cal.set(Calendar.YEAR, iyear);
        cal.set(Calendar.MONTH, imonth - 1); // January = 0
        cal.set(Calendar.DAY_OF_MONTH, iday);
        cal.set(Calendar.HOUR_OF_DAY, ihour);
        cal.set(Calendar.MINUTE, imin);
        cal.set(Calendar.SECOND, isecond);
        cal.set(Calendar.MILLISECOND, imsecond);
        return cal.getTime();
    }

}
