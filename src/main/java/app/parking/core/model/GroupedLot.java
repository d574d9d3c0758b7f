package app.parking.core.model;

/** A lot with its position and vacant count, from the CountEmptyLot reply. */
public class GroupedLot {
	private String lotId = "";
	private String latitude = "";
	private String longitude = "";
	private String vacantLot = "";

	public String getLotId() { return lotId; }
	public void setLotId(String lotId) { this.lotId = lotId; }
	public String getLatitude() { return latitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public String getLongitude() { return longitude; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
	public String getVacantLot() { return vacantLot; }
	public void setVacantLot(String vacantLot) { this.vacantLot = vacantLot; }
}
