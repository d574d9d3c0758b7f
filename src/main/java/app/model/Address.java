package app.model;

/** One lot of a group on the map. */
public class Address {
	private String lotKey = "";
	private String lotId = "";
	private String lotLocation = "";
	private String lotStatus = "";

	public void setLotKey(String lotKey) { this.lotKey = lotKey; }
	public String getLotId() { return lotId; }
	public void setLotId(String lotId) { this.lotId = lotId; }
	public String getLotLocation() { return lotLocation; }
	public void setLotLocation(String lotLocation) { this.lotLocation = lotLocation; }
	public String getLotStatus() { return lotStatus; }
	public void setLotStatus(String lotStatus) { this.lotStatus = lotStatus; }
}
