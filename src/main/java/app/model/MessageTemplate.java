package app.model;

/** A zone rate. */
public class MessageTemplate {
	private String zoneId = "";
	private String startTime = "";
	private String endTime = "";
	private String maxHour = "";

	public String getZoneId() { return zoneId; }
	public void setZoneId(String zoneId) { this.zoneId = zoneId; }
	public String getStartTime() { return startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }
	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }
	public String getMaxHour() { return maxHour; }
	public void setMaxHour(String maxHour) { this.maxHour = maxHour; }

	private String zoneType = "", gst = "", zoneName = "", price = "", rateType = "";

	public void setZoneType(String zoneType) { this.zoneType = zoneType; }
	public void setGst(String gst) { this.gst = gst; }
	public void setZoneName(String zoneName) { this.zoneName = zoneName; }
	public void setPrice(String price) { this.price = price; }
	public void setRateType(String rateType) { this.rateType = rateType; }
}
