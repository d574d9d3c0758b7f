package app.model;

/** A traffic or parking compound, as the compound list and the history detail show it. */
public class TopupDetails {
	private String refNo = "";
	private String offenceDate = "";
	private String offenceTime = "";
	private String zone = "";
	private String lot = "";
	private String offenceCode = "";
	private String offenceDesc = "";
	private String charge = "";
	private String model = ""; // vehicle model
	private String color = ""; // vehicle colour
	private String status = "";
	private String categoryCode = "";
	private String categoryDesc = "";
	private String types = "", vote = "", idNo = "", roadTax = "";
	private boolean selected, expanded;

	public String getRefNo() { return refNo; }
	public void setRefNo(String refNo) { this.refNo = refNo; }
	public String getOffenceDate() { return offenceDate; }
	public void setOffenceDate(String offenceDate) { this.offenceDate = offenceDate; }
	public String getOffenceTime() { return offenceTime; }
	public void setOffenceTime(String offenceTime) { this.offenceTime = offenceTime; }
	public String getZone() { return zone; }
	public void setZone(String zone) { this.zone = zone; }
	public String getLot() { return lot; }
	public void setLot(String lot) { this.lot = lot; }
	public String getOffenceCode() { return offenceCode; }
	public void setOffenceCode(String offenceCode) { this.offenceCode = offenceCode; }
	public String getOffenceDesc() { return offenceDesc; }
	public void setOffenceDesc(String offenceDesc) { this.offenceDesc = offenceDesc; }
	public String getCharge() { return charge; }
	public void setCharge(String charge) { this.charge = charge; }
	public String getModel() { return model; }
	public void setModel(String model) { this.model = model; }
	public String getColor() { return color; }
	public void setColor(String color) { this.color = color; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getCategoryCode() { return categoryCode; }
	public void setCategoryCode(String categoryCode) { this.categoryCode = categoryCode; }
	public String getCategoryDesc() { return categoryDesc; }
	public void setCategoryDesc(String categoryDesc) { this.categoryDesc = categoryDesc; }

	public void setTypes(String types) { this.types = types; }
	public void setVote(String vote) { this.vote = vote; }
	public void setIdNo(String idNo) { this.idNo = idNo; }
	public void setRoadTax(String roadTax) { this.roadTax = roadTax; }

	/** Whether the compound is chosen for payment. */
	public boolean isSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }
	/** Whether the list row shows its details. */
	public boolean isExpanded() { return expanded; }
	public void setExpanded(boolean expanded) { this.expanded = expanded; }
}
