package app.model;

/** The result of paying one compound. */
public class RecordData {
	private String refNo = "";
	private String name = "";
	private String date = "";
	private String status = "";
	private String amount = "";
	private String title = "";

	public String getRefNo() { return refNo; }
	public void setRefNo(String refNo) { this.refNo = refNo; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	private String compType = "";

	public void setCompType(String compType) { this.compType = compType; }
}
