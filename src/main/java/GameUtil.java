import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The state the screens share and the helpers they call for images, texts and drawing.
 */
public final class GameUtil {

	/**
	 * The canvas size, set by GameDisplay.
	 */
	static int width;
	static int height;
	/**
	 * Music on or off, chosen on the sound prompt and in the settings.
	 */
	static boolean soundOn;
	/**
	 * The game is paid for. MenuScreen sets it when a send has gone; GameDisplay reads it at the
	 * hand-over.
	 */
	static boolean gameStarted;
	/**
	 * The hour of the day, 0 to 23, when the program started.
	 */
	static final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	/**
	 * The font that text is measured with.
	 */
	static final Font font = Font.getDefaultFont();

	/**
	 * Thread.sleep with the interruption ignored.
	 */
	static void sleep(long ms) {
		try {
			// An interruption ends the sleep early instead of making it last longer.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * The image resource, or null where it cannot be read.
	 */
	static Image loadImage(String name) {
		try {
			return Image.createImage(name);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The whole resource decoded as UTF-8, or an empty text where it cannot be read.
	 */
	static String readText(String name) {
		try {
			InputStream in = GameUtil.class.getResourceAsStream(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * The text between the begin tag and the end tag that follows it.
	 */
	static String extractSection(String text, String begin, String end) {
		// The end tag is searched only from just past the begin tag. In "x helpEnd help:ab
		// helpEnd", the section is "ab", not what comes before the first end tag.
		int start = text.indexOf(begin) + begin.length();
		return text.substring(start, text.indexOf(end, start));
	}

	/**
	 * The text cut at each separator, and each piece wrapped onto as many lines as it needs so
	 * that no line is wider than width in font. An empty piece needs no line.
	 */
	static String[] splitText(String text, String separator, int width) {
		Vector lines = new Vector();
		// The loop runs while start is at most the length, so an empty text, or the text after a
		// trailing separator, is one empty piece. That piece gives no line: "a\r\n" splits into
		// "a" and "", which gives one line.
		for (int start = 0; start <= text.length();) {
			int end = text.indexOf(separator, start);
			if (end < 0) {
				end = text.length();
			}
			for (int from = start; from < end;) {
				// A line takes at least one character, then as many more as still fit.
				int to = from + 1;
				// This measures from..to plus the next character, so to grows only while that
				// character still fits.
				while (to < end && font.substringWidth(text, from, to + 1 - from) <= width) {
					to++;
				}
				lines.addElement(text.substring(from, to));
				from = to;
			}
			// Separators never appear in a line.
			start = end + separator.length();
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * The decimal digits of number drawn with the glyphs digits[0..9], the first at x and each
	 * next one step pixels further right.
	 */
	static void drawNumbers(Graphics g, int number, int x, int y, Image[] digits, int step, int anchor) {
		String text = String.valueOf(number);
		for (int i = 0; i < text.length(); i++) {
			// number must be 0 or more. The index is the character minus '0', and only the digits
			// map into 0..9.
			g.drawImage(digits[text.charAt(i) - '0'], x + i * step, y, anchor);
		}
	}

	/**
	 * The text drawn in outlineColor one pixel off in each of the four directions, then in color
	 * at x, y.
	 */
	static void drawText(Graphics g, String text, int x, int y, int color, int outlineColor, int anchor) {
		// The outline goes first, so the text in color is drawn over it. Only the four straight
		// offsets are used, not the diagonals.
		g.setColor(outlineColor);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}
}
