package app.model;

/** A history row, or a referral code shared to the user (title = status, reference = code, date = sharer). */
public class TopupSummaryAdapter {
	private String date = "";
	private String trx = "";
	private String amount = "";
	private String ref = "";
	private String rowNo = "";
	private String vehicleNo = "";
	private String majlis = "";
	private String id = "";
	private String phone = "";
	private String remarks = "";
	private String title = "";

	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public String getTrx() { return trx; }
	public void setTrx(String trx) { this.trx = trx; }
	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
	public String getRef() { return ref; }
	public void setRef(String ref) { this.ref = ref; }
	public String getRowNo() { return rowNo; }
	public void setRowNo(String rowNo) { this.rowNo = rowNo; }
	public void setVehicleNo(String vehicleNo) { this.vehicleNo = vehicleNo; }
	public String getMajlis() { return majlis; }
	public void setMajlis(String majlis) { this.majlis = majlis; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getRemarks() { return remarks; }
	public void setRemarks(String remarks) { this.remarks = remarks; }
	public void setTitle(String title) { this.title = title; }

	private String reserved = "";

	/** The reference, the same value as getRef. */
	public String getReference() { return ref; }
	public void setReference(String reference) { this.ref = reference; }
	public void reservedOne(String reserved) { this.reserved = reserved; }
}
