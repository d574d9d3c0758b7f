// Stand-in for the online payment gateway (a billing service, which is not rebuilt here): every
// payment request is answered unpaid. A test may set paid to true.
package payment.gateway;

public class PaymentGateway {
	public static boolean paid = false;

	/** Asks the gateway to charge the amount for the account; whether it was paid. */
	public static boolean pay(String account, String reference, double amount) {
		return paid;
	}
}
