package app.model;

/** A parking or pass row of the history detail. */
public class TopupHistoryAdapter {
	private String charge = "";
	private String transDate = "";
	private String endTime = "";
	private String lot = "";
	private String majlis = "";
	private String minutes = "";
	private String refNo = "";
	private String rowNo = "";
	private String startTime = "";
	private String txnCode = "";
	private String vehicleNo = "";
	private String zone = "";

	public String getCharge() { return charge; }
	public void setCharge(String charge) { this.charge = charge; }
	public String getTransDate() { return transDate; }
	public void setTransDate(String transDate) { this.transDate = transDate; }
	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }
	public String getLot() { return lot; }
	public void setLot(String lot) { this.lot = lot; }
	public String getMajlis() { return majlis; }
	public void setMajlis(String majlis) { this.majlis = majlis; }
	public String getMinutes() { return minutes; }
	public void setMinutes(String minutes) { this.minutes = minutes; }
	public String getRefNo() { return refNo; }
	public void setRefNo(String refNo) { this.refNo = refNo; }
	public void setRowNo(String rowNo) { this.rowNo = rowNo; }
	public String getStartTime() { return startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }
	public String getTxnCode() { return txnCode; }
	public void setTxnCode(String txnCode) { this.txnCode = txnCode; }
	public String getVehicleNo() { return vehicleNo; }
	public void setVehicleNo(String vehicleNo) { this.vehicleNo = vehicleNo; }
	public String getZone() { return zone; }
	public void setZone(String zone) { this.zone = zone; }
}
