package money.format;

/** The currency the amount fields show. */
public class CurrencyCode {
	public static String code = "RM";
}
