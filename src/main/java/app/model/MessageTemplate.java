package app.model;

/** A zone rate: header = zone id, footer = start time, body = end time, signature = max hours. */
public class MessageTemplate {
	private String header = "";
	private String footer = "";
	private String body = "";
	private String signature = "";

	public String getHeader() { return header; }
	public void setHeader(String header) { this.header = header; }
	public String getFooter() { return footer; }
	public void setFooter(String footer) { this.footer = footer; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
	public String getSignature() { return signature; }
	public void setSignature(String signature) { this.signature = signature; }

	private String zoneType = "", gst = "", zoneName = "", price = "", rateType = "";

	public void reservedOne(String zoneType) { this.zoneType = zoneType; }
	public void reservedTwo(String gst) { this.gst = gst; }
	public void reservedThree(String zoneName) { this.zoneName = zoneName; }
	public void reservedFour(String price) { this.price = price; }
	public void reservedFive(String rateType) { this.rateType = rateType; }
}
