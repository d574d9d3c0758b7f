package app.model;

/**
 * A traffic or parking compound. The compound list and the history detail fill it under two sets of
 * names; both read and write the same values.
 */
public class TopupDetails {
	private String label = ""; // reference number
	private String reference = ""; // offence date
	private String description = ""; // offence time
	private String provider = ""; // zone
	private String carrier = ""; // lot
	private String serial = ""; // offence code
	private String pin = ""; // offence description
	private String receipt = ""; // amount
	private String timestamp = ""; // vehicle model
	private String operator = ""; // vehicle colour
	private String phone = ""; // status code
	private String currency = ""; // category code
	private String note = ""; // category description
	private String types = "", vote = "", idNo = "", roadTax = "";
	private boolean paid, pending;

	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getRefNo() { return label; }
	public void setRefNo(String label) { this.label = label; }
	public String getReference() { return reference; }
	public void setReference(String reference) { this.reference = reference; }
	public String getOffenceDate() { return reference; }
	public void setOffenceDate(String reference) { this.reference = reference; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getOffenceTime() { return description; }
	public void setOffenceTime(String description) { this.description = description; }
	public String getProvider() { return provider; }
	public void setProvider(String provider) { this.provider = provider; }
	public String getZone() { return provider; }
	public void setZone(String provider) { this.provider = provider; }
	public String getCarrier() { return carrier; }
	public void setCarrier(String carrier) { this.carrier = carrier; }
	public String getLot() { return carrier; }
	public void setLot(String carrier) { this.carrier = carrier; }
	public String getSerial() { return serial; }
	public void setSerial(String serial) { this.serial = serial; }
	public String getOffenceCode() { return serial; }
	public void setOffenceCode(String serial) { this.serial = serial; }
	public String getPin() { return pin; }
	public void setPin(String pin) { this.pin = pin; }
	public String getOffenceDesc() { return pin; }
	public void setOffenceDesc(String pin) { this.pin = pin; }
	public String getReceipt() { return receipt; }
	public void setReceipt(String receipt) { this.receipt = receipt; }
	public String getCharge() { return receipt; }
	public void setCharge(String receipt) { this.receipt = receipt; }
	public String getTimestamp() { return timestamp; }
	public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
	public void setModel(String timestamp) { this.timestamp = timestamp; }
	public String getOperator() { return operator; }
	public void setOperator(String operator) { this.operator = operator; }
	public String getColor() { return operator; }
	public void setColor(String operator) { this.operator = operator; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getStatus() { return phone; }
	public void setStatus(String phone) { this.phone = phone; }
	public String getCurrency() { return currency; }
	public void setCurrency(String currency) { this.currency = currency; }
	public String getCategoryCode() { return currency; }
	public void setCategoryCode(String currency) { this.currency = currency; }
	public String getNote() { return note; }
	public void setNote(String note) { this.note = note; }
	public String getCategoryDesc() { return note; }
	public void setCategoryDesc(String note) { this.note = note; }

	/** The vehicle line of a compound: model, then colour. */
	public String getVehicleNo() { return timestamp; }
	public String getVehicleType() { return operator; }

	public void reservedOne(String types) { this.types = types; }
	public void setTypes(String types) { this.types = types; }
	public void reservedTwo(String vote) { this.vote = vote; }
	public void setVote(String vote) { this.vote = vote; }
	public void reservedThree(String idNo) { this.idNo = idNo; }
	public void reservedFour(String roadTax) { this.roadTax = roadTax; }
	public void setRoadTax(String roadTax) { this.roadTax = roadTax; }

	public boolean isPaid() { return paid; }
	public void setPaid(boolean paid) { this.paid = paid; }
	public boolean isPending() { return pending; }
	public void setPending(boolean pending) { this.pending = pending; }
}
