// Stand-in for the online payment gateway (a billing service, which is not rebuilt here): every
// payment request is answered unpaid.
package payment.gateway;

public class PaymentGateway {
	/** Asks the gateway to charge the amount for the account; whether it was paid. */
	public static boolean pay(String account, String reference, double amount) {
		return false;
	}
}
