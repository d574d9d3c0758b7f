package app.model;

/** A compound chosen for payment. */
public class KeyValue {
	private String refNo = "";
	private String compType = "";
	private String amount = "";
	private String compRefItem = "";

	public String getRefNo() { return refNo; }
	public void setRefNo(String refNo) { this.refNo = refNo; }
	public String getCompType() { return compType; }
	public void setCompType(String compType) { this.compType = compType; }
	public void setAmount(String amount) { this.amount = amount; }
	public void setCompRefItem(String compRefItem) { this.compRefItem = compRefItem; }
}
