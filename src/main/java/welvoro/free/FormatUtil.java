package welvoro.free;

import java.util.Locale;

public class FormatUtil {
	private static final String[] UNITS = { "B", "KB", "MB", "GB" };

	/**
	 * A byte count as a short readable size: 512 gives "512 B", 1536 gives "1.50 KB".
	 */
	public static String formatSize(long size) {
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		if (unit == 0) {
			return size + " B";
		}
		return String.format(Locale.US, "%.2f %s", value, UNITS[unit]);
	}
}
