package app.model;

/** The result of paying one compound. */
public class RecordData {
	private String code = "";
	private String name = "";
	private String date = "";
	private String status = "";
	private String amount = "";
	private String title = "";

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
	public void setTitle(String title) { this.title = title; }

	private String reserved = "";

	/** The result message, set with setTitle. */
	public String getResponse() { return title; }
	public void reserved(String reserved) { this.reserved = reserved; }
}
